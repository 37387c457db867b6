/*
 * Switches to free navigation. It sets navi mode 2 in memory and in the NaviMode preference, stops
 * the location tracker, then opens area selection. Any Exception or Error is logged and the screen
 * stays as it is.
 */
package info.sybevex.komoro.navigation.startup;

import android.view.View;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.logging.AppLogger;

final class NaviModeFreeListener implements View.OnClickListener {
	final NaviModeActivity activity;

	NaviModeFreeListener(NaviModeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		try {
			NavigationSettings.setNaviMode(2);
			// Both places get the same mode before the screen changes, so the setting and the
			// stored preference agree.
			this.activity.prefs.putInt("NaviMode", 2);

			NavigationSettings.getLocationTracker().stop();
			NaviModeActivity.openActivity(this.activity, AreaSelectActivity.class);
		} catch (Exception e) {
			AppLogger.getInstance();
			AppLogger.logException("NaviModeActivity.freeListner.onClick:2:", e);
		} catch (Error e) {
			AppLogger.getInstance();
			AppLogger.logException("NaviModeActivity.freeListner.onClick:2:", e);
		}
	}
}
