package com.google.android.maps;

import android.graphics.Point;

/**
 * Stand-in for the Google Maps add-on's Projection: converts between
 * positions and pixels of a MapView at its current centre and zoom (Web
 * Mercator, 256 * 2^zoom pixels round the world). Pixels are relative to the
 * view's top-left corner.
 */
public interface Projection
{
	/**
	 * Converts a position to a pixel.
	 * 
	 * @param in
	 *            Position to convert
	 * @param out
	 *            Point to fill, or null for a new one
	 * @return out, or the new point
	 */
	Point toPixels(GeoPoint in, Point out);

	/**
	 * Converts a pixel to a position.
	 * 
	 * @param x
	 *            Pixel x, from the view's left edge
	 * @param y
	 *            Pixel y, from the view's top edge
	 * @return The position under the pixel
	 */
	GeoPoint fromPixels(int x, int y);
}
