/*
 * Click handler that ignores the clicked view and asks its stored map activity to dismiss the
 * place list.
 */
package info.sybevex.komoro.navigation.map;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final RouteMapActivity mapActivity;
	
	DismissClickListener(RouteMapActivity activity) {
		mapActivity = activity;
	}
	
	public final void onClick(View v) {
		mapActivity.dismissPlaceList();
	}
}
