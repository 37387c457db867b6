package info.sybevex.komoro.navigation.route;

import android.view.View;

/**
 * Click listener for the close control of the movie panel.
 */
final class RouteDetailMovieCloseListener implements View.OnClickListener {

	final RouteDetailMovieClickListener outer;

	RouteDetailMovieCloseListener(RouteDetailMovieClickListener outer) {
		this.outer = outer;
	}

	@Override
	public final void onClick(View view) {
		// Closing is handed to RouteDetailActivity through the clicked view's context.
		RouteDetailActivity.removeVideoPanel(view.getContext());
	}

}
