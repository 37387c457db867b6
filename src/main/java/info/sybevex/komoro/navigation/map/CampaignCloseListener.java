/*
 * Click listener that passes a tap to RouteMapActivity.dismissSummary, which closes the campaign
 * dialog the activity shows.
 */
package info.sybevex.komoro.navigation.map;

import android.view.View;

/**
 * Closes the campaign dialog of a spot.
 */
final class CampaignCloseListener implements View.OnClickListener
{
	CampaignCloseListener(RouteMapActivity activity)
	{
		this.activity = activity;
	}

	final RouteMapActivity activity;

	@Override
	public final void onClick(View v)
	{
		activity.dismissSummary();
	}
}
