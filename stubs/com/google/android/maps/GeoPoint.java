/*
 * Unlike the add-on's GeoPoint, this stub overrides neither equals nor hashCode, so two points
 * with equal coordinates compare unequal.
 */
package com.google.android.maps;

/**
 * Stand-in for the Google Maps add-on's GeoPoint: a fixed position in
 * micro-degrees (degrees * 1E6).
 */
public class GeoPoint
{
	private final int latitudeE6;
	private final int longitudeE6;

	/**
	 * Instantiates a new point.
	 * 
	 * @param latitudeE6
	 *            Latitude in micro-degrees
	 * @param longitudeE6
	 *            Longitude in micro-degrees
	 */
	public GeoPoint(int latitudeE6, int longitudeE6)
	{
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	/**
	 * Gets the latitude.
	 * 
	 * @return Latitude in micro-degrees
	 */
	public int getLatitudeE6()
	{
		return latitudeE6;
	}

	/**
	 * Gets the longitude.
	 * 
	 * @return Longitude in micro-degrees
	 */
	public int getLongitudeE6()
	{
		return longitudeE6;
	}
}
