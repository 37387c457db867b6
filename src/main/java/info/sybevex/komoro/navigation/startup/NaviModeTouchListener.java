/*
 * Touch listener that consumes every touch event by returning true, whatever the view or action,
 * so the event goes no further.
 */
package info.sybevex.komoro.navigation.startup;

import android.view.MotionEvent;
import android.view.View;

final class NaviModeTouchListener implements View.OnTouchListener
{
  final NaviModeActivity activity;
  
  NaviModeTouchListener(NaviModeActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    return true;
  }
}
