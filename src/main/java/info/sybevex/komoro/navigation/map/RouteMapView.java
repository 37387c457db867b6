/*
 * MapView subclass that passes the context and API key on to MapView's constructor.
 */
package info.sybevex.komoro.navigation.map;

import android.content.Context;

import com.google.android.maps.MapView;

/**
 * Map view of the route map screen.
 */
final class RouteMapView extends MapView
{

	RouteMapView(Context context, RouteMapActivity activity, String apiKey)
	{
		super(context, apiKey);
	}
}
