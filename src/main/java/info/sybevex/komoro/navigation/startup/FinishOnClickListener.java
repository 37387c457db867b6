/*
 * Click listener that closes the given AnoSummerActivity by calling its finish method.
 */
package info.sybevex.komoro.navigation.startup;

import android.view.View;

final class FinishOnClickListener implements View.OnClickListener {
	final AnoSummerActivity activity;
	
	FinishOnClickListener(AnoSummerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
