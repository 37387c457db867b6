/*
 * On each tick, draws the log markers, but only while navigation is active; otherwise the tick
 * does nothing. Any Exception or Error is logged under the activity's timer name and is not
 * rethrown.
 */
package info.sybevex.komoro.navigation.map;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.helper.TickHandler;
import info.sybevex.komoro.navigation.logging.AppLogger;

final class LogUpdateTask extends TickHandler
{

	LogUpdateTask(RouteMapActivity activity, int period)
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
			if (NavigationSettings.isNaviActive())
				activity.drawLogMarkers();
		}
		catch (Exception e)
		{
			AppLogger.getInstance().logException("RouteMapActivity.mLogUpdateTimer.onUpdateState:", e);
		}
		catch (Error e)
		{
			AppLogger.getInstance().logException("RouteMapActivity.mLogUpdateTimer.onUpdateState:", e);
		}
	}
}
