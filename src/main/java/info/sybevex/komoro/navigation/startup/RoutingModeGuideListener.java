package info.sybevex.komoro.navigation.startup;

import android.view.View;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.common.LocalData;
import info.sybevex.komoro.navigation.logging.AppLogger;
import info.sybevex.komoro.navigation.route.RouteSelectActivity;

import java.util.List;

/**
 * Sets up guided routing with pendingRoutingMode 1. It fetches data first under the same tag and "Area"
 * check as free mode, and otherwise opens route selection.
 */
final class RoutingModeGuideListener implements View.OnClickListener
{
  final RoutingModeActivity activity;
  
  RoutingModeGuideListener(RoutingModeActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    try
    {
      NavigationSettings.pendingRoutingMode = 1;
      LocalData data = NavigationSettings.getSpotManager();
      view.getContext();
      List list = data.getTags();
      if ((list == null) || (list.size() <= 0) || (NavigationSettings.getPreviousScreen().contains("Area") == true))
      {
        // Read by GetDataActivity, so that a later run also goes on to the route list.
        NavigationSettings.getChangedSettings().add("RoutingMode");
        RoutingModeActivity.openActivity(this.activity, GetDataActivity.class);
        return;
      }
      RoutingModeActivity.openActivity(this.activity, RouteSelectActivity.class);
    }
    catch (Exception e)
    {
      AppLogger.getInstance();
      AppLogger.logException("RoutingModeActivity.guideListner.onClick:1:", e);
    }
    catch (Error e)
    {
      AppLogger.getInstance();
      AppLogger.logException("RoutingModeActivity.guideListner.onClick:1:", e);
    }
  }
}
