/*
 * Loads the area list at start-up, either from a local file or from the server, depending on the
 * Generic/AccessServer setting. execute runs first: value 0 opens StartActivity's possessions file
 * and marks success, value 2 uploads user logs and passes a mobile_id parameter to the inherited
 * server request, and other values do nothing. onFinish then runs with the starting activity. On
 * failure it shows a message chosen by the last server status code and schedules an exit.
 * Otherwise it parses the first received stream into the area list, selects the current area,
 * copies its CGI and form URLs to the spot manager and opens the next screen.
 */
package info.sybevex.komoro.navigation.startup;

import android.app.Activity;
import android.content.Context;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.common.BaseActivity;
import info.sybevex.komoro.navigation.common.FrameBaseActivity;
import info.sybevex.komoro.navigation.common.PlaceInfo;
import info.sybevex.komoro.navigation.common.PreferenceStore;
import info.sybevex.komoro.navigation.common.ServerAccessTask;
import info.sybevex.komoro.navigation.helper.ServerAccess;
import info.sybevex.komoro.navigation.logging.AppLogger;
import info.sybevex.komoro.navigation.settings.ConfigReader;

import java.io.InputStream;
import java.util.HashMap;

final class AreaXmlTask extends ServerAccessTask {
	/**
	 * The start screen that supplies the possessions file path and the preferences, and is passed
	 * on to openNextScreen.
	 */
	final StartActivity activity;
	
	public AreaXmlTask(StartActivity activity, String[] urls, String[] users, String[] passwords) {
		super(urls, users, passwords);
		this.activity = activity;
	}

	@Override
	public final void onFinish(Object activity) {
		StartActivity starter = (StartActivity) activity;
		// Status codes 2 and 3 each select their own message; every other code keeps the generic
		// error message.
		if (!this.success) {
			// サーバからの受信中にエラーが発生
			int msgId = R.string.get_data_error;
			switch(ServerAccess.getLastStatusCode()) {
			case 2:
				msgId = R.string.get_data_no_response;
				break;
			case 3:
				msgId = R.string.get_data_no_run;
				break;
			default:
				msgId = R.string.get_data_error;
				break;
			}
			FrameBaseActivity.showMessage(starter, msgId, "");
			BaseActivity.startDelayedExit(new PreferenceStore(starter));
		} else if (streams.size() > 0) {
			// loadPossessions closes the stream and replaces the area list before the selected
			// area is looked up in that list.
			starter.loadPossessions((InputStream) streams.get(0));
			PlaceInfo area = NavigationSettings.findSelectedArea();
			if (area == null) {
				// 選択中のエリアが見つからない
				FrameBaseActivity.showMessage(starter, R.string.error_area, "");
				BaseActivity.startDelayedExit(this.activity.prefs);
			} else {
				// A fallback area becomes the selected one, so later requests send its own id.
				NavigationSettings.setSelectedIndex((int) area.getId());
				// Area fields are passed on unchanged: name2 becomes the data dir and the
				// description becomes the UTC offset.
				NavigationSettings.getSpotManager().setCgiUrl(area.getCgiUrl());
				NavigationSettings.getSpotManager().setFormUrl(area.getFormUrl());
				StartActivity.openNextScreen(this.activity);
			}
		}
		super.onFinish(activity);
	}

	@Override
	public final void execute(Object activity) {
		NavigationSettings.getSettingsStore();
		switch (ConfigReader.getInt("Generic/AccessServer", 0)) {
		case 0:
			InputStream stream = this.activity.openSuitableStream(
					(Context) activity, this.activity.possessionsFile);
			// A null stream leaves success unchanged; openSuitableStream has already logged the
			// failure and started reset and exit.
			if (stream != null) {
				streams.add(stream);
				success = true;
			}
			break;
		case 2:
			// A failed log upload starts reset and exit, but the area request below is still built
			// and sent.
			try {
				BaseActivity.uploadUserLogs(this.activity.prefs);
			} catch (Exception e) {
				AppLogger.getInstance().logException("GetAreaXMLThreadAction.runningAction:", e);
				BaseActivity.resetAndExit(this.activity.prefs);
			} catch (Error e) {
				AppLogger.getInstance().logException("GetAreaXMLThreadAction.runningAction:", e);
				BaseActivity.resetAndExit(this.activity.prefs);
			}
			// One parameter map for the single URL given in startAreaXmlTask.
			HashMap<String, String> params[] = new HashMap[1];
			params[0] = new HashMap<String, String>();
			String uuid = NavigationSettings.getOrCreateUuid((Activity) activity);
			params[0].put("mobile_id", uuid);
			this.setParams(params);
			super.execute(activity);
			break;
		default:
			break;
		}
	}
}
