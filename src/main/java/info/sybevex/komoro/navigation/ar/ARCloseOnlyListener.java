/*
 * Click handler that reports a manual close through notifyNaviShortcutClose, not the full
 * notifyNaviClose that ARCloseManualListener sends.
 */
package info.sybevex.komoro.navigation.ar;

import android.view.View;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.common.CloseReason;

final class ARCloseOnlyListener implements View.OnClickListener {

    final ARActivity activity;

    ARCloseOnlyListener(ARActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        NavigationSettings.getEventManager().notifyNaviShortcutClose(CloseReason.CloseManual);
    }

}
