/*
 * Runs for StartActivity on a TickHandler built with 50 and a payload. If the activity's task has
 * started, it is cancelled and the app info task begins; otherwise onStartWait runs. Failures are
 * logged and resetAndExit is called with the activity's prefs.
 */
package info.sybevex.komoro.navigation.startup;

import info.sybevex.komoro.navigation.common.BaseActivity;
import info.sybevex.komoro.navigation.helper.TickHandler;
import info.sybevex.komoro.navigation.logging.AppLogger;

final class StartEndTimerTask extends TickHandler {
	final StartActivity activity;


	StartEndTimerTask(StartActivity activity, Object payload) {
		super(50, payload);
		this.activity = activity;
	}

	@Override
	public final void onTick(final Object context) {
		try {
			if (this.activity.task != null && this.activity.task.isStarted()) {
				this.activity.task.cancel();
				// The app info task starts only after the earlier task is cancelled.
				StartActivity.startAppInfoTask(this.activity);
			}
			else {
				this.activity.onStartWait();
			}
		}
		catch (Exception ex) {
			AppLogger.getInstance();
			AppLogger.logException("StartActivity.mEndTimer.onUpdateState:", ex);
			BaseActivity.resetAndExit(this.activity.prefs);
		}
		catch (Error error) {
			AppLogger.getInstance();
			AppLogger.logException("StartActivity.mEndTimer.onUpdateState:", error);
			BaseActivity.resetAndExit(this.activity.prefs);
		}
	}
}
