/*
 * Click listener that calls zoomOut on the owning RouteMapActivity; unlike ZoomOutClickListener,
 * it leaves the idle timer alone.
 */
package info.sybevex.komoro.navigation.map;

import android.view.View;

/**
 * Zooms the map out.
 */
final class ZoomOutButtonListener implements View.OnClickListener
{
	ZoomOutButtonListener(RouteMapActivity activity)
	{
		this.activity = activity;
	}

	final RouteMapActivity activity;

	@Override
	public final void onClick(View v)
	{
		activity.zoomOut();
	}
}
