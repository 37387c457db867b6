/*
 * Click listener for the zoom-out control. It restarts zoomControlsTimer, which keeps the controls
 * shown, and then asks the activity to zoom out.
 */
package info.sybevex.komoro.navigation.map;

import android.view.View;

/**
 * Zooms the map out from the zoom controls.
 */
final class ZoomOutClickListener implements View.OnClickListener
{
	ZoomOutClickListener(RouteMapActivity activity)
	{
		this.activity = activity;
	}

	final RouteMapActivity activity;

	@Override
	public final void onClick(View v)
	{
		// The idle timer is reset before the map zooms out.
		activity.zoomControlsTimer.reset();
		activity.zoomOut();
	}
}
