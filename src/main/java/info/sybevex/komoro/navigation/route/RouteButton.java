/*
 * A Button that carries the Route it acts on, so one shared click listener can read the route from
 * the clicked view.
 */
package info.sybevex.komoro.navigation.route;

import android.content.Context;
import android.widget.Button;

public final class RouteButton extends Button {

	public final Route getRoute() {
		return route;
	}

	public final void setRoute(Route route) {
		this.route = route;
	}

	public RouteButton(Context context) {
		super(context);
	}

	private Route route = null;
}
