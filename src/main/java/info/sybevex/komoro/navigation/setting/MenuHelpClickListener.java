package info.sybevex.komoro.navigation.setting;

import android.app.Activity;
import android.view.View;

import info.sybevex.komoro.navigation.common.BaseActivity;

/**
 * Opens help for a result with 0x20000, the same value the map entry passes.
 */
final class MenuHelpClickListener
        implements View.OnClickListener {
    final MenuActivity activity;

    MenuHelpClickListener(MenuActivity menuActivity) {
        this.activity = menuActivity;
    }

    @Override
    public final void onClick(View paramView) {
        BaseActivity.openActivityForResult((Activity) paramView.getContext(), HelpActivity.class, true, 0x20000);
    }
}
