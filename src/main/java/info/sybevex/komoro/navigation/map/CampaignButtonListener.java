/*
 * Click listener that asks the owning RouteMapActivity to show its campaign list, but only when
 * hasPopup reports no popup open, so taps behind a popup do nothing.
 */
package info.sybevex.komoro.navigation.map;

import android.view.View;

/**
 * Opens the list of nearby campaigns from the campaign button.
 */
final class CampaignButtonListener implements View.OnClickListener
{
	CampaignButtonListener(RouteMapActivity activity)
	{
		this.activity = activity;
	}

	final RouteMapActivity activity;

	@Override
	public final void onClick(View v)
	{
		// Ignored while a popup is open.
		if (!activity.hasPopup())
		{
			activity.showCampaignList();
		}
	}
}
