package info.sybevex.komoro.navigation.common;

import java.util.ArrayList;

/**
 * 地点データを保持するクラス.
 */
public final class PlaceInfo extends ContentBase {
	
	// プロパティ
	private String name2 = "";
	private String description = "";
	private String imageUrl = "";
	/**
	 * Created once and returned by reference from getItems, so callers that change the returned
	 * list change this place's items.
	 */
	private ArrayList items = new ArrayList();
	private boolean visible = true;		// 地点データの表示フラグ

	/**
	 * Zero is the default, so a place whose coordinates were never set reads as 0, 0.
	 */
	private double latitude = 0;
	private double longitude = 0;

	private long timestamp = 0;

	/** Default Constructor. */
	public PlaceInfo() {
		super();
	}

	public void setLatitude(final double latitude) { this.latitude = latitude; }
	public void setVisible(final boolean isVisible) { this.visible = isVisible; }
	public void setLongitude(final double longitude) { this.longitude = longitude; }
	public void setTimestamp(final long timestamp) { this.timestamp = timestamp; }

	public void setName2(final String title) { this.name2 = title; }
	public String getName2() {
		return this.name2;
	}

	public void setDescription(final String description) { this.description = description; }
	public String getDescription() {
		return this.description;
	}
	public void setImageUrl(final String imageUrl) { this.imageUrl = imageUrl; }
	public String getImageUrl() {
		return this.imageUrl;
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
	public long getTimestamp() {
		return this.timestamp;
	}
}
