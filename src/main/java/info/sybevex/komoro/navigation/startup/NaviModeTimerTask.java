package info.sybevex.komoro.navigation.startup;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.helper.TickHandler;

/**
 * Polls the location tracker on each tick. Once it has a fix it hides the GPS wait and then opens
 * area selection.
 */
final class NaviModeTimerTask extends TickHandler
{
  final NaviModeActivity activity;
  
  NaviModeTimerTask(NaviModeActivity activity)
  {
    super(50);
    this.activity = activity;
  }
  
  @Override
  public final void onTick(Object o)
  {
    if (NavigationSettings.getLocationTracker().getState() == 2)
    {
      NaviModeActivity.hideGpsWaiting(this.activity);
      NaviModeActivity.openActivity(this.activity, AreaSelectActivity.class);
    }
  }
}
