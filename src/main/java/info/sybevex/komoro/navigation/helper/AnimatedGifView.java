/*
 * Shows a still bitmap decoded from a raw resource. Once started, it decodes the GIF from the same
 * source on a GifLoadThread and animates the frames by invalidating itself on each draw. Drawing
 * follows two fields that the loader writes from its own thread: loadState (0 not loaded, 1
 * loading, 2 loaded) and decodeState (1 unusable, 2 frames ready). Until both are 2, the still
 * image is drawn, so setResourceId has to run before the first draw.
 */
package info.sybevex.komoro.navigation.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public final class AnimatedGifView extends View {

    private String filePath;
    private int resourceId;
    private Bitmap image;
    private int width;
    private int height;
    public int loadState=0;

    public int decodeState = 0;
    GifDecoder decoder;
    private int frameIndex;
    private boolean running;
    long startTime;

    public AnimatedGifView(Context context) {
        super(context);
        running = false;
    }

    /**
     * Tries filePath first, then a positive raw resource id. Returns null when neither opens, and
     * GifDecoder.read reports that as status 2.
     */
    final InputStream openStream() {
        InputStream stream = null;
        // try filename first
        if (filePath != null) {
            try {
                stream = new FileInputStream(filePath);
            } catch (FileNotFoundException e) {
            }
        }
        // as a last priority try raw resource
        if (stream == null) {
            if (resourceId > 0) {
                stream = getContext().getResources().openRawResource(resourceId);
            }
        }
        return stream;
    }

    /**
     * Resets both states and stops, so the next start2 decodes the new resource from scratch. The
     * view is sized to the still bitmap.
     */
    public final void setResourceId(int resourceId) {
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), resourceId);
        this.filePath = null;
        this.resourceId = resourceId;
        this.decodeState = 0;
        this.loadState = 0;
        this.running = false;
        image = bitmap;
        width = image.getWidth();
        height = image.getHeight();
        setLayoutParams(new LinearLayout.LayoutParams(width, height));
    }

    /**
     * Before loading, the next onDraw starts the loader. Once loaded, playback resumes at
     * frameIndex with timing counted from now.
     */
    public final void start2() {
        startTime = System.currentTimeMillis();
        // update animation
        running = true;
        this.invalidate();
    }

    public final void stop() {
        running = false;
        frameIndex = 0;
        this.invalidate();
    }

    public final boolean isRunning() {
        return running;
    }
    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (loadState == 0){
          canvas.drawBitmap(image, 0, 0, null);
          if (running){
              decoder = null;
            frameIndex = 0;
            // Set before the thread starts, so the following draws wait in state 1 instead of
            // starting another loader.
            loadState=1;
            Thread gifLoadThread = new GifLoadThread(this);
            gifLoadThread.start();
            this.invalidate();
          }
        }else if( loadState==1){
            canvas.drawBitmap(image, 0, 0, null);
            this.invalidate();
        }else if( loadState==2){
            if (decodeState == 1 ) {
                canvas.drawBitmap(image, 0, 0, null);
            } else if (decodeState == 2) {
                if (running) {
                    long currentTime = System.currentTimeMillis();
                    // check if it's time to update the frame
                    if ((startTime + decoder.getDelay(frameIndex)) < currentTime) {
                        startTime += decoder.getDelay(frameIndex);
                        frameIndex++;
                        if (frameIndex >= decoder.getFrameCount()) {
                            frameIndex = 0;
                        }
                    }
                    Bitmap frame = decoder.getFrame(frameIndex);
                    if (frame != null) {
                        canvas.drawBitmap(frame, 0, 0, null);
                    }
                    // update animation
                    this.invalidate();
                }else{
                    // When stopped after loading, the frame at frameIndex stays on screen; stop
                    // resets that index to 0.
                    canvas.drawBitmap(decoder.getFrame(frameIndex), 0, 0, null);
                }
            } else {
                canvas.drawBitmap(image, 0, 0, null);
            }
        }
    }

}
