/*
 * Plays an animated resource decoded with android.graphics.Movie as a looping view. loadMovie
 * decodes a raw resource and resets the clock. Each onDraw picks the frame from the time elapsed
 * since the first draw after the load, then invalidates the view so that it draws again.
 */
package info.sybevex.komoro.navigation.tree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

import java.io.InputStream;

public final class MovieView extends View {
	private Movie movie = null;
	/**
	 * A value of 0 means the clock hasn't started; the first onDraw after a load sets it.
	 */
	private long startTime = 0;
	
	public MovieView(Context context) {
		super(context);
	}
	
	public final void loadMovie(int resourceId) {
		InputStream is = null;
		try {
			is = getContext().getResources().openRawResource(resourceId);
			// If decoding throws, the previous movie and start time stay in place.
			movie = Movie.decodeStream(is);
			startTime = 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		    try {
		        if (is != null)
                    is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
	}
	
	@Override
	protected final void onDraw(Canvas canvas) {
	    try {
    		if (movie != null) {
    			long now = SystemClock.uptimeMillis();
    			if (startTime == 0) {
    				startTime = now;
    			}
    			
    			// e.g. a duration of 1000 ms and 2500 ms since the start draws time 500.
    			int duration = movie.duration();
    			// The modulo loops playback. A duration of 0, a single frame, stays at time 0.
    			int point = duration > 0 ? (int) ((now - startTime) % duration) : 0;
    			movie.setTime(point);
    			movie.draw(canvas, 0, 0);
    			
    			// Requests the next frame at once, so the view keeps redrawing for as long as a
    			// movie is loaded and the view is being drawn.
    			invalidate();
    		}
		} catch (Exception e) {
		    e.getStackTrace();
		}
	}
}
