/*
 * Value object for one event that holds its texts, location, distance and bearing, ID lists and
 * campaign states, and builds server URLs for its data file and media file from the area selected
 * in NavigationSettings. updateDistance measures from a device Location to the stored RoutePoint.
 * getLatestCampaign picks the campaign with the latest date, and hasRecentCampaign checks whether
 * that date lies within three hours of the current GMT time. The ID lists and the campaign list
 * are returned as the fields themselves, so callers fill them in place.
 */
package info.sybevex.komoro.navigation.common;

import android.location.Location;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.campaign.CampaignState;
import info.sybevex.komoro.navigation.helper.AppUtils;
import info.sybevex.komoro.navigation.location.RoutePoint;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/** イベント VO クラス */
public final class CampaignData extends ContentBase {
	private String title = "";		// タイトル
	private String summary = "";		// サマリ
	private int category = 0;		// カテゴリ
	private RoutePoint location = new RoutePoint();		// 位置情報
	/**
	 * Starts at -1 until setDistance or updateDistance assigns a value.
	 */
	private float distance = -1.0f;		// 距離
	private float bearing = 0.0f;		// 進行速度
	private String mediaFile = "";		// メディアファイル名
	private String explanationUrl = "";		// 地域
	private String bannerUrl = "";		// 地点
	private String bannerLink = "";		// コード
	private ArrayList categories = new ArrayList();			// カテゴリID一覧
	private ArrayList pois = new ArrayList();				// スポットID一覧
	private ArrayList subCategoryIds = new ArrayList();				// イベントID一覧
	/**
	 * Boxed, so setMainCategory can also store null; starts at -1.
	 */
	private Long mainCategory = -1l;		// タイムスタンプ
	private int count = 0;		// 件数

	private ArrayList campaigns = new ArrayList();		// キャンペーン情報一覧

	/** コンストラクタ */
	public CampaignData() { 
		super();
	}

	/** 距離を設定する */
	public final void setDistance(float value) {
		distance = value;
	}

	/** カテゴリを設定する */
	public final void setCategory(int value) {
		category = value;
	}

	/** 距離を再計算する */
	public final void updateDistance(Location location) {
		// The provider string only labels the Location; distanceTo uses just the latitude and
		// longitude copied from the stored RoutePoint.
		Location targ = new Location("tag");
		targ.setLatitude(this.location.getLatitude());
		targ.setLongitude(this.location.getLongitude());
		// Result is in metres and overwrites any value given through setDistance.
		distance = location.distanceTo(targ);
	}

	/** タイムスタンプを設定する */
	public final void setMainCategory(Long value) {
		mainCategory = value;
	}

	/** シーケンスより所持するキャンペーン情報を検索する */
	public final CampaignState findCampaign(long sequence) {
		// Linear scan that returns the first campaign whose sequence matches, or null when none
		// does; later duplicates are never reached.
		for (Iterator iterator = campaigns.iterator(); iterator.hasNext(); ) {
			CampaignState campaign = (CampaignState)iterator.next();
			if (campaign.getSequence() == sequence)
				return campaign;
		}
		return null;
	}

	/** 進行速度を設定する */
	public final void setBearing(float value) {
		bearing = value;
	}

	/** 件数を設定する */
	public final void setCount(int value) {
		count = value;
	}

	/** データのパスを取得する */
	@Override
	public final String getPath() {
		// Empty when the base path is null or empty. Otherwise it is the selected area's image
		// URL, a slash, then the base path.
		String path = "";
		// For area path P and base path x the result is "P/x"; a null or empty base path gives ""
		// without touching the selected area.
		if (super.getPath() != null && super.getPath().length() != 0) {
			path += NavigationSettings.findSelectedArea().getPath() + "/";
			path += super.getPath();
		}
		
		return path;
	}

	/** データのファイル名を取得する */
	@Override
	public final String getFileName() {
		String fileName = "";
		// A null or empty base file name gives "" with no URL; otherwise the base file name is
		// appended to the query exactly as stored, with no URL encoding.
		if (super.getFileName() != null && super.getFileName().length() != 0) {
			// イベント用ファイル取得 URL
			fileName += NavigationSettings.findSelectedArea().getFileName();

			// 言語情報を設定
			fileName += ("?c_lang=" + Integer.toString(NavigationSettings.findLocaleIndex(NavigationSettings.getCurrentLocale())));

			// ファイル名を設定
			fileName += ("&file=" + super.getFileName());

			// キーを設定
			fileName += ("&key=" + "YOUR_FILE_KEY");
		}
		
		return fileName;
	}

	/** タイトルを設定する */
	public final void setTitle(String value) {
		title = value;
	}

	/** タイトルを取得する */
	public final String getTitle() {
		return title;
	}

	/** サマリを設定する */
	public final void setSummary(String value) {
		summary = value;
	}

	/** サマリを取得する */
	public final String getSummary() {
		return summary;
	}

	/** 位置情報を取得する */
	public final RoutePoint getLocation() {
		return location;
	}

	/** マルチメディアファイルのファイル名を設定する */
	public final void setMediaFile(String value) {
		mediaFile = value;
	}

	/** 距離を取得する */
	public final float getDistance() {
		return distance;
	}

	/** 地域名を設定する */
	public final void setExplanationUrl(String value) {
		explanationUrl = value;
	}

	/** 速度を取得する */
	public final float getBearing() {
		return bearing;
	}

	/** 地点名を設定する */
	public final void setBannerUrl(String value) {
		bannerUrl = value;
	}

	/** Multimediaファイルの URL を取得する */
	public final String getMediaUrl() {
		// Built like getFileName, but from the area's movie URL and mediaFile; empty when
		// mediaFile is null or empty.
		String mediaUrl = "";
		if (mediaFile != null && mediaFile.length() != 0) {
			// イベント用ファイル取得 URL
			mediaUrl += NavigationSettings.findSelectedArea().getMovieUrl();

			// 言語情報を設定
			mediaUrl += ("?c_lang=" + Integer.toString(NavigationSettings.findLocaleIndex(NavigationSettings.getCurrentLocale())));

			// ファイル名を設定
			mediaUrl += ("&file=" + mediaFile);

			// キーを設定
			mediaUrl += ("&key=" + "YOUR_MEDIA_KEY");
		}
		
		return mediaUrl;
	}

	/** コードを設定する */
	public final void setBannerLink(String value) {
		bannerLink = value;
	}

	/** 地域名を取得する */
	public final String getExplanationUrl() {
		return explanationUrl;
	}

	/** 地点名を取得する */
	public final String getBannerUrl() {
		return bannerUrl;
	}

	/** コードを取得する */
	public final String getBannerLink() {
		return bannerLink;
	}

	/** カテゴリIDの一覧を取得する */
	public final ArrayList getCategories() {
		return categories;
	}

	/** スポットIDの一覧を取得する */
	public final ArrayList getPois() {
		return pois;
	}

	/** イベントIDの一覧を取得する */
	public final ArrayList getSubCategoryIds() {
		return subCategoryIds;
	}

	/** タイムスタンプを取得する */
	public final Long getMainCategory() {
		return mainCategory; 
	}

	/** 件数を取得する */
	public final int getCount() {
		return count;
	}

	/** キャンペーン情報一覧を取得する */
	public final ArrayList getCampaigns() {
		return campaigns;
	}

	/** 最新のキャンペーンを取得する */
	public final CampaignState getLatestCampaign() {
		CampaignState latestCampaign = null;
		if (campaigns != null && campaigns.size() != 0) {
			// Seeded with the first entry; another entry replaces it only when both dates are
			// non-null and strictly later, so ties keep the earlier position and a null date on
			// the current pick is never replaced.
			latestCampaign = (CampaignState)campaigns.get(0);
			for(Iterator iterator = campaigns.iterator(); iterator.hasNext(); ) {
				CampaignState campaign = (CampaignState)iterator.next();
				if (campaign.getDate() != null && latestCampaign.getDate() != null && campaign.getDate().after(latestCampaign.getDate())) {
					latestCampaign = campaign;
				}
			}
		}
		return latestCampaign;
	}

	/** 最新のキャンペーンが直近(3時間以内)であるか */
	public final boolean hasRecentCampaign() {
		CampaignState campaign = getLatestCampaign();
		// No campaigns at all counts as not recent.
		if (campaign == null) 
			return false;

		Date date = AppUtils.getGmtDate();
		Date campaignDate = campaign.getDate();
		// Starts at Long.MAX_VALUE so that a missing date on either side fails the check below.
		Long diff = Long.MAX_VALUE;

		if (date != null && campaignDate != null) {
			// The absolute value makes campaigns dated up to three hours ahead count as recent as
			// well.
			diff = Math.abs(date.getTime() - campaignDate.getTime());
		}
		// 10800000 ms is 3 h: a campaign 2 h old (7200000) passes, while one 3 h 1 s old
		// (10801000) fails.
		return (diff <= 10800000L);
	}
}
