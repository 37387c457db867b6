/*
 * Click handler that finishes the AnoSummerActivity it was built with, whichever view was clicked.
 */
package info.sybevex.komoro.navigation.startup;

import android.view.View;

final class AnoSummerCloseListener implements View.OnClickListener {
	final AnoSummerActivity activity;


	AnoSummerCloseListener(AnoSummerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.finish();
	}
}
