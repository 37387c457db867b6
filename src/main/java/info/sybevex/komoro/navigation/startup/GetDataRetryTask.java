/*
 * Wraps ContentsFetchTask for GetDataActivity. execute simply defers to the superclass fetch, and
 * onFinish reads the success flag that fetch leaves to decide whether the chain goes on.
 * GetDataLoadTask starts it after a successful load, and its own success hands off to
 * GetDataSuccessTask on a plain TimedThread.
 */
package info.sybevex.komoro.navigation.startup;

import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.common.BaseActivity;
import info.sybevex.komoro.navigation.common.ContentsFetchTask;
import info.sybevex.komoro.navigation.common.FrameBaseActivity;
import info.sybevex.komoro.navigation.common.TimedThread;
import info.sybevex.komoro.navigation.helper.ServerAccess;

/**
 * Second step of the data load chain: on success it starts GetDataSuccessTask, and on failure it
 * shows a status message and starts the delayed exit.
 */
final class GetDataRetryTask extends ContentsFetchTask {
	final GetDataActivity activity;


	GetDataRetryTask(GetDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFinish(Object o) {
		final GetDataActivity activity = (GetDataActivity)o;
		if (!this.success) {
			int n = R.string.get_data_error;
			// Same mapping as the load step: 2 gives no-response, 3 gives no-run, anything else
			// the generic error.
			switch (ServerAccess.getLastStatusCode()) {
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
			FrameBaseActivity.showMessage(activity, n, "");
			BaseActivity.startDelayedExit(this.activity.prefs);
		}
		else {
			new TimedThread(new GetDataSuccessTask(this.activity), (GetDataActivity)o).start();
			// The next step is started before super.onFinish runs.
			super.onFinish(o);
		}
	}

	@Override
	public final void execute(final Object o) {
		super.execute(o);
	}
}
