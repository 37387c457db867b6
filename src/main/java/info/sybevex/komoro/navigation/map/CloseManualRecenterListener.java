package info.sybevex.komoro.navigation.map;

import android.view.View;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.common.CloseReason;

final class CloseManualRecenterListener implements View.OnClickListener
{
	CloseManualRecenterListener(RouteMapActivity activity)
	{
		this.activity = activity;
	}

	final RouteMapActivity activity;

	@Override
	public final void onClick(View v)
	{
		// The route starts navigating and its points near the base location are passed only when
		// one is selected. The close event is sent either way.
		if (activity.selectedRoute != null)
		{
			activity.selectedRoute.setNavigating(true);
			activity.selectedRoute.updatePassed(NavigationSettings.getBaseLocation());
		}
		NavigationSettings.getEventManager().notifyNaviClose(CloseReason.CloseManual);
	}
}
