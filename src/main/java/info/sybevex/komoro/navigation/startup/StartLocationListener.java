/*
 * Click handler on StartActivity's accept panel. The panel is removed and the preference is
 * written before the wait timer starts, which comes last.
 */
package info.sybevex.komoro.navigation.startup;

import android.view.View;

/**
 * Removes the accept panel and records LocationAccept before calling startWaitTimer.
 */
final class StartLocationListener implements View.OnClickListener
{
  final StartActivity activity;
  
  StartLocationListener(StartActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.activity.frameLayout.removeView(this.activity.acceptPanel);
    this.activity.prefs.putBoolean("LocationAccept", true);
    this.activity.startWaitTimer();
  }
}
