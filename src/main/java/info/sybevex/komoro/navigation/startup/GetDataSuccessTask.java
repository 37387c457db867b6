package info.sybevex.komoro.navigation.startup;

import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.common.BaseActivity;
import info.sybevex.komoro.navigation.common.CategoriesFetchTask;
import info.sybevex.komoro.navigation.common.FrameBaseActivity;
import info.sybevex.komoro.navigation.helper.ServerAccess;

/**
 * Last step of the data load chain: it applies the loaded contents on success and starts the
 * delayed exit on failure. It never calls super.onFinish.
 */
final class GetDataSuccessTask extends CategoriesFetchTask {
	final GetDataActivity activity;


	GetDataSuccessTask(GetDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFinish(Object o) {
		final GetDataActivity activity = (GetDataActivity)o;
		if (!this.success) {
			// Status 2 maps to get_data_no_response, 3 to get_data_no_run, and any other code
			// keeps get_data_error.
			int n = R.string.get_data_error;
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
			GetDataActivity.applyLoadedContents(activity);
		}
	}

	@Override
	public final void execute(final Object o) {
		super.execute(o);
	}
}
