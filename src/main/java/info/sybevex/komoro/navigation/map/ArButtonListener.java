/*
 * Click listener that passes a tap on its view to the owning RouteMapActivity's startAr.
 */
package info.sybevex.komoro.navigation.map;

import android.view.View;

/**
 * Opens the AR screen.
 */
final class ArButtonListener implements View.OnClickListener
{
	ArButtonListener(RouteMapActivity activity)
	{
		this.activity = activity;
	}

	final RouteMapActivity activity;

	@Override
	public final void onClick(View v)
	{
		activity.startAr();
	}
}
