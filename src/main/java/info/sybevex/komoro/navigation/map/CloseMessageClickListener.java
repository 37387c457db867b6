package info.sybevex.komoro.navigation.map;

import android.view.View;

/**
 * Dismisses the video panel, reaching the activity through the listener that opened it.
 */
final class CloseMessageClickListener implements View.OnClickListener {
	final RouteMessageClickListener outer;
	
	CloseMessageClickListener(RouteMessageClickListener listener) {
		outer = listener;
	}
	
	public final void onClick(View v) {
		outer.mapActivity.dismissVideoPanel();
	}
}
