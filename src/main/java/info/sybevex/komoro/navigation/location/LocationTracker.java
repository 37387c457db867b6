package info.sybevex.komoro.navigation.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.helper.TickHandler;
import info.sybevex.komoro.navigation.logging.TimedLocation;
import info.sybevex.komoro.navigation.logging.UserLogWriter;
import info.sybevex.komoro.navigation.settings.ConfigReader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 *  Wrapper class for handling location updates and
 *  representing the current position
 */
public final class LocationTracker
    implements LocationListener
{
    /**
     * Lies far outside any seconds-of-day value (0 to 86399), so the first fix after a reset is
     * always logged.
     */
    private final int invalidMarker = -10000000;
    private RoutePoint point;
    // 0 = timed out, 1 = initial, 2 = position received
    int state = 1;
    /**
     * Stays at Long.MAX_VALUE until a fix reports an accuracy, and keeps its last value when a
     * later fix reports none.
     */
    private long accuracy = Long.MAX_VALUE;
    private List pointList = new ArrayList();
    private long lastLogSecond = invalidMarker;
    private boolean loggingEnabled = false;
    LocationManager locationManager = null;
    /**
     * Receives network-provider fixes and hands them to handleLocation through the same path as
     * GPS fixes.
     */
    LocationListener networkListener = new LocationForwarder(this);
    /**
     * In seconds. The config value is in milliseconds and is converted in the constructor.
     */
    private int loggingInterval = 120;
    private boolean started = false;
    private boolean hasFix = false;
    boolean timedOut = false;
    /**
     * Each tick marks the position stale, and a second tick with no fix in between sets state to
     * 0.
     */
    private TickHandler timer = new TimedUpdater(this);

    public LocationTracker(Activity activity, double lat, double lng)
    {
        point = new RoutePoint();
        point.setLatitude(lat);
        point.setLongitude(lng);
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        NavigationSettings.getSettingsStore();
        // The config holds milliseconds, so the default 120000 becomes 120 seconds.
        loggingInterval = ConfigReader.getInt("Map/LoggingInterval", 120000) / 1000;
    }

    /**
     *  Update the internal record with newly received position data
     *
     *  @param  location  the newly received position data
     */
    void handleLocation(Location location)
    {
        // Any fix clears the timeout flag, so the next timer tick only marks the position stale
        // and does not drop state to 0.
        hasFix = true;
        timedOut = false;
        state = 2;
        point.setLatitude(location.getLatitude());
        point.setLongitude(location.getLongitude());
        // Fixes without an accuracy leave the previous accuracy in place.
        if (location.hasAccuracy())
        {
            accuracy = (long) location.getAccuracy();
        }
        double lat = point.getLatitude();
        double lng = point.getLongitude();
        if (!loggingEnabled)
        {
            return;
        }
        // Seconds since local midnight: 14:05:30 gives 14*3600 + 5*60 + 30 = 50730.
        Calendar now = Calendar.getInstance();
        long currentTime = 0;
        currentTime += now.get(Calendar.SECOND);
        currentTime += now.get(Calendar.MINUTE) * 60;
        currentTime += now.get(Calendar.HOUR_OF_DAY) * 60 * 60;
        // Logs only when more than loggingInterval seconds separate this fix from the last logged
        // one, in either direction.
        if (Math.abs(lastLogSecond - currentTime) <= loggingInterval)
        {
            return;
        }
        TimedLocation logEntry = new TimedLocation(lat, lng);
        lastLogSecond = currentTime;
        UserLogWriter.getInstance().logLocation(point.getLatitude(), point.getLongitude());
        // Keeps the log in non-increasing latitude order. A new entry goes before the first entry
        // with a smaller latitude, and after any entry with an equal latitude.
        for (int i = 0; i < pointList.size(); i++)
        {
            if (!(logEntry.getLatitude() > ((TimedLocation) pointList.get(i)).getLatitude()))
            {
                continue;
            }
            pointList.add(i, logEntry);
            return;
        }

        // Reached when the list is empty or no entry has a smaller latitude.
        pointList.add(logEntry);
    }

    /**
     *  Start this tracker to listen for position updates
     */
    public final void start()
    {
        if (started)
        {
            return;
        }
        NavigationSettings.getSettingsStore();
        // In demo mode no provider is registered, so only the setters move the position.
        if (ConfigReader.getInt("Generic/DemoMode", 0) == 0)
        {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000L, 0.0F, this);
            if (!hasFix)
            {
                // The network provider is only requested while there is no fix yet. The first fix
                // from either provider removes it again.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000L, 0.0F, networkListener);
            }
        }
        // Cleared before the timer starts so the first tick only marks the position stale.
        timedOut = false;
        timer.start();
        started = true;
    }

    /**
     *  Set the current latitude
     *
     *  @param lat the new latitude
     */
    public final void setLatitude(double lat)
    {
        // Moves the position without touching state, hasFix or the timeout.
        point.setLatitude(lat);
    }

    /**
     *  Stop receiving position updates
     */
    public final void stop()
    {
        if (!started)
        {
            return;
        }
        NavigationSettings.getSettingsStore();
        if (ConfigReader.getInt("Generic/DemoMode", 0) == 0)
        {
            locationManager.removeUpdates(this);
            locationManager.removeUpdates(networkListener);
        }
        timer.cancel();
        started = false;
    }

    /**
     *  Set the current longitude
     *  
     *  @param  lng  the new longitude
     */
    public final void setLongitude(double lng)
    {
        point.setLongitude(lng);
    }

    /**
     *  Reset the internal tracking log
     */
    public final void resetLog()
    {
        // Replaces the list rather than clearing it, so a list returned earlier by getPoints keeps
        // its entries.
        pointList = new ArrayList();
        lastLogSecond = invalidMarker;
        // Logging stays off until the first reset.
        loggingEnabled = true;
    }

    /**
     *  Retrieve the tracking log
     *  
     *  @return  the tracking log
     */
    public final List getPoints()
    {
        // Returns the live list, which handleLocation keeps changing while logging is enabled.
        return pointList;
    }

    /**
     *  Retrieve the registered latitude
     *  
     *  @return  the current latitude
     */
    public final double getLatitude()
    {
        return point.getLatitude();
    }

    /**
     *  Retrieve the currently registered longitude
     *  
     *  @return  the current longitude
     */
    public final double getLongitude()
    {
        return point.getLongitude();
    }

    /**
     *  Retrieve the internal state of this tracker
     *  
     *  @return  the current state
     */
    public final int getState()
    {
        return state;
    }

    /**
     *  Retrieve the currently assumed position accuracy
     *  
     *  @return  the current position accuracy
     */
    public final long getAccuracy()
    {
        return accuracy;
    }

    /**
     *  Check whether we received at least one position update yet
     *  
     *  @return  true if we received at least one position update, else false
     */
    public final boolean hasFix()
    {
        return hasFix;
    }

    /**
     *  Handler for location updates from the GPS system.
     *
     *  @param location the newly received location
     */
    public final void onLocationChanged(Location location)
    {
        // The first GPS fix stops network updates, so later positions come from GPS only.
        locationManager.removeUpdates(networkListener);
        handleLocation(location);
    }

    /**
     *  Internal handler for GPS status changes
     *
     *  @param provider the changed provider
     */
    public final void onProviderDisabled(String provider)
    {
    }

    /**
     *  Internal handler for GPS status changes
     *
     *  @param provider the changed provider
     */
    public final void onProviderEnabled(String provider)
    {
    }

    /**
     *  Internal handler for GPS status changes
     *
     *  @param provider the changed provider
     *  @param status   the new status
     *  @param extras   the provided location-specific extras
     */
    public final void onStatusChanged(String provider, int status, Bundle extras)
    {
    }
}
