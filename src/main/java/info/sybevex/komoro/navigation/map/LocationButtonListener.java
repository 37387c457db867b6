/*
 * Click listener that sets the activity's followLocation flag before calling updateMyPosition, so
 * that update already runs with following turned on.
 */
package info.sybevex.komoro.navigation.map;

import android.view.View;

/**
 * Centres the map on the own position again and keeps following it.
 */
final class LocationButtonListener implements View.OnClickListener
{
	LocationButtonListener(RouteMapActivity activity)
	{
		this.activity = activity;
	}

	final RouteMapActivity activity;

	@Override
	public final void onClick(View v)
	{
		activity.followLocation = true;
		activity.updateMyPosition();
	}
}
