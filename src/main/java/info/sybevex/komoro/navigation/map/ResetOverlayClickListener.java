package info.sybevex.komoro.navigation.map;

import android.view.View;

final class ResetOverlayClickListener implements View.OnClickListener
{
	ResetOverlayClickListener(RouteMapActivity activity)
	{
		this.activity = activity;
	}

	final RouteMapActivity activity;

	@Override
	public final void onClick(View arg0)
	{
		// The idle timer is reset before the map zooms in.
		activity.zoomControlsTimer.reset();
		activity.zoomIn();
	}
}
