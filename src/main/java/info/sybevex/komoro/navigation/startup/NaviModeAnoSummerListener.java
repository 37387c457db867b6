/*
 * Opens AnoSummerActivity from the navi mode screen. The starting activity is taken from the
 * clicked view's context rather than from the stored field, and false is passed as the last
 * argument of openActivityWithFinish.
 */
package info.sybevex.komoro.navigation.startup;

import android.app.Activity;
import android.view.View;

import info.sybevex.komoro.navigation.common.BaseActivity;

final class NaviModeAnoSummerListener implements View.OnClickListener {
	final NaviModeActivity activity;

	NaviModeAnoSummerListener(NaviModeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		BaseActivity.openActivityWithFinish((Activity) view.getContext(), AnoSummerActivity.class, false);
	}
}
