/*
 * Sends a button click to AreaSelectActivity.selectArea, passing the clicked view's id as the area
 * key. Any Exception or Error it throws is logged under the button.onClick tag instead of escaping
 * the handler.
 */
package info.sybevex.komoro.navigation.startup;

import android.view.View;

import info.sybevex.komoro.navigation.logging.AppLogger;

final class AreaSelectButtonListener implements View.OnClickListener
{
  final AreaSelectActivity activity;
  
  AreaSelectButtonListener(AreaSelectActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    try
    {
      AreaSelectActivity.selectArea(this.activity, view.getId());
      return;
    }
    catch (Exception e)
    {
      AppLogger.getInstance();
      AppLogger.logException("AreaSelectActivity.button.onClick:", e);
    }
    catch (Error e)
    {
      // Errors are caught as well as Exceptions, so even a failing selection ends inside this
      // handler.
      AppLogger.getInstance();
      AppLogger.logException("AreaSelectActivity.button.onClick:", e);
    }
  }
}
