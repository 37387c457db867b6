package info.sybevex.komoro.navigation.startup;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import info.sybevex.komoro.navigation.NavigationSettings;

/**
 * Opens the market details page for a content package, then leaves area selection.
 */
final class AreaSelectMarketListener implements View.OnClickListener
{
  final AreaSelectActivity activity;
  
  AreaSelectMarketListener(AreaSelectActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    // The id comes from the clicked view's id and the current locale index. For example, view id
    // 12 with locale index 0 ends in "c12_0".
    String str = "jp.sorun.sybevex.contents.c" + view.getId() + "_" + NavigationSettings.findLocaleIndex(NavigationSettings.getCurrentLocale());
    Uri uri = Uri.parse("market://details?id=" + str);
    Intent intent = new Intent("android.intent.action.VIEW", uri);
    view.getContext().startActivity(intent);
    this.activity.goBack();
  }
}
