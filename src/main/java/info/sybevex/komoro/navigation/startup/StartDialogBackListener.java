/*
 * Dialog button handler that dismisses the dialog and then finishes StartActivity, whichever
 * button was pressed.
 */
package info.sybevex.komoro.navigation.startup;

import android.content.DialogInterface;

final class StartDialogBackListener implements DialogInterface.OnClickListener {
	final StartActivity activity;


	StartDialogBackListener(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialogInterface, final int n) {
		dialogInterface.dismiss();
		this.activity.finish();
	}
}
