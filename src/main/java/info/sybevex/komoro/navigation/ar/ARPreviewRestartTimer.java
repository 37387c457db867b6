/*
 * One-shot timer started after a picture is shown, with an interval of 50. On its tick it saves a
 * screenshot of the camera view's container while the captured image is still visible, then clears
 * and hides the image and restarts the preview.
 */
package info.sybevex.komoro.navigation.ar;

import android.view.View;

import info.sybevex.komoro.navigation.common.BaseActivity;
import info.sybevex.komoro.navigation.helper.TickHandler;

final class ARPreviewRestartTimer extends TickHandler {

    final ARCameraView owner;

    ARPreviewRestartTimer(ARCameraView view, Object param) {
        super(50, param);
        owner = view;
    }

    @Override
    final public void onTick(Object obj) {
        ARCameraView cameraView = (ARCameraView) obj;
        // The started check with an immediate cancel makes each start run the tick body once.
        if (cameraView.restartTimer != null && cameraView.restartTimer.isStarted()) {
            cameraView.restartTimer.cancel();
            BaseActivity.saveScreenshot(owner.activity, owner.container);
            cameraView.imageView.setImageBitmap(null);
            cameraView.imageView.setVisibility(View.GONE);
            cameraView.camera.startPreview();
        }
    }

}
