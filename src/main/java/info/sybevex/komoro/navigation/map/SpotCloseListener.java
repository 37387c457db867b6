/*
 * Click listener that passes a tap to RouteMapActivity.dismissPlaceDetail, which closes the spot
 * card.
 */
package info.sybevex.komoro.navigation.map;

import android.view.View;

/**
 * Closes the spot card.
 */
final class SpotCloseListener implements View.OnClickListener
{
	SpotCloseListener(RouteMapActivity activity)
	{
		this.activity = activity;
	}

	final RouteMapActivity activity;

	@Override
	public final void onClick(View v)
	{
		activity.dismissPlaceDetail();
	}
}
