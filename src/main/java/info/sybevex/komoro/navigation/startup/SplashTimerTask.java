/*
 * Runs for SplashActivity on a TickHandler built with 3000 and a payload, and on its tick opens
 * the target screen. If the activity's load task has started, it is cancelled first. Any failure
 * is logged and the app is reset and exited through resetAndExit.
 */
package info.sybevex.komoro.navigation.startup;

import info.sybevex.komoro.navigation.common.BaseActivity;
import info.sybevex.komoro.navigation.helper.TickHandler;
import info.sybevex.komoro.navigation.logging.AppLogger;

final class SplashTimerTask extends TickHandler
{
  final SplashActivity activity;
  
  SplashTimerTask(SplashActivity activity, Object payload)
  {
    super(3000, payload);
    this.activity = activity;
  }
  
  @Override
  public final void onTick(Object o)
  {
    try
    {
      // Both branches open the target screen; they differ only in whether a running load is
      // cancelled first.
      if ((this.activity.loadTask != null) && (this.activity.loadTask.isStarted()))
      {
        this.activity.loadTask.cancel();
        this.activity.openTargetActivity();
        return;
      }
      this.activity.openTargetActivity();
      return;
    }
    catch (Exception e)
    {
      AppLogger.getInstance();
      AppLogger.logException("SplashActivity.mMoveActivityTimer.onActivityResult:", e);
      BaseActivity.resetAndExit(this.activity.prefs);
    }
    catch (Error e)
    {
      AppLogger.getInstance();
      AppLogger.logException("SplashActivity.mMoveActivityTimer.onActivityResult:", e);
      BaseActivity.resetAndExit(this.activity.prefs);
    }

  }
}
