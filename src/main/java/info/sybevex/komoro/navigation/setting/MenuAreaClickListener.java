/*
 * Opens the area selection screen from the menu through openActivityWithFinish with true, the same
 * flag the language, log and route-select entries pass; the credits entry passes false.
 */
package info.sybevex.komoro.navigation.setting;

import android.app.Activity;
import android.view.View;

import info.sybevex.komoro.navigation.common.BaseActivity;
import info.sybevex.komoro.navigation.startup.AreaSelectActivity;

final class MenuAreaClickListener
        implements View.OnClickListener {
    final MenuActivity activity;

    MenuAreaClickListener(MenuActivity menuActivity) {
        this.activity = menuActivity;
    }

    @Override
    public final void onClick(View paramView) {
        BaseActivity.openActivityWithFinish((Activity) paramView.getContext(), AreaSelectActivity.class, true);
    }
}
