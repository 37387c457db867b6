/*
 * Clicking sends a manual-close event for the navi prompt, not the shortcut prompt, through the
 * shared event manager; nothing is read from the activity.
 */
package info.sybevex.komoro.navigation.map;

import android.view.View;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.common.CloseReason;

final class CloseManualListener implements View.OnClickListener
{
	CloseManualListener(RouteMapActivity activity)
	{
		this.activity = activity;
	}

	final RouteMapActivity activity;

	@Override
	public final void onClick(View v)
	{
		NavigationSettings.getEventManager().notifyNaviClose(CloseReason.CloseManual);
	}
}
