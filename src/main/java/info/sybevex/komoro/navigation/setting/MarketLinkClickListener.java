package info.sybevex.komoro.navigation.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import info.sybevex.komoro.navigation.NavigationSettings;

/**
 * Opens the store page for the content package of the selected area in the chosen language.
 */
final class MarketLinkClickListener
        implements View.OnClickListener {
    final LanguageActivity activity;

    MarketLinkClickListener(LanguageActivity languageActivity) {
        this.activity = languageActivity;
    }

    @Override
    public final void onClick(View paramView) {
        // For example, area 3 and language 2 give "jp.sorun.sybevex.contents.c3_2", the package
        // whose provider the content permission check queries.
        String str = "jp.sorun.sybevex.contents.c" + NavigationSettings.getSelectedIndex() + "_" + Integer.toString(this.activity.initialMode);
        Uri localUri = Uri.parse("market://details?id=" + str);
        Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
        paramView.getContext().startActivity(localIntent);
        LanguageActivity.closeAreaDialog(this.activity);
    }
}
