/*
 * Receives the captured JPEG, decodes it and shows it in the camera view's image view, then starts
 * the restart timer that later resumes the preview.
 */
package info.sybevex.komoro.navigation.ar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.Log;
import android.view.View;

final class ARPictureCallback implements Camera.PictureCallback {

    final ARCameraView owner;

    ARPictureCallback(ARCameraView view) {
        owner = view;
    }

    @Override
    final public void onPictureTaken(byte[] data, Camera camera) {
        Bitmap bmp;
        try {
            bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
            // If decoding yields no bitmap, no image is shown and the timer is not started.
            if (null != bmp) {
                owner.imageView.setImageBitmap(bmp);
                owner.imageView.setVisibility(View.VISIBLE);
                owner.restartTimer.start();
            }
        } catch (Exception e) {
            Log.e("", "" + e.toString());
        }
        return;
    }
}
