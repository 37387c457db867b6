/*
 * Each tap flips the dialog's scale between 1.0 and 1.5, then reapplies text sizes across the
 * whole view tree of its scroll area.
 */
package info.sybevex.komoro.navigation.dialog;

import android.view.View;

final class TextSizeClickListener implements View.OnClickListener {

	final TextSizeDialog dialog;

	TextSizeClickListener(TextSizeDialog dialog) {
		super();
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		if (dialog.scale == 1.0f) {
			dialog.scale = 1.5f;
		} else {
			dialog.scale = 1.0f;
		}
		dialog.updateTextSizes(dialog.scrollView);
	}
}
