/*
 * Shows detail for the campaign tagged on the clicked view, then closes the place list; a tag that
 * is not a CampaignData fails the cast.
 */
package info.sybevex.komoro.navigation.map;

import android.view.View;

import info.sybevex.komoro.navigation.common.CampaignData;

final class SelectPointClickListener implements View.OnClickListener {
	final RouteMapActivity mapActivity;
	
	SelectPointClickListener(RouteMapActivity activity) {
		mapActivity = activity;
	}
	
	public final void onClick(View v) {
		mapActivity.showPlaceDetail((CampaignData)v.getTag());
		mapActivity.dismissPlaceList();
	}
}
