/*
 * Closes the area dialog through LanguageActivity.closeAreaDialog; the store-link handler closes
 * it the same way after opening the store page.
 */
package info.sybevex.komoro.navigation.setting;

import android.view.View;

final class LanguageDismissClickListener
        implements View.OnClickListener {
    final LanguageActivity activity;

    LanguageDismissClickListener(LanguageActivity languageActivity) {
        this.activity = languageActivity;
    }

    @Override
    public final void onClick(View paramView) {
        LanguageActivity.closeAreaDialog(this.activity);
    }
}
