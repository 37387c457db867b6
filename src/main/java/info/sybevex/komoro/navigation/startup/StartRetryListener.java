package info.sybevex.komoro.navigation.startup;

import android.content.DialogInterface;

/**
 * Opens the market page of this app for the upgrade, then finishes the start screen.
 */
final class StartRetryListener implements DialogInterface.OnClickListener {
	final StartActivity activity;


	StartRetryListener(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialogInterface, final int n) {
		StartActivity.openMarket(this.activity);
		this.activity.finish();
	}
}
