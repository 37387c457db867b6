package info.sybevex.komoro.navigation.map;

import android.graphics.Color;

import com.google.android.maps.GeoPoint;

/**
 * Overlay for putting styled lines on the map.
 *
 */
public class StyledRouteLineOverlay extends RouteLineOverlay
{
	
	/**
	 * Instantiates a new blue line overlay.
	 * 
	 * @param start
	 *            Source point for the line
	 * @param end
	 *            Destination point for the line
	 */
	public StyledRouteLineOverlay(GeoPoint start, GeoPoint end)
	{
		// The byte overload fixes style at 2 and takes 0xffff00ff as the colour. The switch below
		// then runs with style 2 and replaces that colour with the case-2 colour.
		super(start, end, 0xffff00ff, (byte) 0);
		switch (style)
		{
			case 1:
				color = Color.GRAY;
				break;
			case 2:
				color = Color.BLUE;
				break;
			case 3:
				color = Color.MAGENTA;
				break;
			default:
				color = Color.BLACK;
				break;
		}
	}
	
	/**
	 * Instantiates a new line overlay.
	 * 
	 * @param start
	 *            Source point for the line
	 * @param end
	 *            Destination point for the line
	 * @param s
	 *            Style of line to draw. 0 = nothing, 1 = dot,
	 *            2 and above = line, 3 = line + dot
	 */
	public StyledRouteLineOverlay(GeoPoint start, GeoPoint end, int s)
	{
		// The parent picks the colour from s. Only 1, 2 and 3 have their own colour; anything else
		// becomes black.
		super(start, end, s);
	}
}
