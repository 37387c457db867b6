/*
 * Clicking sends a manual-close event for the navi shortcut prompt through the shared event
 * manager; neither the clicked view nor the activity's state is used.
 */
package info.sybevex.komoro.navigation.map;

import android.view.View;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.common.CloseReason;

final class CloseManualButtonListener implements View.OnClickListener
{
	CloseManualButtonListener(RouteMapActivity activity)
	{
		this.activity = activity;
	}

	final RouteMapActivity activity;

	@Override
	public final void onClick(View v)
	{
		NavigationSettings.getEventManager().notifyNaviShortcutClose(CloseReason.CloseManual);
	}
}
