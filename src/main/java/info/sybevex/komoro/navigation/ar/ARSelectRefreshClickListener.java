package info.sybevex.komoro.navigation.ar;

import android.view.View;

import info.sybevex.komoro.navigation.common.CampaignData;

final class ARSelectRefreshClickListener implements View.OnClickListener {

    final ARActivity activity;

    ARSelectRefreshClickListener(ARActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        CampaignData info = (CampaignData) v.getTag();
        // Opens the detail on the host activity, then closes the campaign dialog.
        ARActivity.openTagDetail(activity.hostActivity, info);
        ARActivity.closeTagCampaign(activity);
    }

}
