/*
 * Starts the data screen in contents-only mode with the language held in initialMode. It first
 * records the selected route id and that route's point states in NavigationSettings and removes
 * the confirm dialog. Then it stores the language and current locale, launches the screen, and
 * marks navigation started afterwards.
 */
package info.sybevex.komoro.navigation.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.common.BaseActivity;
import info.sybevex.komoro.navigation.common.LocalData;
import info.sybevex.komoro.navigation.route.Route;
import info.sybevex.komoro.navigation.startup.GetDataActivity;

final class LanguageContentsClickListener
        implements View.OnClickListener {
    final LanguageActivity activity;

    LanguageContentsClickListener(LanguageActivity languageActivity) {
        this.activity = languageActivity;
    }

    @Override
    public final void onClick(View paramView) {
        Intent localIntent;
        // The selected route's point states are saved before the data screen starts.
        long tempr1 = this.activity.prefs.getLong("SelectedRoute");
        NavigationSettings.setSavedRouteId(tempr1);
        LocalData spotmgr = NavigationSettings.getSpotManager();
        paramView.getContext();
        // The result is used without a null check, so the stored route id must name a route that
        // findRoute returns.
        Route route = spotmgr.findRoute(tempr1);
        NavigationSettings.setSavedPassStates(route.getPointStates());
        this.activity.frameLayout.removeView(this.activity.confirmDialog);
        LanguageActivity.clearConfirmDialog(this.activity);
        localIntent = new Intent(paramView.getContext(), GetDataActivity.class);
        localIntent.putExtra("ContentsOnly", true);
        // Uses initialMode, the value the confirm handler stored, rather than re-reading the radio
        // group.
        this.activity.prefs.putInt("Language", this.activity.initialMode);
        NavigationSettings.setCurrentLocale(NavigationSettings.getLocale(this.activity.initialMode).getLocale());
        BaseActivity.startIntent((Activity) paramView.getContext(), localIntent, true, 0);
        NavigationSettings.markStarted();
    }
}
