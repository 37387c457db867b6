package info.sybevex.komoro.navigation.ar;

import android.view.View;

import info.sybevex.komoro.navigation.common.CampaignData;

final class ARSelectTagClickListener implements View.OnClickListener {

    final ARActivity activity;

    ARSelectTagClickListener(ARActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        CampaignData info = (CampaignData) v.getTag();
        // The campaign list is closed before the tag info for the view's spot is shown.
        ARActivity.closeCampaignList(activity);
        activity.tagTouchEvent(info);
    }

}
