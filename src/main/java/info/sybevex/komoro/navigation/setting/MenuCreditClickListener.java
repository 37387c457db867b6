/*
 * Opens the credits screen from the menu through openActivityWithFinish, passing false where the
 * area, language and log entries pass true; the view's context must be an Activity.
 */
package info.sybevex.komoro.navigation.setting;

import android.app.Activity;
import android.view.View;

import info.sybevex.komoro.navigation.common.BaseActivity;

final class MenuCreditClickListener
        implements View.OnClickListener {
    final MenuActivity activity;

    MenuCreditClickListener(MenuActivity menuActivity) {
        this.activity = menuActivity;
    }

    @Override
    public final void onClick(View paramView) {
        BaseActivity.openActivityWithFinish((Activity) paramView.getContext(), CreditActivity.class, false);
    }
}
