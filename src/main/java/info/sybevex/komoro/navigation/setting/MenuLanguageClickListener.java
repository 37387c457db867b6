/*
 * Opens the language screen from the menu via openActivityWithFinish with true, casting the
 * clicked view's context to the Activity that starts it.
 */
package info.sybevex.komoro.navigation.setting;

import android.app.Activity;
import android.view.View;

import info.sybevex.komoro.navigation.common.BaseActivity;

final class MenuLanguageClickListener
        implements View.OnClickListener {
    final MenuActivity activity;

    MenuLanguageClickListener(MenuActivity menuActivity) {
        this.activity = menuActivity;
    }

    @Override
    public final void onClick(View paramView) {
        BaseActivity.openActivityWithFinish((Activity) paramView.getContext(), LanguageActivity.class, true);
    }
}
