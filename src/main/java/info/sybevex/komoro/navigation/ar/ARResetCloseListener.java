package info.sybevex.komoro.navigation.ar;

import android.view.View;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.common.CloseReason;

final class ARResetCloseListener implements View.OnClickListener {

    final ARActivity activity;

    ARResetCloseListener(ARActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Passes the route points near the base location but does not start navigating, then
        // closes the shortcut prompt with CloseManual.
        if (activity.selectedRoute != null) {
            activity.selectedRoute.updatePassed(NavigationSettings.getBaseLocation());
        }
        NavigationSettings.getEventManager().notifyNaviShortcutClose(CloseReason.CloseManual);
    }

}
