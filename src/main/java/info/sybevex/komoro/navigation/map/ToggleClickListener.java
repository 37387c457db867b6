package info.sybevex.komoro.navigation.map;

import android.view.View;

/**
 * Closes the info panel; the wrapped InfoCloseListener is held only to reach its activity.
 */
final class ToggleClickListener implements View.OnClickListener {
	final InfoCloseListener outer;
	
	ToggleClickListener(InfoCloseListener listener) {
		outer = listener;
	}
	
	public final void onClick(View v) {
		outer.mapActivity.dismissInfoPanel();
	}
}
