package info.sybevex.komoro.navigation.startup;

import android.view.View;

import info.sybevex.komoro.navigation.NavigationSettings;

/**
 * Navigation is stopped before the mode is reset.
 */
final class NaviModeRefreshListener implements View.OnClickListener
{
  final NaviModeActivity activity;
  
  NaviModeRefreshListener(NaviModeActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    NavigationSettings.getLocationTracker().stop();
    NaviModeActivity.hideGpsWaiting(this.activity);
  }
}
