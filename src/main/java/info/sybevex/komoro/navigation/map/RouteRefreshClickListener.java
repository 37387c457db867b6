/*
 * On click, asks the map activity for directions from the location tracker's current position to
 * the popup's spot. This happens only when the popup reports it is within range; otherwise the
 * click does nothing.
 */
package info.sybevex.komoro.navigation.map;

import android.view.View;

import info.sybevex.komoro.navigation.NavigationSettings;

final class RouteRefreshClickListener implements View.OnClickListener {
	final RouteMapActivity mapActivity;
	
	RouteRefreshClickListener(RouteMapActivity activity) {
		mapActivity = activity;
	}
	
	public final void onClick(View v) {
		if(mapActivity.placePopup.isWithinRange()) {
			// The start is the location tracker's current position and the goal is the popup spot's
			// location.
			double sLat = NavigationSettings.getLocationTracker().getLatitude();
			double sLon = NavigationSettings.getLocationTracker().getLongitude();
			double gLat = mapActivity.placePopup.getSpot().getLocation().getLatitude();
			double gLon = mapActivity.placePopup.getSpot().getLocation().getLongitude();
			mapActivity.showDirections(sLat, sLon, gLat, gLon);
		}
	}
}
