package info.sybevex.komoro.navigation.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

/**
 * Overlay for putting dots / lines / icons on the map.
 *
 */
public class RouteLineOverlay extends Overlay
{

	private GeoPoint start = null;
	private GeoPoint end = null;
	/**
	 * 0 draws nothing, 1 draws a dot or icon at start, 2 or more draws a line, and 3 also adds a
	 * dot at end.
	 */
	protected int style = 0;
	private float heading = 0;
	private Bitmap bmp = null;
	private int bW = 1;
	private int bH = 1;
	private Paint paint = null;
	protected int color = Color.BLACK;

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
	public RouteLineOverlay(GeoPoint start, GeoPoint end, int s)
	{
		this.start = start;
		this.end = end;
		this.style = s;
		switch (style)
		{
			case 1:
				color = Color.GRAY;
				break;
			case 2:
				color = Color.BLUE;
				break;
			case 3:
				color = Color.RED;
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
	 * @param c
	 *            Color of the line to draw.
	 * @param f
	 *            Unused; distinguishes this constructor.
	 */
	public RouteLineOverlay(GeoPoint start, GeoPoint end, int c, byte f)
	{
		this.start = start;
		this.end = end;
		// This overload always draws a plain line, in the colour given.
		this.style = 2;
		this.color = c;
	}

	/**
	 * Sets the icon for this line, rotated by the given heading.
	 *
	 * @param heading
	 *            Heading in degrees
	 * @param bmp
	 *            Bitmap of the icon to draw
	 * @param wh
	 *            width and height of bmp
	 */
	public final void rotateBitmap(float heading, Bitmap bmp, int[] wh)
	{
		this.heading = heading;
		this.bmp = bmp;
		bW = wh[0];
		bH = wh[1];

		// This paint, with alpha 200, is used only for the icon bitmap.
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setAlpha(200);

		// The result keeps the bW x bH size. Rotating about the centre can clip the corners.
		Bitmap b = Bitmap.createBitmap(bW, bH, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.rotate(this.heading, bW / 2f, bH / 2f);
		Matrix m = new Matrix();
		// A scale of 1 leaves the bitmap unchanged.
		m.setScale(1, 1, bW, bH);
		c.drawBitmap(this.bmp, m, paint);
		// The rotated copy replaces bmp. A later heading needs another call.
		this.bmp = b;
	}

	/**
	 * Draws this overlay on the map display.
	 */
	@Override
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow,
			long when)
	{
		Projection projection = mapView.getProjection();
		// Drawing happens only on the non-shadow pass.
		if (!shadow)
		{
			// ---draw the line---
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(color);
			Point p1 = new Point();
			projection.toPixels(start, p1);

			// Style 1 uses only the start point.
			if (style == 1)
			{
				if (bmp != null)
					canvas.drawBitmap(bmp, p1.x - bW / 2, p1.y - bH
							/ 2, this.paint);
				else
				{
					// With no icon, a 12 pixel wide opaque circle is drawn.
					RectF oval = new RectF(p1.x - 6, p1.y - 6,
							p1.x + 6, p1.y + 6);
					paint.setAlpha(0xff);
					canvas.drawOval(oval, paint);
				}
			}
			else if (style >= 2)
			{
				Point p2 = new Point();
				projection.toPixels(end, p2);

					// The icon goes at the end point before the line, so the line is drawn over
					// it.
					if (bmp != null)
						canvas.drawBitmap(bmp, p2.x - bW / 2,
								p2.y - bH / 2, this.paint);
 
				// The line is 7 pixels wide and semi-transparent.
				paint.setStrokeWidth(7);
				paint.setAlpha(120);
				canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paint);

				// Style 3 adds an opaque 12 pixel circle at the end point.
				if (style == 3)
				{
					RectF oval = new RectF(p2.x - 6, p2.y - 6,
							p2.x + 6, p2.y + 6);
					paint.setAlpha(0xff);
					canvas.drawOval(oval, paint);
				}
			}
		}
		return super.draw(canvas, mapView, shadow, when);
	}
}
