/*
 * Holds the app's loaded tag and route lists, its file and URL settings, and the current position
 * in one object. The parse methods fill the lists from XML streams through XmlParser, but only
 * when a list is empty or has been flagged by markAllStale. The find and point methods then search
 * those lists by ID. applyRouteLocation links the two halves by copying a selected route's
 * coordinates into the stored position.
 */
package info.sybevex.komoro.navigation.common;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

import info.sybevex.komoro.navigation.helper.XmlParser;
import info.sybevex.komoro.navigation.logging.AppLogger;
import info.sybevex.komoro.navigation.route.Route;

/**
 * アプリのデータを集約しているクラス.
 */
public final class LocalData {
	
	// 保持データ
	private String areaId = "";
	private String cgiUrl = "";
	private String formUrl = "";
	private String contentsFile = "contents.xml";
	private String routesFile = "routes.xml";
	private String keywordsFile = "keywords.xml";
	
	/**
	 * Raw lists: findTag casts elements of tags to CampaignData, and the route methods cast
	 * elements of routes to Route, so any other element type causes a ClassCastException.
	 */
	private ArrayList tags = new ArrayList();
	private ArrayList routes = new ArrayList();
	private ArrayList places = new ArrayList();
	// 更新フラグ
	private boolean tagsStale = false;
	private boolean routesStale = false;
	private boolean fullyStale = false;
	// 未使用
	private String[] keywordList = null;
	private String[] areaNames = null;
	// 位置情報
	private double latitude = 0;
	private double longitude = 0;
	
	/**
	 * タグデータをIDで検索します.
	 * @param tagId 選択したタグのID
	 * @return 該当するタグデータ／無い場合は null
	 */
	public final CampaignData findTag(final long tagId) {
		CampaignData tag = null;
		Iterator iter = tags.iterator();
		while (iter.hasNext()) {
			CampaignData temp = (CampaignData) iter.next();
			if (temp.getId() == tagId) {
				tag = temp;
				break;
			}
		}
		return tag;
	}
	
	/**
	 * IDが一致し、選択状態にあるルートデータを検索します.
	 * 該当が無い場合は Route.getInstance() の値を返します。
	 * @param routeId 選択したルートのID
	 * @return 選択したルートのデータ
	 */
	public final Route findRoute(final long routeId) {
		if (routes == null) {
			Route r = Route.getInstance();
			return r;
		}
		Iterator iter = routes.iterator();
		while (iter.hasNext()) {
			Route route = (Route) iter.next();
			if (route.getId() == routeId && route.isSelected()) {
				return route;
			}
		}
		return Route.getInstance();
	}
	
	/**
	 * 地域IDを設定します.
	 * @param id 地域ID
	 */
	public final void setAreaId(final String id) {
		this.areaId = id;
	}

	/**
	 * データファイル格納パスを設定します.
	 * @param url データファイル格納パス
	 */
	public final void setCgiUrl(final String url) {
		this.cgiUrl = url;
	}
	
	/**
	 * データファイル格納パスを取得します.
	 * @return String データファイル格納パス
	 */
	public final String getCgiUrl() {
		return this.cgiUrl;
	}

	/**
	 * 位置情報（緯度）を設定します.
	 * @param latitude 緯度[度数 (例：北緯 36°24'40"の場合 → 36 + (24 / 60)+ (40 / 3600))]
	 */
	public final void setLatitude(final double latitude) {
		this.latitude = latitude;
	}
	
	/**
	 * 位置情報（経度）を設定します.
	 * @param longitude 経度[度数 (例：東経 140°47'40"の場合 → 140 + (47 / 60)+ (40 / 3600))]
	 */
	public final void setLongitude(final double longitude) {
		this.longitude = longitude;
	}
	
	/**
	 * 位置情報（緯度）を取得します.
	 * @return latitude 緯度[度数 (例：北緯 36°24'40"の場合 → 36 + (24 / 60)+ (40 / 3600))]
	 */
	public final double getLatitude() {
		return this.latitude;
	}
	
	/**
	 * 位置情報（経度）を取得します.
	 * @return longitude 経度[度数 (例：東経 140°47'40"の場合 → 140 + (47 / 60)+ (40 / 3600))]
	 */
	public final double getLongitude() {
		return this.longitude;
	}
	
	/**
	 * UTCとの時差を示す文字列を設定します.
	 * @param url 時差文字列
	 */
	public final void setFormUrl(final String url) {
		this.formUrl = url;			// 形式変換せずそのまま保存
	}

	/**
	 * ルートデータリストを返します.
	 * @return ルートデータリスト
	 */
	public final ArrayList getRoutes() {
		return this.routes;
	}
	
	/**
	 * タグデータリストを返します.
	 * @return タグデータリスト
	 */
	public final ArrayList getTags() {
		return this.tags;
	}
	
	/**
	 * 全データリストの消去フラグを設定します.
	 * 次回のパース時に保持データを消去して読み込み直します。
	 */
	public final void markAllStale() {
		this.routesStale = true;
		this.tagsStale = true;
		this.fullyStale = true;
	}

	/**
	 * ルートの座標リストを取得します.
	 * 該当が無い場合は null を返します。
	 * @param routeId 選択したルートのID
	 * @param type 取得する座標リストの種別(0, 1, 2)
	 * @return 座標リストオブジェクト
	 */
	public final ArrayList getRoutePoints(final long routeId, final int type) {
		if (routes.size() == 0) {
			return null;
		}
		ArrayList points = null;
		Iterator iter = routes.iterator();
		while (iter.hasNext()) {
			Route route = (Route) iter.next();
			if (route.getId() != routeId) {
				continue;
			}
			if (type == 0) {
				points = route.getLeadPoints();
			} else if (type == 1) {
				points = route.getPoints();
			} else if (type == 2) {
				points = route.getTrailPoints();
			}
			break;
		}
		return points;
	}

	/**
	 * 指定ルートの座標を位置情報に設定します.
	 * 緯度・経度のいずれかが 0 の場合は設定しません。
	 * @param routeId 選択したルートのID
	 */
	public final void applyRouteLocation(final long routeId) {
		Route r = findRoute(routeId);
		if (r != null) {
			if ((r.getLatitude() != 0) && (r.getLongitude() != 0)) {
				this.latitude = r.getLatitude();
				this.longitude = r.getLongitude();
			}
		}
	}
	
	/**
	 * タグデータのストリームをパースしてタグデータリストに追加します.
	 * ストリームは処理後に閉じられます。
	 * @param in xmlファイルストリーム
	 */
	public final void parseTagData(final InputStream in) {
		InputStreamReader kmlStream = null;
		try {
			// Loaded data that is not marked stale is kept. On this path the stream is not read,
			// but it is closed below.
			if (!this.tags.isEmpty() && !this.tagsStale) {
				return;
			}
			if (this.tagsStale) {
				this.tags.clear();
			}
			// A null stream after a stale clear leaves the list empty with the flag still set.
			if (null == in) {
				return;
			}
			kmlStream = new InputStreamReader(in);
			XmlParser.parseTagData(this.tags, kmlStream);
			this.tagsStale = false;
		} catch (final Exception e1) {
			AppLogger.getInstance().logException("LocalData.parseTagData1:", e1);
		} finally {
			// A non-null input stream is closed before the reader, including after the early
			// return for already loaded data.
			if (null != in) {
				try {
					in.close();
				} catch (final Exception e2) {
					AppLogger.getInstance().logException("LocalData.parseTagData2:", e2);
				}
			}
			if (null != kmlStream) {
				try {
					kmlStream.close();
				} catch (final Exception e3) {
					AppLogger.getInstance().logException("LocalData.parseTagData3:", e3);
				}
			}
		}
	}
	
	/**
	 * ルートデータのストリームをパースしてルートデータリストに追加します.
	 * ストリームは処理後に閉じられます。
	 * @param in xmlファイルストリーム
	 */
	public final void parseRouteData(final InputStream in) {
		InputStreamReader kmlStream = null;
		try {
			if (!this.routes.isEmpty() && !this.routesStale) {
				return;
			}
			if (this.routesStale) {
				this.routes.clear();
			}
			if (null == in) {
				return;
			}
			kmlStream = new InputStreamReader(in);
			XmlParser.parseRouteData(this.routes, kmlStream);
			this.routesStale = false;
		} catch (final Exception e1) {
			AppLogger.getInstance().logException("LocalData.parseRouteData1:", e1);
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (final Exception e2) {
					AppLogger.getInstance().logException("LocalData.parseRouteData2:", e2);
				}
			}
			if (null != kmlStream) {
				try {
					kmlStream.close();
				} catch (final Exception e3) {
					AppLogger.getInstance().logException("LocalData.parseRouteData3:", e3);
				}
			}
		}
	}
}
