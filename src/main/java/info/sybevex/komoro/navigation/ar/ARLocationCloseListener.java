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
        // Marks the selected route completed and moves it to the base location before the manual
        // close. Without a route it only closes.
        if (activity.selectedRoute != null) {
            activity.selectedRoute.setCompleted(true);
            activity.selectedRoute.setLocation(NavigationSettings.getBaseLocation());
        }
        NavigationSettings.getEventManager().close(CloseReason.CloseManual);
    }

}
