/*
 * Closes the given route detail activity when the view this listener is attached to is clicked.
 */
package info.sybevex.komoro.navigation.route;

import android.view.View;

final class RouteDetailFinishClickListener implements View.OnClickListener{

	final RouteDetailActivity activity;
	RouteDetailFinishClickListener(RouteDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v){
		activity.finish();
	}
}
