/*
 * Exit button handler that, unless an overlay is open, turns the camera view's background black
 * and finishes the AR activity.
 */
package info.sybevex.komoro.navigation.ar;

import android.graphics.Color;
import android.view.View;

final class ARExitClickListener implements View.OnClickListener {

    final ARActivity activity;

    ARExitClickListener(ARActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // While an overlay is open the tap does nothing.
        if (!activity.isOverlayOpen()) {

            activity.cameraView.setBackgroundColor(Color.BLACK);
            activity.finish();
        }
    }

}
