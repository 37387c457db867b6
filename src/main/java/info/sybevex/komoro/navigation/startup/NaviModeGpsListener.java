/*
 * Handles the GPS navigation button. When GPS is off, it opens the system location settings and
 * shows a long custom toast asking the user to turn GPS on. When GPS is on, it sets navi mode 1,
 * starts the location tracker and shows the GPS wait overlay. Exceptions and Errors are logged,
 * not thrown.
 */
package info.sybevex.komoro.navigation.startup;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.logging.AppLogger;

final class NaviModeGpsListener implements View.OnClickListener {
	final NaviModeActivity activity;

	NaviModeGpsListener(NaviModeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		try
		{
			if (!NaviModeActivity.isGpsEnabled(this.activity)) {
				// GPS is off: open the location settings and tell the user to turn it on
				Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
				intent.addCategory("android.intent.category.DEFAULT");
				this.activity.startActivity(intent);

				// Padding is 8 scaled pixels. For example, a scaled density of 1.5 gives (int)12.0
				// = 12 px on each side.
				int i = (int)(8.0F * NavigationSettings.getScaledDensity());

				String str = this.activity.getResources().getString(R.string.gps_on_setting);

				TextView textView = new TextView(view.getContext());
				textView.setText(str);
				// The text size is 1.7 times the second configured text size.
				textView.setTextSize(NavigationSettings.getTextSize2() * 1.7F);
				textView.setBackgroundResource(R.drawable.msg_background);
				textView.setTextColor(Color.WHITE);
				textView.setPadding(i, i, i, i);

				Toast toast = new Toast(view.getContext());
				// 1 is Toast.LENGTH_LONG.
				toast.setDuration(1);
				toast.setView(textView);
				toast.show();
			}
			else {
				// Navi mode 1 and the NaviMode pref 1 are set before navigation starts.
				NavigationSettings.setNaviMode(1);
				this.activity.prefs.putInt("NaviMode", 1);
				NavigationSettings.getLocationTracker().start();
				// NaviModeTimerTask hides this overlay and opens area selection once the tracker
				// reports state 2.
				NaviModeActivity.showGpsWaiting(this.activity);
			}
		} catch (Exception e) {

			AppLogger.getInstance();
			AppLogger.logException("NaviModeActivity.initializeControls.nearListner.onClick:1:", e);
		} catch (Error e) {

			AppLogger.getInstance();
			AppLogger.logException("NaviModeActivity.initializeControls.nearListner.onClick:1:", e);
		}
	}
}
