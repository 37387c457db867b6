/*
 * Opens the activity's asamaUrl through an ACTION_VIEW intent. A parse failure, or having no app
 * that can handle the intent, is caught and logged under the mountListner tag instead of escaping
 * the click.
 */
package info.sybevex.komoro.navigation.startup;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import info.sybevex.komoro.navigation.logging.AppLogger;

final class NaviModeMountListener implements View.OnClickListener
{
  final NaviModeActivity activity;
  
  NaviModeMountListener(NaviModeActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    try
    {
      Uri uri = Uri.parse(this.activity.asamaUrl);
      Intent intent = new Intent("android.intent.action.VIEW", uri);
      this.activity.startActivity(intent);
      return;
    }
    catch (Exception e)
    {
      AppLogger.getInstance();
      AppLogger.logException("NaviModeActivity.initializeControls.mountListner.onClick:1:", e);
    }
    catch (Error e)
    {
      AppLogger.getInstance();
      AppLogger.logException("NaviModeActivity.initializeControls.mountListner.onClick:1:", e);
    }
  }
}
