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
		// The route is marked recentered and moved only when one is selected. The close event is
		// sent either way.
		if (activity.selectedRoute != null)
		{
			activity.selectedRoute.setRecentered(true);
			activity.selectedRoute.setLocation(NavigationSettings.getBaseLocation());
		}
		NavigationSettings.getEventManager().close(CloseReason.CloseManual);
	}
}
