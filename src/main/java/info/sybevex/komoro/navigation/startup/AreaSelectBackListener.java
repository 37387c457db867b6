package info.sybevex.komoro.navigation.startup;

import android.view.View;

/**
 * Closes the purchase dialog of area selection on click.
 */
final class AreaSelectBackListener implements View.OnClickListener
{
  final AreaSelectActivity activity;
  
  AreaSelectBackListener(AreaSelectActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    AreaSelectActivity.closeDialog(this.activity);
  }
}
