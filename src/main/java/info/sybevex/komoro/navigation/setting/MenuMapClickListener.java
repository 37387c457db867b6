package info.sybevex.komoro.navigation.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import info.sybevex.komoro.navigation.common.BaseActivity;
import info.sybevex.komoro.navigation.map.RouteMapActivity;

/**
 * Opens the map for a result with FLAG_ACTIVITY_REORDER_TO_FRONT, the same flag the language and
 * log screens pass.
 */
final class MenuMapClickListener
        implements View.OnClickListener {
    final MenuActivity activity;

    MenuMapClickListener(MenuActivity menuActivity) {
        this.activity = menuActivity;
    }

    @Override
    public final void onClick(View paramView) {
        BaseActivity.openActivityForResult((Activity) paramView.getContext(), RouteMapActivity.class, true, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }
}
