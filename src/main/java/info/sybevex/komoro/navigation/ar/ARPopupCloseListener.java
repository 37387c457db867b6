package info.sybevex.komoro.navigation.ar;

import android.view.View;

/**
 * Close button of the video panel. Closes through the view's context.
 */
final class ARPopupCloseListener implements View.OnClickListener {

    final ARPopupClickListener owner;

    ARPopupCloseListener(ARPopupClickListener listener) {
        owner = listener;
    }

    @Override
    public final void onClick(View v) {
        ARActivity.closeVideoPanel(v.getContext());
    }
}
