package com.google.android.maps;

import android.app.Activity;

/**
 * Stand-in for the Google Maps add-on's MapActivity: a plain Activity that
 * hosts a MapView. The stand-in map needs no set-up of its own.
 */
public abstract class MapActivity extends Activity
{
	/**
	 * Tells whether the activity shows route information (asked by the
	 * add-on's terms; the stand-in does not use the answer).
	 * 
	 * @return true if a route is displayed
	 */
	protected abstract boolean isRouteDisplayed();
}
