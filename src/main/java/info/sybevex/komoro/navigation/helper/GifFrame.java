/*
 * Pairs one composed GIF frame bitmap with its delay in milliseconds.
 */
package info.sybevex.komoro.navigation.helper;

import android.graphics.Bitmap;

final class GifFrame {
    public GifFrame(Bitmap im, int del) {
        image = im;
        delay = del;
    }

    public Bitmap image;
    public int delay;
}
