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
        NavigationSettings.getBaseLocation().setLatitude(NavigationSettings.getMapHandler().getLatitude());
        NavigationSettings.getBaseLocation().setLongitude(NavigationSettings.getMapHandler().getLongitude());
        NavigationSettings.updateLocation(NavigationSettings.getMapHandler().getLocationState());
        // Only mode 2 passes true and the map handler's time; other modes pass false and 0.
        if (NavigationSettings.getMode() == 2) {
            ARActivity.onLocationUpdate((ARActivity) state, true, NavigationSettings.getMapHandler().getTime());
        } else {
            ARActivity.onLocationUpdate((ARActivity)state, false, 0L);
        }
    }

}
