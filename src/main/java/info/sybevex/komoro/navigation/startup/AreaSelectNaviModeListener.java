/*
 * Click handler that opens NaviModeActivity through AreaSelectActivity.openActivity, with the area
 * selection screen as the starting activity.
 */
package info.sybevex.komoro.navigation.startup;

import android.view.View;

final class AreaSelectNaviModeListener implements View.OnClickListener
{
  final AreaSelectActivity activity;
  
  AreaSelectNaviModeListener(AreaSelectActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    AreaSelectActivity.openActivity(this.activity, NaviModeActivity.class);
  }
}
