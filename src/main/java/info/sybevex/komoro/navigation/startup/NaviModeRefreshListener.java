package info.sybevex.komoro.navigation.startup;

import android.view.View;

import info.sybevex.komoro.navigation.NavigationSettings;

/**
 * Abort of the GPS wait: GPS is stopped before the wait overlay is hidden.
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
