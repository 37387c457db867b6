/*
 * Closes the video panel of the SpotCard held by the parent MessageClickListener when clicked,
 * using the clicked view's context.
 */
package info.sybevex.komoro.navigation.dialog;

import android.view.View;

final class MessageDismissListener implements View.OnClickListener {
	final MessageClickListener parent;

	MessageDismissListener(MessageClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(View view) {
		parent.host.closeVideoPanel(view.getContext());
	}

}
