package info.sybevex.komoro.navigation.map;

import java.util.List;

import a.a.a.c;
import a.a.a.e;
import a.a.a.f;

final class RouteLoadCallback implements c {
	final RouteMapActivity mapActivity;
	private final String url;
	private final double startLatitude;
	private final double startLongitude;
	private final double goalLatitude;
	private final double goalLongitude;
	
	RouteLoadCallback(RouteMapActivity activity, String serverUrl, double startLat, double startLon, double goalLat, double goalLon) {
		mapActivity = activity;
		url = serverUrl;
		startLatitude = startLat;
		startLongitude = startLon;
		goalLatitude = goalLat;
		goalLongitude = goalLon;
	}
	
	/**
	 * A call here for any other URL is retried once against the fixed URL. A call for that URL
	 * only refreshes the overlays and removes the spinner, so retries stop after one attempt.
	 */
	public final void a() {
		if("http://route-server.example/Control/cgi/route_getter.php".equals(url)) {
			mapActivity.refreshRouteOverlays();
			mapActivity.hideLoading();
		
		} else {
			mapActivity.requestDirections("http://route-server.example/Control/cgi/route_getter.php", startLatitude, startLongitude, goalLatitude, goalLongitude);
		}
	}
	
	/**
	 * Draws the route's points at f.FINE before refreshing the overlays, so the overlays are
	 * redrawn after the line. The spinner is removed last.
	 */
	public final void a(e route) {
		List points = route.a(f.FINE);
		mapActivity.drawRouteLine(points);
		mapActivity.refreshRouteOverlays();
		mapActivity.hideLoading();
	}
}
