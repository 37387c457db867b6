package info.sybevex.komoro.navigation.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the store page for a content package chosen by the clicked view's id.
 */
final class MarketLinkClickListener
        implements View.OnClickListener {
    final LanguageActivity activity;

    MarketLinkClickListener(LanguageActivity languageActivity) {
        this.activity = languageActivity;
    }

    @Override
    public final void onClick(View paramView) {
        // For example, view id 3 and language 2 give "com.example.contents.c3_2". The button ids
        // therefore form part of the package name.
        String str = "com.example.contents.c" + paramView.getId() + "_" + Integer.toString(this.activity.initialMode);
        Uri localUri = Uri.parse("market://details?id=" + str);
        Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
        paramView.getContext().startActivity(localIntent);
        LanguageActivity.dismissAreaDialog(this.activity);
    }
}
