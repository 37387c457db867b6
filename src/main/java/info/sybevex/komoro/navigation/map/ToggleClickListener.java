package info.sybevex.komoro.navigation.map;

import android.view.View;

/**
 * Closes the info panel; the wrapped SpotPhotoListener is held only to reach its activity.
 */
final class ToggleClickListener implements View.OnClickListener {
	final SpotPhotoListener outer;
	
	ToggleClickListener(SpotPhotoListener listener) {
		outer = listener;
	}
	
	public final void onClick(View v) {
		outer.mapActivity.dismissInfoPanel();
	}
}
