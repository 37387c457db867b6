package a.a.a;

import java.util.List;

import com.google.android.maps.GeoPoint;

/**
 * Stand-in for the outside directions client's route: the points of a
 * directions reply, from the origin to the destination.
 */
public class e
{
	private final List<GeoPoint> points;

	/**
	 * Instantiates a new route.
	 * 
	 * @param points
	 *            Points of the route, origin first
	 */
	public e(List<GeoPoint> points)
	{
		this.points = points;
	}

	/**
	 * Gets the route's points.
	 * 
	 * @param detail
	 *            Level of detail (only {@link f#FINE}: every point)
	 * @return The points as GeoPoints, origin first
	 */
	public List<GeoPoint> a(f detail)
	{
		return points;
	}
}
