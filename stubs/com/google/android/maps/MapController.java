package com.google.android.maps;

/**
 * Stand-in for the Google Maps add-on's MapController: moves and zooms its
 * MapView, which then redraws.
 */
public class MapController
{
	private final MapView mapView;

	MapController(MapView mapView)
	{
		this.mapView = mapView;
	}

	/**
	 * Centres the map on a position.
	 * 
	 * @param point
	 *            New centre
	 */
	public void setCenter(GeoPoint point)
	{
		mapView.moveTo(point);
	}

	/**
	 * Centres the map on a position. The stand-in moves at once, without an
	 * animation.
	 * 
	 * @param point
	 *            New centre
	 */
	public void animateTo(GeoPoint point)
	{
		mapView.moveTo(point);
	}

	/**
	 * Sets the zoom level, kept within the levels the map has.
	 * 
	 * @param zoomLevel
	 *            New zoom level
	 * @return The zoom level set
	 */
	public int setZoom(int zoomLevel)
	{
		mapView.zoom = Math.min(MapView.MAX_ZOOM, Math.max(MapView.MIN_ZOOM, zoomLevel));
		mapView.postInvalidate();
		return mapView.zoom;
	}

	/**
	 * Zooms in one level about the centre.
	 * 
	 * @return true if the zoom changed
	 */
	public boolean zoomIn()
	{
		int old = mapView.zoom;
		return setZoom(old + 1) != old;
	}

	/**
	 * Zooms out one level about the centre.
	 * 
	 * @return true if the zoom changed
	 */
	public boolean zoomOut()
	{
		int old = mapView.zoom;
		return setZoom(old - 1) != old;
	}

	/**
	 * Moves the map by pixels.
	 * 
	 * @param x
	 *            Pixels to move the view east
	 * @param y
	 *            Pixels to move the view south
	 */
	public void scrollBy(int x, int y)
	{
		mapView.moveBy(x, y);
	}
}
