/*
 * Forwards every click, whatever view was clicked, to the activity given at construction; the view
 * itself is never read.
 */
package info.sybevex.komoro.navigation.map;

import android.view.View;

/**
 * Closes the campaign list.
 */
final class ClearClickListener implements View.OnClickListener {
	final RouteMapActivity mapActivity;
	
	ClearClickListener(RouteMapActivity activity) {
		mapActivity = activity;
	}
	
	public final void onClick(View v) {
		mapActivity.dismissCampaignList();
	}
}
