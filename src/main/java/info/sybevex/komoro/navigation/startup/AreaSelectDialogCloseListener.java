package info.sybevex.komoro.navigation.startup;

import android.view.View;

/**
 * Closes the purchase dialog of area selection on click.
 */
final class AreaSelectDialogCloseListener implements View.OnClickListener
{
  final AreaSelectActivity activity;
  
  AreaSelectDialogCloseListener(AreaSelectActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    AreaSelectActivity.closeDialog(this.activity);
  }
}
