package info.sybevex.komoro.navigation.map;

import android.view.View;

import info.sybevex.komoro.navigation.common.CampaignData;

final class ItemSelectClickListener implements View.OnClickListener {
	final RouteMapActivity mapActivity;
	
	ItemSelectClickListener(RouteMapActivity activity) {
		mapActivity = activity;
	}
	
	/**
	 * The campaign list is closed before the detail of the tagged spot is shown.
	 */
	public final void onClick(View v) {
		CampaignData campaign = (CampaignData)v.getTag();
		mapActivity.dismissCampaignList();
		mapActivity.showPlaceDetail(campaign);
	}
}
