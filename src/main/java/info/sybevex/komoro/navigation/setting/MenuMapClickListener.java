package info.sybevex.komoro.navigation.setting;

import android.app.Activity;
import android.view.View;

import info.sybevex.komoro.navigation.common.BaseActivity;
import info.sybevex.komoro.navigation.map.RouteMapActivity;

/**
 * Opens the map for a result with 131072 (0x20000), the same value the language and log screens
 * pass.
 */
final class MenuMapClickListener
        implements View.OnClickListener {
    final MenuActivity activity;

    MenuMapClickListener(MenuActivity menuActivity) {
        this.activity = menuActivity;
    }

    @Override
    public final void onClick(View paramView) {
        BaseActivity.openActivityForResult((Activity) paramView.getContext(), RouteMapActivity.class, true, 131072);
    }
}
