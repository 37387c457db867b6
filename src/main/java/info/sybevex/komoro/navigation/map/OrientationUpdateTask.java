/*
 * On each tick, compares the compass heading with the last heading applied. Only when they differ
 * by more than 1 degree does it turn the compass view and redraw the own position.
 */
package info.sybevex.komoro.navigation.map;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.helper.TickHandler;
import info.sybevex.komoro.navigation.logging.AppLogger;

final class OrientationUpdateTask extends TickHandler
{

	OrientationUpdateTask(RouteMapActivity activity, int period)
	{
		super(period);
		this.activity = activity;
	}

	private float lastHeading = 0;

	final RouteMapActivity activity;

	@Override
	public final void onTick(Object data)
	{
		try
		{
			float amountChanged = Math.abs(lastHeading
					- NavigationSettings.getOrientationSensor().getHeading());

			// lastHeading changes only here, so slow drift adds up. From 10, a heading of 10.8 is
			// skipped and 11.2 is applied.
			if (amountChanged > 1)
			{
				activity.compassView
						.setAngle(NavigationSettings.getOrientationSensor()
								.getHeading());
				activity.updateMyPosition();
				lastHeading = NavigationSettings
						.getOrientationSensor().getHeading();
			}
		}
		catch (Exception e)
		{
			AppLogger.getInstance().logException("RouteMapActivity.mOrientationUpdateTimer.onUpdateState:", e);
		}
		catch (Error e)
		{
			AppLogger.getInstance().logException("RouteMapActivity.mOrientationUpdateTimer.onUpdateState:", e);
		}
	}
}
