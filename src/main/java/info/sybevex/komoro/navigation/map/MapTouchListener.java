/*
 * Turns touches on the map view into scrolling and taps. Down records the point, each move scrolls
 * by the finger's step, and release reports a tap unless too many moves came before it. Unless the
 * map is north-up, steps and tap positions are rotated by the compass heading; in north-up mode,
 * down and move return false to the view.
 */
package info.sybevex.komoro.navigation.map;

import android.view.MotionEvent;
import android.view.View;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.logging.AppLogger;
import info.sybevex.komoro.navigation.settings.Layouts;

final class MapTouchListener implements View.OnTouchListener
{
	private int lastX;
	private int lastY;

	// Counts down on each move; a release after too many moves is not a tap.
	private int tapCountdown;

	MapTouchListener(RouteMapActivity activity)
	{
		this.activity = activity;
		tapCountdown = 0;
	}

	final RouteMapActivity activity;

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		// While a popup is shown, the touch is consumed and nothing else runs, not even the timer
		// reset.
		if (activity.hasPopup())
		{
			return true;
		}

		int screenX = (int) event.getX();
		int screenY = (int) event.getY();
		// The touch point's offset from the view centre.
		double offsetX = event.getX()
				- (activity.mapView.getWidth() / 2);
		double offsetY = event.getY()
				- (activity.mapView.getHeight() / 2);

		activity.zoomControlsTimer.reset();

		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			lastX = screenX;
			lastY = screenY;

			// Three moves are allowed. After 3 moves the countdown is 0 and release still taps; a
			// 4th move makes it -1, and release is then ignored.
			tapCountdown = 3;
			if (Layouts.northUp)
			{
				return false;
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			// Any drag stops following the location, even in north-up mode.
			activity.followLocation = false;
			int deltaX = lastX - screenX;
			int deltaY = lastY - screenY;
			lastX = screenX;
			lastY = screenY;
			tapCountdown--;
			if (Layouts.northUp)
			{
				return false;
			}

			if (!(deltaX == 0 && deltaY == 0))
			{
				float radius = android.util.FloatMath
						.sqrt(deltaX * deltaX + deltaY
								* deltaY);

				// Rotates the step by the heading. With heading 90, a step of (10, 0) becomes
				// about (0, 10), so the map scrolls along the rotated display.
				float angleRad = (float) java.lang.Math
						.atan2(deltaY, deltaX)
						- (float) java.lang.Math
								.toRadians(-NavigationSettings
										.getOrientationSensor()
										.getHeading());

				deltaX = (int) (radius * android.util.FloatMath
						.cos(angleRad));
				deltaY = (int) (radius * android.util.FloatMath
						.sin(angleRad));
			}

			activity.mapController.scrollBy(deltaX, deltaY);
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			if (tapCountdown < 0)
			{
				return true;
			}

			try
			{
				if (Layouts.northUp)
				{
					activity.handleTap((int) event.getX(),
							(int) event.getY());
					return false;
				}

				// The tap's offset from the view centre, taken at the start of the call, is
				// rotated the same way and added back to the centre to give the point passed to
				// handleTap.
				int xMoved = (int) offsetX;
				int yMoved = (int) offsetY;

				// Subtract the direction from the heading again.
				if (!(xMoved == 0 && yMoved == 0))
				{
					float radius = android.util.FloatMath
							.sqrt((xMoved * xMoved)
									+ (yMoved * yMoved));

					float angleRad = (float) java.lang.Math
							.atan2(yMoved, xMoved)
							- (float) java.lang.Math
									.toRadians(-NavigationSettings
											.getOrientationSensor()
											.getHeading());

					xMoved = (int) (radius * android.util.FloatMath
							.cos(angleRad));
					yMoved = (int) (radius * android.util.FloatMath
							.sin(angleRad));

				}

				screenX = xMoved
						+ (activity.mapView
								.getWidth() / 2);
				screenY = yMoved
						+ (activity.mapView
								.getHeight() / 2);
				activity.handleTap(screenX, screenY);
			}
			catch (Exception e)
			{
				AppLogger.getInstance().logException("RouteMapActivity.onTouch:", e);
			}
			catch (Error e)
			{
				AppLogger.getInstance().logException("RouteMapActivity.onTouch:", e);
			}
		}

		return true;
	}
}
