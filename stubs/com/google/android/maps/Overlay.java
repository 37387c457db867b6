package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Stand-in for the Google Maps add-on's Overlay: something a MapView draws
 * over its background, in the order of its overlay list.
 */
public abstract class Overlay
{
	/**
	 * Draws this overlay. Draws nothing unless overridden.
	 * 
	 * @param canvas
	 *            Canvas of the map view
	 * @param mapView
	 *            The map view, whose projection places the drawing
	 * @param shadow
	 *            true on the shadow pass
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
	}

	/**
	 * Draws this overlay through {@link #draw(Canvas, MapView, boolean)}.
	 * 
	 * @param canvas
	 *            Canvas of the map view
	 * @param mapView
	 *            The map view
	 * @param shadow
	 *            true on the shadow pass
	 * @param when
	 *            Drawing time in milliseconds
	 * @return true to be drawn again at once (always false here)
	 */
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when)
	{
		draw(canvas, mapView, shadow);
		return false;
	}
}
