package info.sybevex.komoro.navigation.map;

import android.view.View;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.common.CloseReason;

final class RecenterAndCloseListener implements View.OnClickListener
{
	RecenterAndCloseListener(RouteMapActivity activity)
	{
		this.activity = activity;
	}

	final RouteMapActivity activity;

	@Override
	public final void onClick(View v)
	{
		if (activity.selectedRoute != null)
		{
			activity.selectedRoute
					.setLocation(NavigationSettings.getBaseLocation());
		}
		// The route is moved without the recentered flag, and dismiss is used rather than close.
		NavigationSettings.getEventManager().dismiss(CloseReason.CloseManual);
	}
}
