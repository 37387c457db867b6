package info.sybevex.komoro.navigation.startup;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Finishes the start screen on KEYCODE_BACK. The check reads the event, not the keyCode
 * argument, and acts on any action, both down and up.
 */
final class StartKeyListener implements DialogInterface.OnKeyListener
{
  final StartActivity activity;
  
  StartKeyListener(StartActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
    {
      this.activity.finish();
      return true;
    }
    return false;
  }
}
