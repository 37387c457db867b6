package info.sybevex.komoro.navigation.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.common.CampaignData;
import info.sybevex.komoro.navigation.helper.AppUtils;
import info.sybevex.komoro.navigation.settings.Layouts;

/**
 * Overlay for flags / markers to display on the map.
 * 
 */
public class MarkerOverlay extends Overlay
{
	private Bitmap icon = null;
	private Bitmap highlightIcon = null;
	private Bitmap alternateIcon = null;
	private GeoPoint point;
	private CampaignData info = null;
	private long goalId = 0;

	/**
	 * This paint is static and shared by all markers. The first constructor call creates it with
	 * anti-aliasing.
	 */
	private static Paint paint = null;
	private int mode;
	private int width;
	private int height;

	/**
	 * Instantiates a new marker overlay.
	 * 
	 * @param icon
	 *            Image to draw at the location
	 * @param point
	 *            Location to draw the icon at
	 * @param info
	 *            Campaign info of the marker
	 * @param width
	 *            Width of icon.
	 * @param height
	 *            Height of icon.
	 */
	public MarkerOverlay(Bitmap icon, GeoPoint point, CampaignData info,
			int width, int height)
	{
		this.icon = icon;
		this.point = point;
		this.info = info;
		this.width = width;
		this.height = height;
		if (paint == null)
		{
			paint = new Paint();
			paint.setAntiAlias(true);
		}
	}

	/**
	 * Gets the point.
	 * 
	 * @return The location that this marker is placed at.
	 */
	public final GeoPoint getPoint()
	{
		return point;
	}

	/**
	 * Sets the mode for this marker.
	 * 
	 * @param mode
	 *            Mode for this marker.
	 */
	public final void setMode(int mode)
	{
		this.mode = mode;
	}

	/**
	 * Sets the goal spot id.
	 * 
	 * @param goalId
	 *            Id of the route's goal spot, which the category filter
	 *            does not hide.
	 */
	public final void setGoalId(long goalId)
	{
		this.goalId = goalId;
	}

	/**
	 * Sets the image drawn beneath the icon when the campaign info has a
	 * recent campaign.
	 * 
	 * @param img
	 *            The image to use
	 */
	public final void setHighlightIcon(Bitmap img)
	{
		this.highlightIcon = img;
	}

	/**
	 * Gets the campaign info.
	 * 
	 * @return The campaign information associated with this marker
	 */
	public final CampaignData getInfo()
	{
		return info;
	}

	/**
	 * Sets the image drawn beneath the icon when the campaign info has
	 * campaigns but no recent one.
	 * 
	 * @param alternateIcon
	 *            The image to draw
	 */
	public final void setAlternateIcon(Bitmap alternateIcon)
	{
		this.alternateIcon = alternateIcon;
	}

	/**
	 * Gets the mode of this marker.
	 * 
	 * @return The mode
	 */
	public final int getMode()
	{
		return mode;
	}

	/**
	 * Gets the width.
	 * 
	 * @return Width of this icon
	 */
	public final int getWidth()
	{
		return width;
	}

	/**
	 * Gets the height.
	 * 
	 * @return Height of this icon
	 */
	public final int getHeight()
	{
		return height;
	}

	/**
	 * Draws this overlay on the map display. Does not draw when the mode is
	 * not 0 and the campaign info matches the filter.
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{

		// A marker with a nonzero mode is hidden when its info matches the filter. Markers without
		// info, such as log points, are not filtered.
		if (mode != 0 && info != null
				&& AppUtils.isFilteredOut(info, goalId))
		{
			return;
		}

		Point screenPts = mapView.getProjection().toPixels(point, null);
		if (mode == 0
				&& !Layouts.northUp)
		{

			// The square canvas is twice the larger side so the icon stays inside it when rotated.
			// For example, a 20x30 icon gives s=60 with its centre at 30.
			int s = Math.max(width * 2, height * 2);
			int centerX = s / 2;
			// A new bitmap is allocated on every draw in this mode.
			Bitmap bmp = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bmp);
			c.rotate(NavigationSettings.getOrientationSensor()
					.getHeading(), centerX, centerX);
			// The icon's bottom edge sits 6 scaled pixels below the centre, and the heading
			// rotation is around that centre.
			c.drawBitmap(icon, centerX - (width / 2),
					centerX
							- height
							+ NavigationSettings
									.getScaledDensity()
							* 6, new Paint());
			// The square is centred on the marker point.
			canvas.drawBitmap(bmp, screenPts.x - centerX,
					screenPts.y - centerX, paint);
		}
		else
		{
			// The highlight and alternate backgrounds are skipped at zoom level 2 or when info is
			// null.
			if (info != null
					&& NavigationSettings.getNaviMode() != 2)
			{
				if (info.hasRecentCampaign())
				{
					if (highlightIcon != null)
					{
						canvas.drawBitmap(highlightIcon,
								screenPts.x - (width / 2),
								screenPts.y - height, paint);
					}
				}
				else
				{
					if (info.getCampaigns().size() > 0)
					{
						if (alternateIcon != null)
						{
							canvas.drawBitmap(
									alternateIcon,
									screenPts.x - (width / 2),
									screenPts.y
											- height, paint);
						}
					}
				}
			}
			// The icon is always drawn last, so it sits over any background. Its bottom centre is
			// on the point.
			canvas.drawBitmap(icon, screenPts.x - (width / 2),
					screenPts.y - height, paint);
		}
	}
}
