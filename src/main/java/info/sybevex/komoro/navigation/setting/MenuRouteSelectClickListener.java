/*
 * Chooses the route-selection path from the menu. Once NavigationSettings reports started, the
 * data screen is launched with the "RoutesOnly" extra set to true. Before that, the route select
 * screen opens directly through openActivityWithFinish. The language screen's contents handler
 * starts the same data screen with "ContentsOnly" instead.
 */
package info.sybevex.komoro.navigation.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.common.BaseActivity;
import info.sybevex.komoro.navigation.route.RouteSelectActivity;
import info.sybevex.komoro.navigation.startup.GetDataActivity;

final class MenuRouteSelectClickListener
        implements View.OnClickListener {
    final MenuActivity activity;

    MenuRouteSelectClickListener(MenuActivity menuActivity) {
        this.activity = menuActivity;
    }

    @Override
    public final void onClick(View paramView) {
        if (NavigationSettings.isStarted()) {
            Intent localIntent = new Intent(paramView.getContext(), GetDataActivity.class);
            localIntent.putExtra("RoutesOnly", true);
            BaseActivity.startIntent((Activity) paramView.getContext(), localIntent, true, 0);
        } else {
            BaseActivity.openActivityWithFinish((Activity) paramView.getContext(), RouteSelectActivity.class, true);
        }
    }
}
