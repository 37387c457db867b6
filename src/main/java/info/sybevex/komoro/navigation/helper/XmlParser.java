package info.sybevex.komoro.navigation.helper;

import android.util.Xml;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.campaign.CampaignState;
import info.sybevex.komoro.navigation.common.CampaignData;
import info.sybevex.komoro.navigation.common.CategoryItem;
import info.sybevex.komoro.navigation.common.PlaceInfo;
import info.sybevex.komoro.navigation.common.Tag;
import info.sybevex.komoro.navigation.common.TreeNodeImpl;
import info.sybevex.komoro.navigation.logging.AppLogger;
import info.sybevex.komoro.navigation.location.RoutePoint;
import info.sybevex.komoro.navigation.location.TurnType;
import info.sybevex.komoro.navigation.route.Route;
import info.sybevex.komoro.navigation.route.RouteState;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * xml要素解析器
 */
public final class XmlParser {

	/**
	 * 経路情報のパス要素を座標値に変換する。
	 * 
	 * @param pathText
	 *            パス要素
	 * @param points
	 *            座標リスト
	 */
	private static void parsePathPoints(String pathText, ArrayList points) {
		// Null input does nothing. Tokens are split on single spaces, so a run of spaces leaves
		// empty tokens, which are skipped below.
		if (null == pathText || null == points) {
			return;
		}

		pathText = pathText.trim();
		String[] coordinates = pathText.split(" ");
		for (int i = 0; i < coordinates.length; i++) {
			if (coordinates[i].trim().length() == 0) {
				continue;
			}

			// Each token is longitude,latitude,turn code,time; for 139.70,35.66,1,120 this gives
			// longitude 139.70, latitude 35.66, time 120 and a right turn.
			String[] values = coordinates[i].trim().split(",");
			RoutePoint point = new RoutePoint();
			// Fields are set in order and the first parse failure stops the rest, so a token like
			// 139.70,35.66 keeps its coordinates but gets no time or turn; the point is still
			// added below.
			try {
				point.setLongitude(Double.parseDouble(values[0]));
				point.setLatitude(Double.parseDouble(values[1]));
				int tn = Integer.parseInt(values[2]);
				point.setTime(Long.parseLong(values[3]));
				// The turn is set only after the time has parsed; any code other than 1 or 2,
				// including 0, gives a normal point.
				switch (tn) {
				case 1:
					point.setTurn(TurnType.RightTurn);
					break;
				case 2:
					point.setTurn(TurnType.LeftTurn);
					break;
				default:
					point.setTurn(TurnType.Normal);
					break;
				}
			} catch (Exception e) {

			}
			points.add(point);
		}
	}

	/**
	 * タグ一覧情報のXML表記からタグ情報を作成する。
	 * 
	 * @param tags
	 *            タグ一覧
	 * @param reader
	 *            読み出し
	 */
	public static void parseTagData(ArrayList tags, Reader reader) {
		// index always points at the last Content appended; a field that comes before the first
		// Content fails on get(-1) and ends parsing through the catch below.
		CampaignData newTag = null;
		int index = -1;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(reader);
			String text = "";
			// 処理中のイベントタイプを取得
			int eventType = parser.getEventType();

			// 終了判定(END_DOCUMENT定義値と比較)
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagname = "";
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT: // 文章(XMLデータ)の始まり
					break;
				case XmlPullParser.START_TAG: // タグの始まり
					tagname = parser.getName();
					// Container tags step onto the following event and continue, so the loop
					// handles that event itself instead of stepping past it.
					if (tagname.equals("Contents")) {
						eventType = parser.next();
						text = parser.getText();
						continue;
					}
					// Every Content appends a new record to the caller's list; the list is never
					// cleared here, so repeated calls accumulate.
					if (tagname.equals("Content")) {
						newTag = new CampaignData();
						tags.add(newTag);
						index = tags.size() - 1;

						eventType = parser.next();
						text = parser.getText();
						continue;
					}
					// Leaf elements step onto their text. An empty element reads as an empty string,
					// and the numeric parsers below then throw and end parsing.
					eventType = parser.next();
					text = parser.getText();
					if (null == text) {
						text = "";
					}
					// A Detail opens a new category; MemoTitle, Memo, MemoType and DisplayIndex
					// then fill in the last one and fail if no Detail came before them.
					if (tagname.equals("Detail")) {
						CategoryItem detail = new CategoryItem();
						((CampaignData) tags.get(index)).getCategories().add(detail);
					} else if (tagname.equals("MemoTitle")) {
						ArrayList info = ((CampaignData) tags.get(index)).getCategories();
						((CategoryItem) info.get(info.size() - 1)).setName(text);
					} else if (tagname.equals("Memo")) {
						ArrayList info = ((CampaignData) tags.get(index)).getCategories();
						((CategoryItem) info.get(info.size() - 1)).setUrl(text);
					} else if (tagname.equals("Id")) {
						((CampaignData) tags.get(index)).setId(Long.parseLong(text));
					} else if (tagname.equals("Latitude")) {
						((CampaignData) tags.get(index)).getLocation().setLatitude(Double.parseDouble(text));
					} else if (tagname.equals("Longitude")) {
						((CampaignData) tags.get(index)).getLocation().setLongitude(Double.parseDouble(text));
					} else if (tagname.equals("Name")) {
						// A backslash followed by n in the text becomes a real line break. The
						// extra step and continue land on the element's end tag.
						if (null != text) {
							((CampaignData) tags.get(index)).setName(text.replace("\\n", "\n"));
						} else {
							((CampaignData) tags.get(index)).setName(text);
						}
						eventType = parser.next();
						continue;
					} else if (tagname.equals("Furigana")) {
						if (null != text) {
							((CampaignData) tags.get(index)).setTitle(text.replace("\\n", "\n"));
						} else {
							((CampaignData) tags.get(index)).setTitle(text);
						}
						eventType = parser.next();
						continue;
					} else if (tagname.equals("Outline")) {
						if (null != text) {
							((CampaignData) tags.get(index)).setSummary(text.replace("\\n", "\n"));
						} else {
							((CampaignData) tags.get(index)).setSummary(text);
						}
						eventType = parser.next();
						continue;
					} else if (tagname.equals("Details")) {
						// Details holds child elements; the generic step has already moved past
						// its start tag, so continuing lets the next event be handled without
						// another step.
						continue;
					} else if (tagname.equals("MemoType")) {
						ArrayList info = ((CampaignData) tags.get(index)).getCategories();
						((CategoryItem) info.get(info.size() - 1)).setCategoryId(Integer.parseInt(text));
					} else if (tagname.equals("DisplayIndex")) {
						ArrayList info = ((CampaignData) tags.get(index)).getCategories();
						((CategoryItem) info.get(info.size() - 1)).setSortOrder(Integer.parseInt(text));
					} else if (tagname.equals("Type")) {
						((CampaignData) tags.get(index)).setCategory(Integer.parseInt(text));
					} else if (tagname.equals("Image")) {
						((CampaignData) tags.get(index)).setPath(text);
					} else if (tagname.equals("Sound")) {
						((CampaignData) tags.get(index)).setFileName(text);
					} else if (tagname.equals("Animation")) {
						((CampaignData) tags.get(index)).setMediaFile(text);
					} else if (tagname.equals("ExpanitionURL")) {
						((CampaignData) tags.get(index)).setExplanationUrl(text);
					} else if (tagname.equals("BannerURL")) {
						((CampaignData) tags.get(index)).setBannerUrl(text);
					} else if (tagname.equals("AdvertisementURL")) {
						((CampaignData) tags.get(index)).setBannerLink(text);
					} else if (tagname.equals("RelationId")) {
						((CampaignData) tags.get(index)).getPois().add(Long.parseLong(text));
					} else if (tagname.equals("SubCategoryId")) {
						((CampaignData) tags.get(index)).getSubCategoryIds().add(Long.parseLong(text));
					} else if (tagname.equals("Priority")) {
						// Priority 1 makes the last SubCategoryId read so far the main category,
						// truncated to a multiple of 1000000: 12345678 / 1000000 = 12, times
						// 1000000 gives 12000000. Priority must therefore come after at least one
						// SubCategoryId.
						if (text.equals("1")) {
							int i = ((CampaignData) tags.get(index)).getSubCategoryIds().size() - 1;
							long h = ((Long) ((CampaignData) tags.get(index)).getSubCategoryIds().get(i)).longValue() / 1000000L;
							h = h * 1000000L;
							((CampaignData) tags.get(index)).setMainCategory(Long.valueOf(h));
						}
						eventType = parser.next();
						continue;
					}
					break;
				case XmlPullParser.END_TAG: // タグの終わり
					break;
				case XmlPullParser.TEXT: // タグの中の文字
					break;
				}
				eventType = parser.next();
			}

			for (CampaignData tag : (ArrayList<CampaignData>) tags) {
				// Content whose main category is still -1 takes its first SubCategoryId, truncated the
				// same way. Content with no SubCategoryId keeps -1. This pass runs only when the
				// whole document parsed.
				if (tag.getMainCategory().longValue() != (long) -1 || tag.getSubCategoryIds().size() <= 0) {
					continue;
				}
				long h = ((Long) tag.getSubCategoryIds().get(0)).longValue() / 1000000L;
				h = h * 1000000L;
				tag.setMainCategory(Long.valueOf(h));
			}
		} catch (Exception e) {
			// Any failure, including an Error, is logged and swallowed; records appended before it
			// stay in the list, possibly half filled.
			AppLogger.getInstance();
			AppLogger.logException("XMLParser.parseTagData:", e);
		} catch (Error err) {
			AppLogger.getInstance();
			AppLogger.logException("XMLParser.parseTagData:", err);
		}
	}

	/**
	 * カテゴリ一覧情報のXML表記からカテゴリ情報を作成する。
	 * 
	 * @param categories
	 *            カテゴリ一覧
	 * @param reader
	 *            読み出し
	 */
	public static void parseCategoryData(List categories, Reader reader) {

		// main and sub hold the category and subcategory currently open; a field that comes before
		// the first Category or SubCategory start tag hits a null reference and ends parsing.
		TreeNodeImpl main = null;
		TreeNodeImpl sub = null;
		try {
			// The caller's list is emptied first, so afterwards it holds only this document's
			// categories.
			categories.removeAll(categories);

			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(reader);
			// 処理中のイベントタイプを取得
			int eventType = parser.getEventType();

			// 終了判定(END_DOCUMENT定義値と比較)
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// getName is read for every event but is used only for start and end tags.
				String tag = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT: // 文章(XMLデータ)の始まり
					break;
				case XmlPullParser.START_TAG: // タグの始まり
					if (tag.equals("Category")) {
						main = new TreeNodeImpl();
					} else if (tag.equals("SubCategory")) {
						sub = new TreeNodeImpl();
					} else {
						// Any other start tag is treated as a leaf: this step reaches its text and
						// the loop's own step reaches its end tag. An empty Id or SubCategoryId
						// gives null text, which Long.parseLong rejects.
						parser.next();
						if (tag.equals("Id")) {
							main.id = Long.parseLong(parser.getText());
						} else if (tag.equals("Name")) {
							main.name = parser.getText();
						} else if (tag.equals("SubCategoryId")) {
							sub.id = Long.parseLong(parser.getText());
						} else if (tag.equals("SubCategoryName")) {
							sub.name = parser.getText();
						}
					}
					break;
				case XmlPullParser.END_TAG: // タグの終わり
					// A category joins the list only at its end tag, after its subcategories are
					// attached, so a failure inside a category drops that category.
					if (tag.equals("Category")) {
						categories.add(main);
					} else if (tag.equals("SubCategory")) {
						// Each subcategory is linked both ways: as a child of the open category,
						// and with that category as its parent.
						main.getChildren().add(sub);
						((TreeNodeImpl) sub).parent = main;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			AppLogger.getInstance();
			AppLogger.logException("XMLParser.parseCategoryData:", e);
		} catch (Error err) {
			AppLogger.getInstance();
			AppLogger.logException("XMLParser.parseCategoryData:", err);
		}
	}

	/**
	 * 経路一覧情報のXML表記から経路情報を作成する。
	 * 
	 * @param routes
	 *            経路一覧
	 * @param reader
	 *            読み出し
	 */
	public static void parseRouteData(ArrayList routes, Reader reader) {
		// newItem is the section created most recently anywhere in the document; section fields
		// that come before the first Section are skipped.
		Route newRoute = null;
		RouteState newItem = null;
		int index = -1;

		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(reader);
			String text = "";
			// 処理中のイベントタイプを取得
			int eventType = parser.getEventType();

			// 終了判定(END_DOCUMENT定義値と比較)
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagname = "";
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT: // 文章(XMLデータ)の始まり
					break;
				case XmlPullParser.START_TAG: // タグの始まり
					tagname = parser.getName();
					if (tagname.equals("Routes")) {
						eventType = parser.next();
						text = parser.getText();
						continue;
					}
					// Each Route appends a new record to the caller's list, and the fields that
					// follow fill in routes.get(index).
					if (tagname.equals("Route")) {
						newRoute = new Route();
						routes.add(newRoute);
						index = routes.size() - 1;

						eventType = parser.next();
						text = parser.getText();
						continue;
					}
					eventType = parser.next();
					text = parser.getText();
					// An empty element reads as an empty string.
					if (null == text) {
						text = "";
					}
					// Coordinates and ids go through the Java number parsers, so an empty element,
					// read as an empty string, throws and ends parsing with the routes read so
					// far.
					if (tagname.equals("StartLatitude")) {
						((Route) routes.get(index)).setLatitude(Double.parseDouble(text));
					} else if (tagname.equals("StartLongitude")) {
						((Route) routes.get(index)).setLongitude(Double.parseDouble(text));
					} else if (tagname.equals("Path")) {
						// Path, StartPath and GoalPath share one format and fill three separate
						// point lists of the current route.
						parsePathPoints(text, ((Route) routes.get(index)).getPoints());
						eventType = parser.next();
						text = parser.getText();
						continue;
					} else if (tagname.equals("StartPath")) {
						parsePathPoints(text, ((Route) routes.get(index)).getLeadPoints());
						eventType = parser.next();
						text = parser.getText();
						continue;
					} else if (tagname.equals("GoalPath")) {
						parsePathPoints(text, ((Route) routes.get(index)).getTrailPoints());
						eventType = parser.next();
						text = parser.getText();
						continue;
					} else if (tagname.equals("Id")) {
						((Route) routes.get(index)).setId(Long.parseLong(text));
					} else if (tagname.equals("Name")) {
						// markSelected is called on every route that carries a Name element.
						if (null != text) {
							((Route) routes.get(index)).setName(text.replace("\\n", "\n"));
						} else {
							((Route) routes.get(index)).setName(text);
						}
						((Route) routes.get(index)).markSelected();
					} else if (tagname.equals("Explanation")) {
						if (null != text) {
							((Route) routes.get(index)).setLabel(text.replace("\\n", "\n"));
						} else {
							((Route) routes.get(index)).setLabel(text);
						}
						eventType = parser.next();
						continue;
					} else if (tagname.equals("StartTagID")) {
						((Route) routes.get(index)).setStartTime(Long.parseLong(text));
					} else if (tagname.equals("GoalID")) {
						((Route) routes.get(index)).setEndTime(Long.parseLong(text));
					} else if (tagname.equals("Image")) {
						((Route) routes.get(index)).setPath(text);
					} else if (tagname.equals("Paths")) {
						// Container elements take a second step here, past whatever follows their
						// start tag, such as indentation, so the loop next meets their first
						// child.
						eventType = parser.next();
						text = parser.getText();
						continue;
					} else if (tagname.equals("Sections")) {
						eventType = parser.next();
						text = parser.getText();
						continue;
					} else if (tagname.equals("Section")) {
						// A Section is appended to the current route's sections and becomes the
						// target of DiaplayIndex, RequiredTime and SightSeenTime.
						newItem = new RouteState();
						((Route) routes.get(index)).getSections().add((RouteState) newItem);
						continue;
					} else if (tagname.equals("DiaplayIndex")) {
						if (null != newItem) {
							newItem.setSortOrder(Integer.parseInt(text));
						}
						eventType = parser.next();
						continue;
					} else if (tagname.equals("RequiredTime")) {
						if (null != newItem) {
							newItem.setRequiredTime(Long.parseLong(text));
						}
						eventType = parser.next();
						continue;
					} else if (tagname.equals("SightSeenTime")) {
						if (null != newItem) {
							newItem.setSightseeingTime(Long.parseLong(text));
						}
						eventType = parser.next();
						continue;
					} else if (tagname.equals("Locales")) {
						eventType = parser.next();
						text = parser.getText();
						continue;
					} else if (tagname.equals("Locale")) {
						((Route) routes.get(index)).getLocaleIds().add(Integer.parseInt(text));
					}
					break;
				case XmlPullParser.END_TAG: // タグの終わり
					break;
				case XmlPullParser.TEXT: // タグの中の文字
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			AppLogger.getInstance();
			AppLogger.logException("XMLParser.parseRouteData:", e);
		} catch (Error err) {
			AppLogger.getInstance();
			AppLogger.logException("XMLParser.parseRouteData:", err);
		}
	}

	/**
	 * コレクション情報のXML表記からコレクション情報を作成する。
	 * 
	 * @param places
	 *            コレクション一覧
	 * @param reader
	 *            読み出し
	 */
	public static void parsePossessionData(ArrayList places, Reader reader) {
		// index points at the last Area appended; the list passed in is appended to, not cleared.
		int index = -1;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(reader);
			String text = "";
			// 処理中のイベントタイプを取得
			int eventType = parser.getEventType();

			// 終了判定(END_DOCUMENT定義値と比較)
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tag = "";
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT: // 文章(XMLデータ)の始まり
					break;
				case XmlPullParser.START_TAG: // タグの始まり
					tag = parser.getName();
					if (tag.equals("Possession")) {
						eventType = parser.next();
						text = parser.getText();
						continue;
					}
					if (tag.equals("Areas")) {
						eventType = parser.next();
						text = parser.getText();
						continue;
					}
					if (tag.equals("Area")) {
						PlaceInfo newPossession = new PlaceInfo();
						places.add(newPossession);
						index = places.size() - 1;

						eventType = parser.next();
						text = parser.getText();
						continue;
					}
					eventType = parser.next();
					text = parser.getText();
					// Unlike the other parsers, null text is not turned into an empty string here,
					// so each branch decides what an empty element means.
					if (tag.equals("LocaleId")) {
						// Each LocaleId adds a tag to the current area; continuing without another
						// step lets the loop handle the text event that follows.
						if (null != text) {
							Tag ti = new Tag();
							ti.setTagId(Long.parseLong(text));
							((PlaceInfo) places.get(index)).getItems().add(ti);
						}
						continue;
					} else if (tag.equals("Name")) {
						// A Name sets the name of the last tag added, not of the area, so it must
						// follow a LocaleId; an empty Name leaves that tag unchanged.
						if (null != text) {
							int n = ((PlaceInfo) places.get(index)).getItems().size() - 1;
							((Tag) ((PlaceInfo) places.get(index)).getItems().get(n)).setTagName(text);
						}
						continue;
					} else if (tag.equals("Id")) {
						((PlaceInfo) places.get(index)).setId(Long.parseLong(text));
					} else if (tag.equals("Free")) {
						((PlaceInfo) places.get(index)).setVisible(text.equals("1"));
					} else if (tag.equals("ImageURL")) {
						// Missing URL text is stored as an empty string, and the numeric fields
						// below default to zero in the same case.
						if (null != text) {
							((PlaceInfo) places.get(index)).setPath(text.replace("\\n", "\n"));
						} else {
							((PlaceInfo) places.get(index)).setPath("");
						}
						eventType = parser.next();
						continue;
					} else if (tag.equals("CGIURL")) {
						if (null != text) {
							((PlaceInfo) places.get(index)).setCgiUrl(text.replace("\\n", "\n"));
						} else {
							((PlaceInfo) places.get(index)).setCgiUrl("");
						}
						eventType = parser.next();
						continue;
					} else if (tag.equals("FormURL")) {
						if (null != text) {
							((PlaceInfo) places.get(index)).setFormUrl(text.replace("\\n", "\n"));
						} else {
							((PlaceInfo) places.get(index)).setFormUrl("");
						}
						eventType = parser.next();
						continue;
					} else if (tag.equals("MovieURL")) {
						if (null != text) {
							((PlaceInfo) places.get(index)).setMovieUrl(text.replace("\\n", "\n"));
						} else {
							((PlaceInfo) places.get(index)).setMovieUrl("");
						}
						eventType = parser.next();
						continue;
					} else if (tag.equals("SoundURL")) {
						if (null != text) {
							((PlaceInfo) places.get(index)).setFileName(text.replace("\\n", "\n"));
						} else {
							((PlaceInfo) places.get(index)).setFileName("");
						}
						eventType = parser.next();
						continue;
					} else if (tag.equals("Latitude")) {
						if (null != text) {
							((PlaceInfo) places.get(index)).setLatitude(Double.parseDouble(text));
						} else {
							((PlaceInfo) places.get(index)).setLatitude(0.0);
						}
						eventType = parser.next();
						continue;
					} else if (tag.equals("Longitude")) {
						if (null != text) {
							((PlaceInfo) places.get(index)).setLongitude(Double.parseDouble(text));
						} else {
							((PlaceInfo) places.get(index)).setLongitude(0.0);
						}
						eventType = parser.next();
						continue;
					} else if (tag.equals("Radius")) {
						if (null != text) {
							((PlaceInfo) places.get(index)).setRadius(Long.parseLong(text));
						} else {
							((PlaceInfo) places.get(index)).setRadius(0L);
						}
						eventType = parser.next();
						continue;
					} else if (tag.equals("Locales")) {
						// Locales only wraps LocaleId elements; continuing lets the loop take the
						// event that follows.
						continue;
					}
					break;
				case XmlPullParser.END_TAG: // タグの終わり
					break;
				case XmlPullParser.TEXT: // タグの中の文字
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			AppLogger.getInstance();
			AppLogger.logException("XMLParser.parsePossessionData:", e);
		} catch (Error err) {
			AppLogger.getInstance();
			AppLogger.logException("XMLParser.parsePossessionData:", err);
		}
	}

	/**
	 * キャンペーン情報のXML表記からキャンペーン情報を作成する。
	 * 
	 * @param tags
	 *            タグ一覧
	 * @param reader
	 *            読み出し
	 * @return 更新したタグ一覧
	 */
	public static List parseCampaignData(ArrayList tags, Reader reader) {
		// statusUtc and campUtc keep the largest StatusUtc and CampUtc strings by
		// String.compareTo; utc is the candidate from the camp being read.
		String statusUtc = "";
		String campUtc = "";
		String utc = "";
		CampaignData newTag = null;
		CampaignState newItem = null;

		// The result gets the content once per kept camp, so one content may appear several times.
		// It may also hold a content that is not in tags when no Id matched.
		List result = new ArrayList();

		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(reader);
			String text = "";
			// 処理中のイベントタイプを取得
			int eventType = parser.getEventType();

			// 終了判定(END_DOCUMENT定義値と比較)
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tag = "";
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT: // 文章(XMLデータ)の始まり
					break;
				case XmlPullParser.START_TAG: // タグの始まり
					tag = parser.getName();
					if (tag.equals("Contents")) {
						break;
					}
					if (tag.equals("Content")) {
						// A fresh record stands in until Id finds the stored content with the same
						// id; if none matches, updates go to this fresh record, which is never
						// added to tags.
						newTag = new CampaignData();
						break;
					}
					if (tag.equals("Id")) {
						eventType = parser.next();
						text = parser.getText();
						if (null != text) {
							// The search stops at the first stored content whose id matches.
							long i = Long.parseLong(text);
							Iterator iter = tags.iterator();
							while (iter.hasNext()) {
								CampaignData info = (CampaignData) iter.next();
								if (info.getId() == i) {
									newTag = info;
									break;
								}
							}
							eventType = parser.next();
							continue;
						}
					} else if (tag.equals("Status")) {
						break;
					} else if (tag.equals("Full")) {
						eventType = parser.next();
						text = parser.getText();
						if (null != text) {
							// Full writes to the current content and fails with a null reference
							// if no Content came before it.
							newTag.setCount(Integer.parseInt(text));
						}
					} else if (tag.equals("StatusUtc")) {
						eventType = parser.next();
						text = parser.getText();
						if (null != text) {
							// Comparison is by characters, not by number, so of 10 and 9 it keeps
							// 9; the largest value across all contents is kept.
							if (statusUtc.length() == 0) {
								statusUtc = text;
							} else {
								if (statusUtc.compareTo(text) < 0) {
									statusUtc = text;
								}
							}
							eventType = parser.next();
							continue;
						}
					} else if (tag.equals("Camps")) {

					} else if (tag.equals("Camp")) {
						// Each Camp starts with no current campaign; Index, Name, Value, CampUtc
						// and Type are skipped until a Key selects one.
						newItem = null;
						utc = "";
					} else if (tag.equals("Key")) {
						eventType = parser.next();
						text = parser.getText();
						if (null != text) {
							long i = Long.parseLong(text);
							// A Key that matches an existing campaign's sequence updates that
							// campaign; otherwise a new one is created and appended to the
							// content.
							newItem = newTag.findCampaign(i);
							if (null == newItem) {
								newItem = new CampaignState();
								newItem.setSequence(i);
								newTag.getCampaigns().add(newItem);
							}
							eventType = parser.next();
							continue;
						}
					} else if (tag.equals("Index")) {
						// With no current campaign, stepping once and continuing skips this
						// element's text.
						if (null == newItem) {
							eventType = parser.next();
							continue;
						}
						eventType = parser.next();
						text = parser.getText();
						if (null != text) {
							newItem.setSortIndex(Integer.parseInt(text));
							eventType = parser.next();
							continue;
						}
					} else if (tag.equals("Name")) {
						if (null == newItem) {
							eventType = parser.next();
							continue;
						}
						eventType = parser.next();
						text = parser.getText();
						if (null != text) {
							newItem.setTitle(text);
							eventType = parser.next();
							continue;
						}
					} else if (tag.equals("Value")) {
						if (null == newItem) {
							eventType = parser.next();
							continue;
						}
						eventType = parser.next();
						text = parser.getText();
						if (null != text) {
							newItem.setText(text);
							eventType = parser.next();
							continue;
						}
					} else if (tag.equals("CampUtc")) {
						if (null == newItem) {
							eventType = parser.next();
							continue;
						}
						eventType = parser.next();
						text = parser.getText();
						if (null != text) {
							// utc becomes this camp's candidate only when it is larger than the
							// running maximum. It is committed when Type keeps the camp, so
							// CampUtc must come before Type to count.
							newItem.setDate(AppUtils.parseDate(text));
							if (campUtc.length() == 0) {
								utc = text;
							} else {
								if (campUtc.compareTo(text) < 0) {
									utc = text;
								}
							}
							eventType = parser.next();
							continue;
						}
					} else if (tag.equals("Type")) {
						if (null == newItem) {
							eventType = parser.next();
							continue;
						}
						eventType = parser.next();
						text = parser.getText();
						if (null != text) {
							// Type 3 removes the campaign from its content, even one that existed
							// before this document; any other type keeps it and adds the content
							// to the result.
							if (Integer.parseInt(text) == 3) {
								newTag.getCampaigns().remove(newItem);
								newItem = null;
							} else {
								result.add(newTag);
								if (utc.length() > 0) {
									campUtc = utc;
								}
							}
							eventType = parser.next();
							continue;
						}
					}
					break;
				case XmlPullParser.END_TAG: // タグの終わり
					break;
				case XmlPullParser.TEXT: // タグの中の文字
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Failures are logged, but the timestamp saving and sorting below still run on
			// whatever was read before the failure.
			AppLogger.getInstance();
			AppLogger.logException("XMLParser.parseCampaignData:", e);
		} catch (Error err) {
			AppLogger.getInstance();
			AppLogger.logException("XMLParser.parseCampaignData:", err);
		}

		// 最大値を保存
		if (statusUtc.length() > 0) {
			// StatusUtc replaces the stored value whenever one was read, while CampUtc is stored
			// only when no value is saved yet or the saved one compares smaller.
			NavigationSettings.setLatestStatusUtc(statusUtc);
		}
		if (campUtc.length() > 0) {
			if (0 == NavigationSettings.getLatestCampUtc().length()
					|| 0 > NavigationSettings.getLatestCampUtc().compareTo(campUtc)) {
				NavigationSettings.setLatestCampUtc(campUtc);
			}
		}

		// キャンペーンをIndex順に並べ替える
		Iterator ait = result.iterator();
		// This is an in-place exchange sort by sort index, ascending; equal indexes may swap.
		// For indexes 3,1,2, j=0 swaps 3 with 1, giving 1,3,2, and j=1 swaps 3 with 2, giving 1,2,3.
		// A campaign listed twice is sorted again with no effect.
		while (ait.hasNext()) {
			CampaignData info = (CampaignData) ait.next();
			int i = info.getCampaigns().size();
			for (int j = 0; j < i; j++) {
				CampaignState oitem = (CampaignState) info.getCampaigns().get(j);
				for (int k = j + 1; k < i; k++) {
					CampaignState aitem = (CampaignState) info.getCampaigns().get(k);
					if (oitem.getSortIndex() > aitem.getSortIndex()) {
						info.getCampaigns().set(j, aitem);
						info.getCampaigns().set(k, oitem);
						// Later comparisons use the new occupant of slot j, so slot j ends with
						// the smallest sort index from j onward.
						oitem = aitem;
					}
				}
			}
		}

		// When their Ids matched, the returned contents are the same objects that tags holds, so
		// the updates are visible through both lists.
		return result;
	}
}
