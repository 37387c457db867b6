/*
 * Applies the language picked in the activity's radio group when the confirm button is pressed. A
 * changed choice first passes two guards: content permission for the selected area when coming
 * from a menu screen, and the selected route's locale list in routing mode 1. Either guard can
 * show a dialog and stop. A choice that passes is stored under "Language", made the current
 * locale, and leads to the data screen, the map, or the navigation mode screen, depending on
 * whether it changed and on the previous screen. Any Exception or Error is logged instead of
 * thrown.
 */
package info.sybevex.komoro.navigation.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.common.LocalData;
import info.sybevex.komoro.navigation.helper.AppUtils;
import info.sybevex.komoro.navigation.logging.AppLogger;
import info.sybevex.komoro.navigation.map.RouteMapActivity;
import info.sybevex.komoro.navigation.route.Route;
import info.sybevex.komoro.navigation.startup.GetDataActivity;
import info.sybevex.komoro.navigation.startup.NaviModeActivity;

import java.util.Iterator;

final class LanguageConfirmClickListener
        implements View.OnClickListener {
    final LanguageActivity activity;

    LanguageConfirmClickListener(LanguageActivity languageActivity) {
        this.activity = languageActivity;
    }

    @Override
    public final void onClick(View paramView) {
        try {
            int tempInt = this.activity.languageGroup.getCheckedRadioButtonId();
            // Stored before any guard runs, so the contents and store-link handlers, which read
            // initialMode, see the pending choice even after a guard returns early.
            this.activity.initialMode = tempInt;
            if (tempInt != this.activity.checkedId) {
                // Permission is checked only when the previous screen name contains "Menu"; other
                // entry paths skip it.
                if (NavigationSettings.getPreviousScreen().contains("Menu")
                        && !AppUtils.checkContentPermission(NavigationSettings.getSelectedIndex(), tempInt, paramView.getContext())) {
                    LanguageActivity.showAreaNoBuyDialog(this.activity);
                    return;
                }
                if (NavigationSettings.getRoutingMode() == 1) {
                    long selectedRouteId = this.activity.prefs.getLong("SelectedRoute");
                    // A stored id of -1 skips the route locale check entirely.
                    if (selectedRouteId != -1L) {
                        LocalData localData = NavigationSettings.getSpotManager();
                        paramView.getContext();
                        Iterator it = localData.getRoutes().iterator();
                        // warn when the selected route restricts its languages and the chosen one is not among them
                        while (it.hasNext()) {
                            Route route = (Route) it.next();
                            // An empty locale list never triggers the dialog; for example, locale
                            // ids [1, 2], choice 3 and a matching route id do.
                            if (route.getLocaleIds().size() > 0
                                    && !route.getLocaleIds().contains(tempInt)
                                    && route.getId() == selectedRouteId) {
                                LanguageActivity.showLanguageChangeDialog(this.activity);
                                return;
                            }
                        }
                    }
                }
                // A changed choice from a menu goes to the data screen; a changed choice from
                // elsewhere falls through to the navigation mode branch below.
                if (NavigationSettings.getPreviousScreen().contains("Menu")) {
                    this.activity.prefs.putInt("Language", tempInt);
                    NavigationSettings.setCurrentLocale(NavigationSettings.getLocale(tempInt).getLocale());
                    LanguageActivity.openActivity((Activity) paramView.getContext(), GetDataActivity.class);
                    return;
                }
            }
            // Reached when the choice is unchanged, or changed but not from a menu screen. From a
            // menu the map is brought to front; otherwise the navigation mode screen opens. Both
            // paths save the language first.
            if (NavigationSettings.getPreviousScreen().contains("Menu")) {
                this.activity.prefs.putInt("Language", tempInt);
                NavigationSettings.setCurrentLocale(NavigationSettings.getLocale(tempInt).getLocale());
                LanguageActivity.openActivityWithFlags((Activity) paramView.getContext(), RouteMapActivity.class, true, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            } else {
                this.activity.prefs.putInt("Language", tempInt);
                NavigationSettings.setCurrentLocale(NavigationSettings.getLocale(tempInt).getLocale());
                LanguageActivity.openActivity((Activity) paramView.getContext(), NaviModeActivity.class);
            }
        } catch (Exception e) {
            AppLogger.getInstance();
            AppLogger.logException("LanguageActivity.btnEnd.onClick:", e);
        } catch (Error e) {
            AppLogger.getInstance();
            AppLogger.logException("LanguageActivity.btnEnd.onClick:", e);
        }
    }
}
