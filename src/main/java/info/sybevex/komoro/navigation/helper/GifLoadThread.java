/*
 * Decodes the view's GIF stream off the UI thread. It sets decodeState to 2 when a logical screen
 * size was read and to 1 otherwise, then sets loadState to 2.
 */
package info.sybevex.komoro.navigation.helper;

final class GifLoadThread extends Thread {
    final AnimatedGifView view;

    GifLoadThread(AnimatedGifView animatedgifview) {
        super();
        view = animatedgifview;
    }

    @Override
    public final void run() {
        view.decoder = new GifDecoder();
        view.decoder.read(view.openStream());
        if (view.decoder.screenWidth != 0 && view.decoder.screenHeight != 0) {
            view.decodeState = 2; // decoded ok
        } else {
            view.decodeState = 1;
        }
        view.postInvalidate();
        view.startTime = System.currentTimeMillis();
        view.loadState=2;
    }
}
