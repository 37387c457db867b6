/*
 * Click listener that calls zoomIn on the owning RouteMapActivity without touching the zoom
 * controls' idle timer.
 */
package info.sybevex.komoro.navigation.map;

import android.view.View;

/**
 * Zooms the map in.
 */
final class ZoomInButtonListener implements View.OnClickListener
{
	ZoomInButtonListener(RouteMapActivity activity)
	{
		this.activity = activity;
	}

	final RouteMapActivity activity;

	@Override
	public final void onClick(View v)
	{
		activity.zoomIn();
	}
}
