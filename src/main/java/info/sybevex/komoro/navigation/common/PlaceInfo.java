/*
 * Plain holder for one place: its URLs, coordinates, radius, a visibility flag and an item list,
 * on top of whatever ContentBase provides. Every setter stores its argument as given, with no
 * checks. getItems hands out the stored list itself, so callers add items to it directly.
 */
package info.sybevex.komoro.navigation.common;

import java.util.ArrayList;

/**
 * 地点データを保持するクラス.
 */
public final class PlaceInfo extends ContentBase {
	
	// プロパティ
	private String cgiUrl = "";
	private String formUrl = "";
	private String movieUrl = "";
	private ArrayList items = new ArrayList();
	/**
	 * Defaults to true, so a new place counts as visible until setVisible(false) is called.
	 */
	private boolean visible = true;		// 地点データの表示フラグ

	private double latitude = 0;
	private double longitude = 0;

	private long radius = 0;

	/** Default Constructor. */
	public PlaceInfo() {
		super();
	}

	public void setLatitude(final double latitude) { this.latitude = latitude; }
	public void setVisible(final boolean isVisible) { this.visible = isVisible; }
	public void setLongitude(final double longitude) { this.longitude = longitude; }
	public void setRadius(final long radius) { this.radius = radius; }

	public void setCgiUrl(final String cgiUrl) { this.cgiUrl = cgiUrl; }
	public String getCgiUrl() {
		return this.cgiUrl;
	}

	public void setFormUrl(final String formUrl) { this.formUrl = formUrl; }
	public String getFormUrl() {
		return this.formUrl;
	}
	public void setMovieUrl(final String movieUrl) { this.movieUrl = movieUrl; }
	public String getMovieUrl() {
		return this.movieUrl;
	}

	public ArrayList getItems() {
		return this.items;
	}
	public boolean isVisible() {
		return this.visible;
	}
	public double getLatitude() {
		return this.latitude;
	}
	public double getLongitude() {
		return this.longitude;
	}
	public long getRadius() {
		return this.radius;
	}
}
