/*
 * This stub extends View, while the add-on's MapView extends ViewGroup, so it can hold no child
 * views.
 */
package com.google.android.maps;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

/**
 * Stand-in for the Google Maps add-on's MapView. No tiles are loaded: the
 * view shows its plain background, then its overlays, placed by a Web
 * Mercator projection (256 * 2^zoom pixels round the world) at the centre
 * and zoom its MapController sets. Touches are left to the view's touch
 * listener.
 */
public class MapView extends View
{
	/** Lowest zoom level. */
	static final int MIN_ZOOM = 1;
	/** Highest zoom level. */
	static final int MAX_ZOOM = 21;
	/** Highest latitude Web Mercator shows. */
	private static final double MAX_LATITUDE = 85.05112878;

	/** Centre x as a fraction of the world width, 0 at 180 degrees west. */
	double centerX = 0.5;
	/** Centre y as a fraction of the world height, 0 at the north edge. */
	double centerY = 0.5;
	int zoom = MIN_ZOOM;

	private final List<Overlay> overlays = new OverlayList();
	private final MapController controller = new MapController(this);
	private final Projection projection = new MercatorProjection();

	/**
	 * Instantiates a new map view.
	 * 
	 * @param context
	 *            Context of the view
	 * @param apiKey
	 *            Key of the map service (not used: no tiles are loaded)
	 */
	public MapView(Context context, String apiKey)
	{
		// This stub does not check the context, while the add-on's MapView throws unless it is
		// created inside a MapActivity.
		super(context);
	}

	/**
	 * Gets the overlays. Changes to the list redraw the map.
	 * 
	 * @return The live list of overlays, drawn in list order
	 */
	public List<Overlay> getOverlays()
	{
		return overlays;
	}

	/**
	 * Gets the projection. It follows every later change of centre, zoom and
	 * size.
	 * 
	 * @return The projection of this view
	 */
	public Projection getProjection()
	{
		return projection;
	}

	/**
	 * Gets the controller.
	 * 
	 * @return The controller that moves and zooms this view
	 */
	public MapController getController()
	{
		return controller;
	}

	/**
	 * Gets the zoom level.
	 * 
	 * @return The zoom level, MIN_ZOOM to MAX_ZOOM
	 */
	public int getZoomLevel()
	{
		return zoom;
	}

	/**
	 * Chooses satellite or map tiles. Nothing to switch here, as no tiles are
	 * drawn.
	 * 
	 * @param on
	 *            true for satellite tiles
	 */
	public void setSatellite(boolean on)
	{
	}

	/**
	 * Draws the overlays over the background: first every shadow pass, then
	 * every plain pass.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		long when = getDrawingTime();
		// This stub ignores the value that the four-argument draw returns, while the add-on's
		// MapView draws again at once when an overlay returns true.
		for (int i = 0; i < overlays.size(); i++)
			overlays.get(i).draw(canvas, this, true, when);
		for (int i = 0; i < overlays.size(); i++)
			overlays.get(i).draw(canvas, this, false, when);
	}

	/**
	 * Gets the world width at the current zoom.
	 * 
	 * @return 256 * 2^zoom pixels
	 */
	final double worldSize()
	{
		return 256.0 * (1L << zoom);
	}

	/**
	 * Moves the centre to a position.
	 * 
	 * @param point
	 *            New centre
	 */
	final void moveTo(GeoPoint point)
	{
		centerX = toX(point.getLongitudeE6() / 1E6);
		centerY = toY(point.getLatitudeE6() / 1E6);
		postInvalidate();
	}

	/**
	 * Moves the centre by whole pixels. The x axis wraps round the world; y
	 * stops at the map's edges.
	 * 
	 * @param dx
	 *            Pixels to the east
	 * @param dy
	 *            Pixels to the south
	 */
	final void moveBy(int dx, int dy)
	{
		double w = worldSize();
		centerX = wrap(centerX + dx / w);
		centerY = Math.min(1.0, Math.max(0.0, centerY + dy / w));
		postInvalidate();
	}

	private static double wrap(double x)
	{
		return x - Math.floor(x);
	}

	private static double toX(double longitude)
	{
		return wrap((longitude + 180.0) / 360.0);
	}

	private static double toY(double latitude)
	{
		double lat = Math.min(MAX_LATITUDE, Math.max(-MAX_LATITUDE, latitude));
		double s = Math.sin(Math.toRadians(lat));
		return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
	}

	/**
	 * Projection of this view at its current centre, zoom and size.
	 */
	private final class MercatorProjection implements Projection
	{
		public Point toPixels(GeoPoint in, Point out)
		{
			if (out == null)
				out = new Point();
			double w = worldSize();
			// The shorter way round the world, so points across 180 degrees stay near.
			double dx = toX(in.getLongitudeE6() / 1E6) - centerX;
			dx -= Math.floor(dx + 0.5);
			double dy = toY(in.getLatitudeE6() / 1E6) - centerY;
			out.set((int) Math.round(dx * w + getWidth() / 2.0),
					(int) Math.round(dy * w + getHeight() / 2.0));
			return out;
		}

		public GeoPoint fromPixels(int x, int y)
		{
			double w = worldSize();
			double mx = wrap(centerX + (x - getWidth() / 2.0) / w);
			double my = Math.min(1.0, Math.max(0.0, centerY + (y - getHeight() / 2.0) / w));
			double longitude = mx * 360.0 - 180.0;
			double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
			return new GeoPoint((int) Math.round(latitude * 1E6),
					(int) Math.round(longitude * 1E6));
		}
	}

	/**
	 * Overlay list that redraws the map whenever it changes.
	 */
	private final class OverlayList extends AbstractList<Overlay>
	{
		private final ArrayList<Overlay> items = new ArrayList<Overlay>();

		@Override
		public Overlay get(int index)
		{
			return items.get(index);
		}

		@Override
		public int size()
		{
			return items.size();
		}

		@Override
		public Overlay set(int index, Overlay overlay)
		{
			Overlay old = items.set(index, overlay);
			postInvalidate();
			return old;
		}

		@Override
		public void add(int index, Overlay overlay)
		{
			items.add(index, overlay);
			modCount++;
			postInvalidate();
		}

		@Override
		public Overlay remove(int index)
		{
			Overlay old = items.remove(index);
			modCount++;
			postInvalidate();
			return old;
		}
	}
}
