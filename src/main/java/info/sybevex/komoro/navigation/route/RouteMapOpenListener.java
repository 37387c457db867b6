package info.sybevex.komoro.navigation.route;

import android.content.Intent;
import android.view.View;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.map.RouteMapActivity;

/** OnClickListener.onClick implementation for the button which opens the route map. */
final class RouteMapOpenListener implements View.OnClickListener {

	final RouteSelectActivity activity;

	RouteMapOpenListener(RouteSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Sets the pending routing mode (free) before the map screen is opened.
		NavigationSettings.pendingRoutingMode = 2;
		// REORDER_TO_FRONT brings an existing map activity forward instead of stacking a second
		// one.
		RouteSelectActivity.openActivityWithFlags(this.activity, RouteMapActivity.class, true, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	}

}
