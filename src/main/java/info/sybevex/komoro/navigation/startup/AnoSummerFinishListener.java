/*
 * Click handler that finishes the given AnoSummerActivity on any click, doing exactly what
 * AnoSummerCloseListener does.
 */
package info.sybevex.komoro.navigation.startup;

import android.view.View;

final class AnoSummerFinishListener implements View.OnClickListener
{
  final AnoSummerActivity activity;
  
  AnoSummerFinishListener(AnoSummerActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.activity.finish();
  }
}
