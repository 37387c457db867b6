/*
 * Hands network-provider location fixes to a LocationTracker. Each fix unregisters this listener
 * from the tracker's LocationManager before the tracker records it, so network positions only
 * bridge the gap until one arrives.
 */
package info.sybevex.komoro.navigation.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 *  Class to forward location events from the network provider to the tracker
 */
final class LocationForwarder implements LocationListener
{
    final LocationTracker tracker;

    LocationForwarder(LocationTracker tracker)
    {
        this.tracker = tracker;
    }

    public final void onLocationChanged(Location location)
    {
        // The tracker's GPS handler removes this same listener, so once either source delivers a
        // fix, network updates stop.
        tracker.locationManager.removeUpdates(tracker.networkListener);
        tracker.handleLocation(location);
    }

    public final void onProviderDisabled(String provider)
    {
    }

    public final void onProviderEnabled(String provider)
    {
    }

    public final void onStatusChanged(String provider, int status, Bundle extras)
    {
    }
}
