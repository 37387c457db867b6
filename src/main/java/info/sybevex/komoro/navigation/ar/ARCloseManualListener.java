/*
 * Click handler that tells the shared event manager that navigation was closed by hand, passing
 * the reason CloseManual to notifyNaviClose.
 */
package info.sybevex.komoro.navigation.ar;

import android.view.View;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.common.CloseReason;

final class ARCloseManualListener implements View.OnClickListener {

    final ARActivity activity;

    ARCloseManualListener(ARActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        NavigationSettings.getEventManager().notifyNaviClose(CloseReason.CloseManual);
    }

}
