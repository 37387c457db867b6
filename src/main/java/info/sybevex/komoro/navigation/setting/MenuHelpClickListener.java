package info.sybevex.komoro.navigation.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import info.sybevex.komoro.navigation.common.BaseActivity;

/**
 * Opens help for a result with FLAG_ACTIVITY_REORDER_TO_FRONT, the same flag the map entry passes.
 */
final class MenuHelpClickListener
        implements View.OnClickListener {
    final MenuActivity activity;

    MenuHelpClickListener(MenuActivity menuActivity) {
        this.activity = menuActivity;
    }

    @Override
    public final void onClick(View paramView) {
        BaseActivity.openActivityForResult((Activity) paramView.getContext(), HelpActivity.class, true, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }
}
