/*
 * On each tick, redraws the user's own position and then copies the location tracker's latitude
 * and longitude into the shared base location. The recenter click listeners read that location
 * when passing route points. Any Exception or Error from these steps is logged, not rethrown.
 */
package info.sybevex.komoro.navigation.map;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.helper.TickHandler;
import info.sybevex.komoro.navigation.logging.AppLogger;

final class LocationUpdateTask extends TickHandler
{

	LocationUpdateTask(RouteMapActivity activity, int period)
	{
		super(period);
		this.activity = activity;
	}

	final RouteMapActivity activity;

	@Override
	public final void onTick(Object data)
	{
		try
		{
			activity.updateMyPosition();

			double latitude = NavigationSettings.getLocationTracker().getLatitude();
			double longitude = NavigationSettings.getLocationTracker().getLongitude();

			NavigationSettings.getBaseLocation().setLatitude(latitude);
			NavigationSettings.getBaseLocation().setLongitude(longitude);
		}
		catch (Exception e)
		{
			AppLogger.getInstance().logException("RouteMapActivity.mLocationUpdateTimer.onUpdateState:", e);
		}
		catch (Error e)
		{
			AppLogger.getInstance().logException("RouteMapActivity.mLocationUpdateTimer.onUpdateState:", e);
		}
	}
}
