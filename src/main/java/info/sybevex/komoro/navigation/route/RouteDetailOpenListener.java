/*
 * Opens the route detail screen for the route carried by the clicked button, passing that route's
 * ID to RouteDetailActivity as a long extra under "SelectedRouteID".
 */
package info.sybevex.komoro.navigation.route;

import android.content.Intent;
import android.view.View;

/** OnClickListener.onClick implementation for the button which opens the detail route screen. */
final class RouteDetailOpenListener implements View.OnClickListener {

	final RouteSelectActivity activity;

	RouteDetailOpenListener(RouteSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// The clicked view must be a RouteButton; any other view type fails this cast with
		// ClassCastException.
		Route route = ((RouteButton)view).getRoute();
		long routeId = route.getId();
		Intent intent = new Intent(this.activity.activity, RouteDetailActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.putExtra("SelectedRouteID", routeId);
		this.activity.startActivity(intent);
	}

}
