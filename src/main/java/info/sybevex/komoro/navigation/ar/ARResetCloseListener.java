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
        // Moves the route to the base location but does not mark it completed, then resets with
        // CloseManual.
        if (activity.selectedRoute != null) {
            activity.selectedRoute.setLocation(NavigationSettings.getBaseLocation());
        }
        NavigationSettings.getEventManager().reset(CloseReason.CloseManual);
    }

}
