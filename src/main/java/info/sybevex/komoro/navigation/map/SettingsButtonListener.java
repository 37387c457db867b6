/*
 * Click listener that, when no popup is open, starts MenuActivity through
 * BaseActivity.startIntent. It adds the extra SelectedRouteID from the activity's selectedRoute
 * when a route is selected.
 */
package info.sybevex.komoro.navigation.map;

import android.content.Intent;
import android.view.View;

import info.sybevex.komoro.navigation.common.BaseActivity;
import info.sybevex.komoro.navigation.setting.MenuActivity;

/**
 * Opens the settings menu, with the selected route's id when there is one.
 */
final class SettingsButtonListener implements View.OnClickListener
{
	SettingsButtonListener(RouteMapActivity activity)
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
			Intent intent = new Intent(activity, MenuActivity.class);
			if (activity.selectedRoute != null)
			{
				// Without a selected route the extra is left out altogether, so the menu then
				// receives no SelectedRouteID.
				intent.putExtra("SelectedRouteID", activity.selectedRoute.getId());
			}
			BaseActivity.startIntent(activity, intent, false, 0);
		}
	}
}
