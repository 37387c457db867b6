package info.sybevex.komoro.navigation.startup;

import android.content.DialogInterface;

/**
 * Dismisses the dialog before finishing the start screen.
 */
final class StartDeadlineListener implements DialogInterface.OnClickListener {
	final StartActivity activity;


	StartDeadlineListener(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialogInterface, final int n) {
		dialogInterface.dismiss();
		this.activity.finish();
	}
}
