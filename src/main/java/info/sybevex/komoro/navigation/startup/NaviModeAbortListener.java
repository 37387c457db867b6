package info.sybevex.komoro.navigation.startup;

import android.view.View;

import info.sybevex.komoro.navigation.NavigationSettings;

/**
 * Abort of the GPS wait: GPS is stopped before the wait overlay is hidden.
 */
final class NaviModeAbortListener implements View.OnClickListener
{
  final NaviModeActivity activity;
  
  NaviModeAbortListener(NaviModeActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    NavigationSettings.getMapHandler().stop();
    NaviModeActivity.hideGpsWaiting(this.activity);
  }
}
