/*
 * Leaves the log screen for the map. If the activity has any checkboxes, the first one's state
 * becomes the navigation-active setting. The map is then brought to front with
 * FLAG_ACTIVITY_REORDER_TO_FRONT. Exceptions and Errors are logged rather than thrown.
 */
package info.sybevex.komoro.navigation.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.logging.AppLogger;
import info.sybevex.komoro.navigation.map.RouteMapActivity;

final class LogEndClickListener
        implements View.OnClickListener {
    final LogActivity activity;

    LogEndClickListener(LogActivity logActivity) {
        this.activity = logActivity;
    }

    @Override
    public final void onClick(View paramView) {
        try {
            // A null or empty list leaves the setting unchanged; only index 0 is read, and any
            // further boxes are ignored.
            if (this.activity.checkBoxes != null && this.activity.checkBoxes.size() > 0) {
                CheckBox localCheckBox = (CheckBox) this.activity.checkBoxes.get(0);
                NavigationSettings.setNaviActive(localCheckBox.isChecked());
            }
            // The view's context must be an Activity; a ClassCastException here is caught and
            // logged below.
            Activity activity = (Activity) paramView.getContext();
            LogActivity.openActivityWithFlags(activity, RouteMapActivity.class, true, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } catch (Exception e) {
            AppLogger.getInstance();
            AppLogger.logException("LogActivity.btnEnd.onClick:", e);
        } catch (Error e) {
            AppLogger.getInstance();
            AppLogger.logException("LogActivity.btnEnd.onClick:", e);
        }
    }
}
