/*
 * Closes the image panel of the SpotCard held by the parent KeywordClickListener when clicked,
 * using the clicked view's context.
 */
package info.sybevex.komoro.navigation.dialog;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final KeywordClickListener parent;

	DismissClickListener(KeywordClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(View view) {
		parent.host.closeImagePanel(view.getContext());
	}

}
