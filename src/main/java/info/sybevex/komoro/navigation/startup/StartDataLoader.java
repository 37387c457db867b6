/*
 * Loads the start data for StartActivity and decides how start-up continues. When AccessServer is
 * 0, execute reads the file named by possessionsFile locally. When it is 2, execute registers the
 * device if MoreThanOnce is false and fetches from the server with id 13 through the superclass.
 * onFinish parses the first line and shows the deadline dialog, starts startAreaXmlTask, or
 * cancels the activity's task after a positive version check. On failure it shows a status-based
 * message and starts the delayed exit. super.onFinish runs on every path.
 */
package info.sybevex.komoro.navigation.startup;

import android.app.Activity;
import android.content.Context;

import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.common.BaseActivity;
import info.sybevex.komoro.navigation.common.FrameBaseActivity;
import info.sybevex.komoro.navigation.common.PreferenceStore;
import info.sybevex.komoro.navigation.common.ServerAccessTask;
import info.sybevex.komoro.navigation.helper.ServerAccess;
import info.sybevex.komoro.navigation.settings.ConfigReader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

final class StartDataLoader extends ServerAccessTask {
	final StartActivity activity;


	public StartDataLoader(StartActivity activity, String[] params, String[] params2, String[] params3) {
		super(params, params2, params3);
		this.activity = activity;
	}

	/**
	 * The first line of the first stream is read as "minVersion,flag". For example, "5,0" sets
	 * minVersion to 5, and "5,1" calls onVersionError instead. A negative minVersion, or any read
	 * or parse failure, shows get_data_error and starts the delayed exit.
	 */
	@Override
	public final void onFinish(Object o) {
		final boolean b = this.success;
		final StartActivity context = (StartActivity)o;
		// If success is set but no stream was added, nothing is shown and only super.onFinish
		// runs.
		if (b) {
			if (this.streams.size() > 0) {
				final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader((InputStream)this.streams.get(0)));
				try {
					// Empty data makes readLine return null, and a line without a comma has no
					// split[1]. For example, "5" splits into one element. Both cases throw into
					// the catch below.
					final String[] split = bufferedReader.readLine().split(",");
					// The flag is checked before the version field, so with flag 1 the version is
					// never parsed.
					if (Integer.parseInt(split[1]) == 1) {
						StartActivity.showDeadlineDialog(this.activity);
					}
					else {
						this.activity.minVersion = Integer.parseInt(split[0]);
						if (this.activity.minVersion < 0) {
							FrameBaseActivity.showMessage(context, R.string.get_data_error, "");
							BaseActivity.startDelayedExit(this.activity.prefs);
						}
						else if (this.activity.isVersionBelow((Activity)o, this.activity.minVersion)) {
							// When the version check returns true, the task is cancelled and
							// nextScreenshotPath runs instead of the area load.
							this.activity.task.cancel();
							this.activity.nextScreenshotPath();
						}
						else {
							StartActivity.startAreaXmlTask(this.activity);
						}
					}
				}
				catch (Exception ex) {
					FrameBaseActivity.showMessage(context, R.string.get_data_error, "");
					BaseActivity.startDelayedExit(this.activity.prefs);
				}
			}
		}
		else {
			int n = R.string.get_data_error;
			final int lastStatusCode = ServerAccess.getLastStatusCode();
			switch (lastStatusCode) {
			case 2: {
				n = R.string.get_data_no_response;
				break;
			}
			case 3: {
				n = R.string.get_data_no_run;
				break;
			}
			default:
				break;
			}
			FrameBaseActivity.showMessage(context, n, "");
			// This branch builds a new PreferenceStore from the context, while the other error
			// paths use the activity's prefs.
			BaseActivity.startDelayedExit(new PreferenceStore(context));
		}
		super.onFinish(o);
	}

	@Override
	public final void execute(final Object o) {
		NavigationSettings.getSettingsStore();
		switch (ConfigReader.getInt("Generic/AccessServer", 0)) {
		// Values other than 0 and 2 add no stream and leave success as it was.
		default: {
			break;
		}
		case 0: {
			// A null stream adds nothing and leaves success unchanged.
			final InputStream openSuitableStream = this.activity.openSuitableStream((Context) o, this.activity.possessionsFile);
			if (openSuitableStream != null) {
				this.streams.add(openSuitableStream);
				this.success = true;
				break;
			}
			break;
		}
		case 2: {
			// The device is registered only while the MoreThanOnce preference is false.
			if (!this.activity.prefs.getBoolean("MoreThanOnce")) {
				StartActivity.registerMobile((Activity) o);
			}
			// The request carries a single parameter, id=13, set just before the superclass sends
			// it.
			final HashMap[] maps = { new HashMap() };
			maps[0].put("id", "13");
			this.setParams(maps);
			super.execute(o);
			break;
		}
		}
	}
}
