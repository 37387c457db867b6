package info.sybevex.komoro.navigation.ar;

import android.view.View;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.common.CloseReason;

final class ARLocationCloseListener implements View.OnClickListener {

    final ARActivity activity;

    ARLocationCloseListener(ARActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Starts navigating the selected route and passes its points near the base location before
        // the manual close. Without a route it only closes.
        if (activity.selectedRoute != null) {
            activity.selectedRoute.setNavigating(true);
            activity.selectedRoute.updatePassed(NavigationSettings.getBaseLocation());
        }
        NavigationSettings.getEventManager().notifyNaviClose(CloseReason.CloseManual);
    }

}
