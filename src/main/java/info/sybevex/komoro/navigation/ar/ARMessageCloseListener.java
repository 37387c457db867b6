/*
 * Close button handler for the image panel; it closes through ARActivity.closeInfoPanel with the
 * tapped view's context, not through the stored owner.
 */
package info.sybevex.komoro.navigation.ar;

import android.view.View;

final class ARMessageCloseListener implements View.OnClickListener {

    final ARMessageClickListener owner;

    ARMessageCloseListener(ARMessageClickListener listener) {
        owner = listener;
    }

    @Override
    public final void onClick(View v) {
        ARActivity.closeInfoPanel(v.getContext());
    }
}
