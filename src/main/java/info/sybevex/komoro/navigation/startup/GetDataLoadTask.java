/*
 * First step of the data load chain for GetDataActivity. When AccessServer is 0, execute reads the
 * route XML, the contents XML or both from local files; when it is 2, the superclass fetches them
 * from the server. It then hands the streams to the spot manager's parsers. The activity's
 * routesOnly and contentsOnly flags pick which files are read and how the streams are indexed.
 * onFinish either shows a status-based error and starts the delayed exit, or starts
 * GetDataRetryTask on an ActivityTimedThread, which later starts GetDataSuccessTask.
 */
package info.sybevex.komoro.navigation.startup;

import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.common.BaseActivity;
import info.sybevex.komoro.navigation.common.FrameBaseActivity;
import info.sybevex.komoro.navigation.common.ActivityTimedThread;
import info.sybevex.komoro.navigation.common.ServerAccessTask;
import info.sybevex.komoro.navigation.helper.ServerAccess;
import info.sybevex.komoro.navigation.settings.ConfigReader;

import java.io.InputStream;
import java.util.HashMap;

final class GetDataLoadTask extends ServerAccessTask
{
	final GetDataActivity activity;

	/**
	 * Detail text shown with the error message; execute sets it back to empty before parsing.
	 */
	private String errorMessage = "";

	/**
	 * Copy of success taken in execute; onFinish reads it to choose between the error path and the
	 * next step.
	 */
	private boolean loaded = false;


	public GetDataLoadTask(GetDataActivity activity, String[] urls, HashMap[] params, String[] users, String[] passwords) {
		super(urls, users, passwords);
		this.activity = activity;
		this.setParams(params);
	}

	@Override
	public final void onFinish(Object o) {
		final GetDataActivity activity = (GetDataActivity)o;

		if (!(this.loaded)) {
			int i = R.string.get_data_error;
			// Status 2 selects the no-response text, 3 the no-run text, and any other code keeps
			// the generic error. For example, a last status code of 3 shows get_data_no_run.
			switch (ServerAccess.getLastStatusCode()) {
				case 2: {
					i = R.string.get_data_no_response;
					break;
				}
				case 3: {
					i = R.string.get_data_no_run;
					break;
				}
				default:
					break;
			}

			FrameBaseActivity.showMessage(activity, i, this.errorMessage);
			BaseActivity.startDelayedExit(this.activity.prefs);
		}
		else {
			// The thread is kept in campaignsThread so the activity can reach the running chain.
			this.activity.campaignsThread = new ActivityTimedThread(new GetDataRetryTask(this.activity), activity);
			this.activity.campaignsThread.start();
			super.onFinish(o);
		}
	}

	@Override
	public final void execute(final Object o) {
		final GetDataActivity activity = (GetDataActivity)o;
		NavigationSettings.getSettingsStore();

		// AccessServer values other than 0 and 2 add no stream here.
		switch (ConfigReader.getInt("Generic/AccessServer", 0)) {
			case 0: {
				try {
					// In the combined case Routes.xml is added first, so stream 0 holds routes and
					// stream 1 holds contents, which is the order the parse step below reads them
					// in.
					if (this.activity.routesOnly) {
						this.streams.add(GetDataActivity.openLocalFile(activity, "Routes.xml"));
					}
					else if (this.activity.contentsOnly) {
						this.streams.add(GetDataActivity.openLocalFile(activity, "Contents.xml"));
					}
					else {
						this.streams.add(GetDataActivity.openLocalFile(activity, "Routes.xml"));
						this.streams.add(GetDataActivity.openLocalFile(activity, "Contents.xml"));
					}
					this.success = true;
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			}
			case 2: {
				super.execute(o);
				break;
			}
		}

		this.loaded = this.success;
		this.errorMessage = "";
		if (this.loaded) {
			// Existing spot data is marked stale before any new data is parsed.
			NavigationSettings.getSpotManager().markAllStale();
			if (this.activity.routesOnly) {
				if (this.streams.size() > 0) {
					NavigationSettings.getSpotManager().parseRouteData((InputStream)this.streams.get(0));
				}
			}
			else {
				if (this.activity.contentsOnly) {
					if (this.streams.size() > 0) {
						NavigationSettings.getSpotManager().parseTagData((InputStream)this.streams.get(0));
					}
				}
				else if (this.streams.size() >= 2) {
					NavigationSettings.getSpotManager().parseRouteData((InputStream)this.streams.get(0));
					NavigationSettings.getSpotManager().parseTagData((InputStream)this.streams.get(1));
				}
			}
		}
	}
}
