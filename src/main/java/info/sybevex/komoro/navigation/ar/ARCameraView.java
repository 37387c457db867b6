/*
 * Shows the live camera preview on a surface and captures still pictures from it. The surface
 * callbacks own the camera's lifetime. surfaceCreated opens the camera and attaches the holder.
 * surfaceChanged stops the preview, picks picture and preview sizes, applies them and starts the
 * preview again. surfaceDestroyed stops the camera and releases it. takePicture hands the JPEG to
 * ARPictureCallback, which shows it in imageView and starts restartTimer; that
 * ARPreviewRestartTimer then saves a screenshot of container, hides the image and restarts the
 * preview, so the camera and image fields are shared with those two classes.
 */
package info.sybevex.komoro.navigation.ar;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import info.sybevex.komoro.navigation.helper.TickHandler;
import info.sybevex.komoro.navigation.logging.AppLogger;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * android.hardware.Camera and the push-buffer surface type are deprecated platform APIs; this only
 * silences those warnings.
 */
@SuppressWarnings("deprecation")
public final class ARCameraView extends SurfaceView implements SurfaceHolder.Callback {


    private SurfaceHolder surfaceHolder = null;
    /**
     * Set by Camera.open in surfaceCreated and cleared after release in surfaceDestroyed;
     * takePicture, resumePreview, pausePreview, surfaceChanged and surfaceDestroyed skip their
     * camera work while it is null.
     */
    Camera camera = null;

    /**
     * Layout whose screenshot ARPreviewRestartTimer saves while a captured picture is shown.
     */
    ViewGroup container = null;
    /**
     * The constructor's context cast to Activity, so this view can only be built from an Activity;
     * it is passed on to the screenshot save.
     */
    Activity activity;
    TickHandler restartTimer = null;


    /**
     * Shows the captured picture until the restart timer hides it; set it through setImageView
     * before calling takePicture, since both ARPictureCallback and the timer write to it.
     */
    ImageView imageView;

    public ARCameraView(Context context, ViewGroup parent) {
        super(context);
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        // Older Android versions need push buffers for a camera preview surface; newer ones set
        // this themselves and ignore the call.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        this.container = parent;
        activity = (Activity)context;

        // The timer receives this view both as its owner and as the tick state it casts back in
        // onTick.
        restartTimer = new ARPreviewRestartTimer(this,this);
    }

    // Closest height among sizes within 0.05 of the given aspect ratio, else closest height overall.
    private static Camera.Size getOptimalPreviewSize(List list, int width, int height) {
        Camera.Size best = null;
        double width2 = width;
        double height2 = height;
        // Example: width 1280 and height 720 give ratio 1.778; from 1920x1080 (ratio 1.778, height
        // off by 360), 1280x720 (off by 0) and 640x480 (ratio 1.333, skipped) the result is
        // 1280x720.
        double ratio = width2 / height2;
        double ratio2 = 0.0D;
        // A null or empty list returns null; any non-empty list yields a size, because the
        // fallback pass accepts its first entry.
        if (list != null) {
            double minDiff = Double.MAX_VALUE;
            best = null;
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                Camera.Size size = (Camera.Size) iterator.next();
                double size2 = size.height;
                ratio2 = (double) size.width / size2;
                if (Math.abs(ratio2 - ratio) <= 0.05D) {
                    double diff = (double) Math.abs(size.height - height);
                    // The strict comparison keeps the earliest of equally close sizes.
                    if (diff < minDiff) {
                        double heightDiff = (double) Math.abs(size.height - height);
                        best = size;
                        minDiff = heightDiff;
                    }
                }
            }
            // No size matched the ratio, so the closest height wins whatever its shape.
            if (best == null) {
                double minAnyDiff = Double.MAX_VALUE;
                Iterator iterator2 = list.iterator();
                while (iterator2.hasNext()) {
                    Camera.Size size = (Camera.Size) iterator2.next();
                    if ((double) Math.abs(size.height - height) < minAnyDiff) {
                        minAnyDiff = (double) Math.abs(size.height - height);
                        best = size;
                    }
                }
            }
        }
        return best;
    }

    /**
     * Capture runs asynchronously and the platform stops the preview for it; ARPreviewRestartTimer
     * restarts the preview after the picture has been shown.
     */
    public final void takePicture() {
        if (this.camera == null) {
            AppLogger.getInstance();
            AppLogger.appendLog("CameraView.takePicture:camera=null");
        } else {
            this.camera.takePicture(null, null, new ARPictureCallback(this));
        }
    }

    public final void setImageView(ImageView view) {
        imageView = view;
    }

    public final void resumePreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public final void pausePreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * Consumes every touch so none pass on to the views behind or the parent; the preview itself
     * reacts to none.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent motionevent) {
        return true;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera != null) {
            // A running preview is stopped before its size changes; it starts again below.
            camera.stopPreview();
            Camera.Parameters params = camera.getParameters();
            List<Camera.Size> pictures = CameraCompat.getPictureSizes(params);
            List<Camera.Size> previews = CameraCompat.getPreviewSizes(params);

            // With both size lists present, the picture and preview sizes are chosen here;
            // otherwise the preview simply takes the surface's width and height.
            if (pictures != null && previews != null && pictures.size() > 0 && previews.size() > 0) {

                // first picture size whose longer side is at most 2560, else the first one
                Camera.Size configuredPictureSize = pictures.get(0);


                // List order decides, not size: for 4000x3000, 2560x1920, 1920x1080 the pick is
                // 2560x1920, the first whose longer side is at most 2560.
                for (Camera.Size s : pictures) {
                    if (2560 >= Math.max(s.width, s.height)) {
                        configuredPictureSize = s;
                        break;
                    }
                }


                WindowManager manager = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
                Display display = manager.getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                // The preview is matched to the display's dimensions rather than to the width and
                // height this callback received.
                Camera.Size configuredPreviewSize = getOptimalPreviewSize(previews, display.getWidth(), display.getHeight());

                params.setPictureSize(configuredPictureSize.width, configuredPictureSize.height);

                // a preview width of 848 is set as 800
                if (configuredPreviewSize.width == 848) {
                    params.setPreviewSize(800, configuredPreviewSize.height);
                } else {
                    params.setPreviewSize(configuredPreviewSize.width, configuredPreviewSize.height);
                }
            } else {
                params.setPreviewSize(width, height);
                camera.setParameters(params);
            }
            // Parameters are applied before the holder is attached and the preview restarted.
            camera.setParameters(params);
            try {
                // A failure to attach the holder is only printed; startPreview is still called.
                camera.setPreviewDisplay(holder);
            } catch (IOException exception) {
                exception.printStackTrace();
            }
            camera.startPreview();
        }
    }

    /**
     * Any exception from opening or configuring the camera is logged with its message and
     * otherwise ignored. The preview is not started here; the platform calls surfaceChanged after
     * creation, and that call starts it.
     */
    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            Camera.Parameters params = camera.getParameters();
            List<Camera.Size> previews = CameraCompat.getPreviewSizes(params);
            if (previews != null && previews.size() > 0) {
                // The first reported preview size serves until surfaceChanged picks one to fit the
                // display.
                Camera.Size configuredPreviewSize = (Camera.Size) previews.get(0);
                params.setPreviewSize(configuredPreviewSize.width, configuredPreviewSize.height);
                camera.setParameters(params);
            }

            camera.setPreviewDisplay(holder);
        } catch (Exception exception) {
            AppLogger.getInstance();
            AppLogger.appendLog("CameraView.surfaceCreated:" + exception.getMessage());
        }
    }

    /**
     * Clears the preview callback and stops the preview before release, then nulls the field so
     * later calls skip the camera.
     */
    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        if (camera == null) {
            AppLogger.getInstance();
            AppLogger.appendLog("CameraView.surfaceDestroyed:camera=null");
        } else {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

}
