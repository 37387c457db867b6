package info.sybevex.komoro.navigation.ar;

import android.view.View;

import info.sybevex.komoro.navigation.common.CampaignData;

final class ARItemSelectListener implements View.OnClickListener {

    final ARActivity activity;

    ARItemSelectListener(ARActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The campaign is passed to the activity before the tag selection list closes.
        activity.tagTouchEvent((CampaignData)v.getTag());
        ARActivity.closeTagSelect(v.getContext());
    }

}
