package info.sybevex.komoro.navigation.startup;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import info.sybevex.komoro.navigation.NavigationSettings;

/**
 * Opens the market details page for a content package, then closes the purchase dialog.
 */
final class AreaSelectMarketListener implements View.OnClickListener
{
  final AreaSelectActivity activity;
  final int areaId;
  
  AreaSelectMarketListener(AreaSelectActivity activity, int areaId)
  {
    this.activity = activity;
    this.areaId = areaId;
  }
  
  @Override
  public final void onClick(View view)
  {
    // The id comes from the tapped area's id and the current locale index. For example, area id
    // 12 with locale index 1 ends in "c12_1".
    String str = "jp.sorun.sybevex.contents.c" + this.areaId + "_" + NavigationSettings.findLocaleIndex(NavigationSettings.getCurrentLocale());
    Uri uri = Uri.parse("market://details?id=" + str);
    Intent intent = new Intent("android.intent.action.VIEW", uri);
    view.getContext().startActivity(intent);
    AreaSelectActivity.closeDialog(this.activity);
  }
}
