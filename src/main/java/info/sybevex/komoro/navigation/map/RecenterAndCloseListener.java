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
					.updatePassed(NavigationSettings.getBaseLocation());
		}
		// The points near the base location are passed without changing the navigating flag, and
		// the shortcut prompt is closed rather than the navi prompt.
		NavigationSettings.getEventManager().notifyNaviShortcutClose(CloseReason.CloseManual);
	}
}
