package info.sybevex.komoro.navigation.startup;

import android.content.Intent;
import android.view.View;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.common.LocalData;
import info.sybevex.komoro.navigation.logging.AppLogger;
import info.sybevex.komoro.navigation.map.RouteMapActivity;

import java.util.List;

/**
 * Sets up free routing. It fetches data first when no tags are loaded or the previous screen contains
 * "Area"; otherwise it opens the route map.
 */
final class RoutingModeFreeListener implements View.OnClickListener
{
  final RoutingModeActivity activity;
  
  RoutingModeFreeListener(RoutingModeActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    try
    {
      // pendingRoutingMode 2 and SelectedRoute -1 are stored before the screen changes.
      NavigationSettings.pendingRoutingMode = 2;
      this.activity.prefs.putLong("SelectedRoute", -1L);
      LocalData data = NavigationSettings.getSpotManager();
      view.getContext();
      List list = data.getTags();
      if ((list == null) || (list.size() <= 0) || (NavigationSettings.getPreviousScreen().contains("Area") == true))
      {
        RoutingModeActivity.openActivity(this.activity, GetDataActivity.class);
        return;
      }
      // An existing route map is brought forward rather than stacked.
      RoutingModeActivity.openActivityWithFlags(this.activity, RouteMapActivity.class, true, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }
    catch (Exception e)
    {
      AppLogger.getInstance();
      AppLogger.logException("RoutingModeActivity.freeListner.onClick:2:", e);
    }
    catch (Error e)
    {
      AppLogger.getInstance();
      AppLogger.logException("RoutingModeActivity.freeListner.onClick:2:", e);
    }
  }
}
