/*
 * Periodic tick that copies the location tracker's latitude and longitude into the shared base
 * location, publishes it through updateLocation, and then calls ARActivity.updateAntenna. The
 * activity passed to updateAntenna is the tick state, not the activity field, so the state given
 * at construction must be the ARActivity.
 */
package info.sybevex.komoro.navigation.ar;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.helper.TickHandler;

final class ARLocationUpdateTimer extends TickHandler {

    final ARActivity activity;

    ARLocationUpdateTimer(ARActivity activity, int interval, Object state) {
        super(interval, state);
        this.activity = activity;
    }

    @Override
    final public void onTick(Object state) {
        // The base location object is changed in place and then handed to updateLocation.
        NavigationSettings.getBaseLocation().setLatitude(NavigationSettings.getLocationTracker().getLatitude());
        NavigationSettings.getBaseLocation().setLongitude(NavigationSettings.getLocationTracker().getLongitude());
        NavigationSettings.updateLocation(NavigationSettings.getBaseLocation());
        // Only state 2 (position received) passes true and the location tracker's accuracy; other
        // states pass false and 0.
        if (NavigationSettings.getLocationTracker().getState() == 2) {
            ARActivity.updateAntenna((ARActivity) state, true, NavigationSettings.getLocationTracker().getAccuracy());
        } else {
            ARActivity.updateAntenna((ARActivity)state, false, 0L);
        }
    }

}
