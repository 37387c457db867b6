/*
 * Dismisses the language confirm dialog: removes it from the activity's frame layout, has the
 * activity clear it, then re-checks the radio button whose id is in checkedId.
 */
package info.sybevex.komoro.navigation.setting;

import android.view.View;

final class LanguageCancelClickListener
        implements View.OnClickListener {
    final LanguageActivity activity;

    LanguageCancelClickListener(LanguageActivity languageActivity) {
        this.activity = languageActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.frameLayout.removeView(this.activity.confirmDialog);
        LanguageActivity.clearConfirmDialog(this.activity);
        this.activity.languageGroup.check(this.activity.checkedId);
    }
}
