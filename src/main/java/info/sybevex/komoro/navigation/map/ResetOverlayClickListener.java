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
		// The listener is reset before the selected route is cleared.
		activity.listener.reset();
		activity.clearSelectedRoute();
	}
}
