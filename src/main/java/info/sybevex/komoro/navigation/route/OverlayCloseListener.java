package info.sybevex.komoro.navigation.route;

import android.view.View;

/**
 * Click listener for the close control of the movie panel.
 */
final class OverlayCloseListener implements View.OnClickListener {

	final RouteMessageClickListener outer;

	OverlayCloseListener(RouteMessageClickListener outer) {
		this.outer = outer;
	}

	@Override
	public final void onClick(View view) {
		// Closing is handed to RouteDetailActivity through the clicked view's context.
		RouteDetailActivity.removeVideoPanel(view.getContext());
	}

}
