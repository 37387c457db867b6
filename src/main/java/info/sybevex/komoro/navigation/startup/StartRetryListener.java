package info.sybevex.komoro.navigation.startup;

import android.content.DialogInterface;

/**
 * Removes the accept panel before the start sequence runs again.
 */
final class StartRetryListener implements DialogInterface.OnClickListener {
	final StartActivity activity;


	StartRetryListener(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialogInterface, final int n) {
		this.activity.dismissAcceptPanel();
		this.activity.restartStart();
	}
}
