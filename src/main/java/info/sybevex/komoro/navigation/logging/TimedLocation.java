/*
 * Stores a coordinate pair with the hour, minute and second of the device clock at construction;
 * only the coordinates have getters.
 */
package info.sybevex.komoro.navigation.logging;

import java.util.Calendar;

/**
 * 生成時刻つきの位置情報を保持するクラス.
 */
public final class TimedLocation {
	// プロパティ
	
	private double latitude = 0;
	private double longitude = 0;
	private int hour = 0;
	private int minute = 0;
	private int second = 0;
	
	// コンストラクタ
	public TimedLocation(final double latitude, final double longitude) {
		super();
		this.latitude = latitude;
		this.longitude = longitude;
		// The three time fields come from one Calendar snapshot, so they stay consistent with each
		// other.
		final Calendar now = Calendar.getInstance();
		this.hour = now.get(Calendar.HOUR_OF_DAY);
		this.minute = now.get(Calendar.MINUTE);
		this.second = now.get(Calendar.SECOND);
	}

	// プログラム
	
	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
}
