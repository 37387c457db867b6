/*
 * TickHandler subclass that is given ViewConfiguration's zoom controls timeout. reset shows the
 * controls and restarts the count, and onTick hides them and cancels, so the controls stay up only
 * while resets keep arriving.
 */
package info.sybevex.komoro.navigation.map;

import android.view.View;
import android.view.ViewConfiguration;

import info.sybevex.komoro.navigation.helper.TickHandler;

/**
 * Idle timer of the zoom controls: each reset shows them, and they are hidden again once the
 * map has been left alone for the zoom controls' timeout.
 */
final class ListenerTask extends TickHandler
{

	ListenerTask(RouteMapActivity activity)
	{
		// The timeout comes as a long in milliseconds and is narrowed to int for TickHandler.
		super((int) ViewConfiguration.getZoomControlsTimeout());
		this.activity = activity;
	}

	final RouteMapActivity activity;

	@Override
	public final void reset()
	{
		// show fades the controls in, so it is only called while they are hidden.
		if (activity.zoomControls.getVisibility() != View.VISIBLE)
		{
			activity.zoomControls.show();
		}
		super.reset();
	}

	@Override
	public final void onTick(Object data)
	{
		activity.zoomControls.hide();
		cancel();
	}
}
