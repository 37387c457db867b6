/*
 * Starts the route detail screen for a result, passing the menu activity's routeId as the
 * "SelectedRouteID" extra. The clicked view's context is cast to MenuActivity, so the button must
 * sit in a MenuActivity layout.
 */
package info.sybevex.komoro.navigation.setting;

import android.content.Intent;
import android.view.View;

import info.sybevex.komoro.navigation.common.BaseActivity;
import info.sybevex.komoro.navigation.route.RouteDetailActivity;

final class MenuRouteDetailClickListener
        implements View.OnClickListener {
    final MenuActivity activity;

    MenuRouteDetailClickListener(MenuActivity menuActivity) {
        this.activity = menuActivity;
    }

    @Override
    public final void onClick(View paramView) {
        MenuActivity localMenu = (MenuActivity) paramView.getContext();
        Intent localIntent = new Intent(localMenu, RouteDetailActivity.class);
        localIntent.putExtra("SelectedRouteID", this.activity.routeId);
        BaseActivity.startIntentForResult(localMenu, localIntent, false, 0);
    }
}
