/*
 * Downloads fresh route data, content data or both for the selected area on a background thread,
 * showing a waiting text and an animated pen meanwhile. onCreate first copies the selected area's
 * id, URLs and coordinates into the spot manager and the base location. It then fills parallel
 * arrays of URLs, request params, user names and passwords, with one entry when the RoutesOnly or
 * ContentsOnly extra is set and two otherwise, and hands them to a GetDataLoadTask run by a
 * ServerAccessThread. The static helpers showNextScreen and applyLoadedContents pick the following
 * screen, and applyLoadedContents first prunes the saved filter categories to the ids the loaded
 * spots still carry.
 */
package info.sybevex.komoro.navigation.startup;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.common.ActivityTimedThread;
import info.sybevex.komoro.navigation.common.BaseActivity;
import info.sybevex.komoro.navigation.common.CampaignData;
import info.sybevex.komoro.navigation.common.FrameBaseActivity;
import info.sybevex.komoro.navigation.common.LocalData;
import info.sybevex.komoro.navigation.common.PlaceInfo;
import info.sybevex.komoro.navigation.common.ServerAccessThread;
import info.sybevex.komoro.navigation.common.TreeNode;
import info.sybevex.komoro.navigation.common.TreeNodeImpl;
import info.sybevex.komoro.navigation.helper.AnimatedGifView;
import info.sybevex.komoro.navigation.helper.AppUtils;
import info.sybevex.komoro.navigation.map.RouteMapActivity;
import info.sybevex.komoro.navigation.route.RouteSelectActivity;
import info.sybevex.komoro.navigation.settings.Layouts;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 最新情報取得画面.
 */
public class GetDataActivity extends FrameBaseActivity {

	ActivityTimedThread campaignsThread;

	/**
	 * Read from the intent extras in onCreate; if both are true, the routes-only branch wins.
	 * routesOnly also sends applyLoadedContents to the route selection screen.
	 */
	boolean routesOnly = false;
	boolean contentsOnly = false;

	/**
	 * Holds the download thread started at the end of onCreate.
	 */
	private ServerAccessThread loader;
	/**
	 * Null until onCreate sets it; onStart and onStop check it before starting or stopping the
	 * animation.
	 */
	private AnimatedGifView penView = null;

	/**
	 * ストレージからローカルデータを開く.
	 * @param activity 最新情報取得画面
	 * @param name ファイル名
	 * @return InputStream
	 */
	static InputStream openLocalFile(final GetDataActivity activity, final String name) {
		// Static entry to the private openDataFile for other classes in this package; the caller
		// must handle a null result.
		return activity.openDataFile(name);
	}

	/**
	 * ストレージからローカルデータを開く.
	 * 開けなかったらnullを返す
	 * @param name ファイル名
	 * @return InputStream
	 */
	private InputStream openDataFile(final String name) {
		InputStream in;

		// The area and locale folder under /sdcard/navi is tried first; a missing file throws
		// FileNotFoundException, an IOException, so it lands in the catch.
		String path = "/sdcard/navi/" + AppUtils.getAreaLocaleFolder(this) + "/" + name;
		try {
			in = new FileInputStream(path);
		} catch (IOException e) {
			e.printStackTrace();
			in = null;
		}

		// Only reached when the first open failed; the file directly under /sdcard/navi is tried
		// next, and if that fails too, null is returned.
		if (in == null) {
			path = "/sdcard/navi/" + name;
			try {
				in = new FileInputStream(path);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The caller owns an open stream and must close it.
		return in;
	}

	/**
	 * ルート情報取得用のパラメータを作成する.
	 * @return HashMap<String, String>
	 */
	private HashMap createRouteParams() {
		// Raw map of string keys to string values for the route request: device id, language
		// index, selected area index and two filters fixed at "1".
		HashMap ret = new HashMap();
		String id = NavigationSettings.getOrCreateUuid(this);
		ret.put("mobile_id", id);
		
		// The language index comes from the system configuration locale, not from
		// NavigationSettings' current locale.
		int langIdx = NavigationSettings.findLocaleIndex(getResources().getConfiguration().locale);
		ret.put("c_lang", Integer.toString(langIdx));
		ret.put("l_area", Integer.toString(NavigationSettings.getSelectedIndex()));
		
		ret.put("t_filter", "1");
		ret.put("hp_filter", "1");

		return ret;
	}

	/**
	 * コンテンツ情報取得用のパラメータを作成する.
	 * @return HashMap<String, String>
	 */
	private HashMap createContentsParams() {
		// Same language and area keys as the route request, but without the device id or the
		// filters.
		HashMap ret = new HashMap();

		int langIdx = NavigationSettings.findLocaleIndex(getResources().getConfiguration().locale);
		ret.put("c_lang", Integer.toString(langIdx));
		ret.put("l_area", Integer.toString(NavigationSettings.getSelectedIndex()));

		return ret;
	}

	/**
	 * 取得完了後、次の画面へ移動する.
	 * @param activity 最新情報取得画面
	 */
	static void showNextScreen(final GetDataActivity activity) {
		// With MoreThanOnce false the routing mode screen opens; otherwise the map opens if any
		// filter category is left, and with none left resetAndExit runs on the prefs.
		boolean moreThanOnce = activity.prefs.getBoolean("MoreThanOnce");
		int categoryCount = NavigationSettings.getFilterCategories().size();

		// 言語設定が変更されていれば保存して反映する
		if (NavigationSettings.getChangedSettings().contains("Language")
				&& NavigationSettings.getCurrentLocale() != null) {
			// The locale index is saved under "Language", then the same locale is set again so
			// that it takes effect.
			activity.prefs.putInt("Language",
					NavigationSettings.findLocaleIndex(NavigationSettings.getCurrentLocale()));
			NavigationSettings.setCurrentLocale(NavigationSettings.getCurrentLocale());
		}

		if (moreThanOnce) {
			if (categoryCount > 0) {
				openActivityWithFlags(activity, RouteMapActivity.class, true, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			} else {
				resetAndExit(activity.prefs);
			}
		} else {
			BaseActivity.openActivityWithFlags(activity, RoutingModeActivity.class, true, 0);
		}
	}

	/**
	 * 取得したスポットに存在しない項目を保存済みルートから除き、次の画面へ移動する.
	 * @param activity 最新情報取得画面
	 */
	static void applyLoadedContents(final GetDataActivity activity) {
		// Gathers every sub-category id from the loaded spots; children whose id is not in this
		// list are then removed from each category.
		ArrayList spots = NavigationSettings.getSpotManager().getTags();
		List ids = new ArrayList<>();
		for (CampaignData spot : (ArrayList<CampaignData>) spots) {
			ids.addAll(spot.getSubCategoryIds());
		}

		for (TreeNode category : (List<TreeNode>) NavigationSettings.getFilterCategories()) {
			// Walks backwards so that removing index i does not shift children still waiting to be
			// checked; the category loop below does the same.
			for (int i = category.getChildren().size() - 1; i >= 0; i--) {
				if (!ids.contains(((TreeNodeImpl) category.getChildren().get(i)).id)) {
					category.getChildren().remove(i);
				}
			}
		}

		// 項目が無くなったルートを削除
		for (int i = NavigationSettings.getFilterCategories().size() - 1; i >= 0; i--) {
			if (((TreeNode) NavigationSettings.getFilterCategories().get(i)).getChildren().size() == 0) {
				NavigationSettings.getFilterCategories().remove(i);
			}
		}

		ArrayList savedIds = NavigationSettings.getSelectedFilterIds();
		// Empties the list in place. It is then refilled with the ids of the remaining categories
		// and their children.
		savedIds.removeAll(savedIds);
		// Each remaining category id is added before its children's ids, e.g. category 5 with
		// children 7 and 9 gives 5, 7, 9.
		for (TreeNode category : (List<TreeNode>) NavigationSettings.getFilterCategories()) {
			savedIds.add(Long.valueOf(((TreeNodeImpl) category).id));
			for (TreeNode child : (List<TreeNode>) category.getChildren()) {
				savedIds.add(Long.valueOf(((TreeNodeImpl) child).id));
			}
		}

		// && binds tighter than ||. pendingRoutingMode 2 always goes to the map, whatever the other three
		// conditions are.
		if (activity.prefs.getBoolean("MoreThanOnce")
				&& !NavigationSettings.getChangedSettings().contains("RoutingMode")
				&& !activity.routesOnly || NavigationSettings.pendingRoutingMode == 2) {
			// For example, MoreThanOnce true, RoutingMode unchanged and routesOnly false open the
			// map, while routesOnly true with pendingRoutingMode 1 opens route selection.
			BaseActivity.openActivityWithFlags(activity, RouteMapActivity.class, true, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		} else {
			BaseActivity.openActivityWithFlags(activity, RouteSelectActivity.class, true, 0);
		}
		// The routing mode choice is used up; later downloads go back to the map.
		NavigationSettings.getChangedSettings().remove("RoutingMode");
	}

	@Override
	protected final void setFinishDelay(final int delay) {
		// The argument is ignored: this screen always passes 2000, and final keeps subclasses from
		// changing that.
		super.setFinishDelay(2000);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		enableTracking();

		LocalData spotManager = NavigationSettings.getSpotManager();
		PlaceInfo areaInfo = NavigationSettings.findSelectedArea();
		// The spot manager and base location must be set from the selected area before the data
		// dir is read for the contents URL.
		spotManager.setAreaId(Long.toString(areaInfo.getId()));
		spotManager.setCgiUrl(areaInfo.getCgiUrl());
		spotManager.setFormUrl(areaInfo.getFormUrl());
		spotManager.setLatitude(areaInfo.getLatitude());
		spotManager.setLongitude(areaInfo.getLongitude());

		// The base location is moved to the area centre as well.
		NavigationSettings.getBaseLocation().setLatitude(areaInfo.getLatitude());
		NavigationSettings.getBaseLocation().setLongitude(areaInfo.getLongitude());
		
		
		frameLayout.setBackgroundResource(R.drawable.bg_sky);

		blockBackKey();

		LinearLayout baseLayout = new LinearLayout(this);
		baseLayout.setGravity(Gravity.CENTER);
		baseLayout.setOrientation(LinearLayout.VERTICAL);

		// Spacer of 40 units scaled by density, e.g. a density of 2.0 gives an 80 px square; the
		// margin below uses 10 units the same way.
		int curSize = (int) (40 * NavigationSettings.getScaledDensity());
		View dummy = new View(this);
		baseLayout.addView(dummy, new LinearLayout.LayoutParams(curSize, curSize));

		TextView loadText = new TextView(this);
		loadText.setText(R.string.data_getting);
		loadText.setTextSize(NavigationSettings.getTextSize2());
		baseLayout.addView(loadText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		curSize = (int) (10 * NavigationSettings.getScaledDensity());
		View margin = new View(this);
		baseLayout.addView(margin, new LinearLayout.LayoutParams(curSize, curSize));

		penView = new AnimatedGifView(this);
		int[] bound = AppUtils.getPenImageSize(getResources());
		// A pen image wider than 500 px selects the pen_h drawable, otherwise pen; the same bounds
		// size the view.
		if (bound[0] > 500) {
			penView.setResourceId(R.drawable.pen_h);
		} else {
			penView.setResourceId(R.drawable.pen);
		}
		baseLayout.addView(penView, new LinearLayout.LayoutParams(bound[0], bound[1]));

		frameLayout.addView(baseLayout, Layouts.matchParentParams);

		addWaitText();

		String urlContents = spotManager.getCgiUrl();

		Bundle bundle = getIntent().getExtras();
		// With no extras, both flags stay false and both downloads run.
		if (bundle != null) {
			routesOnly = bundle.getBoolean("RoutesOnly", false);
			contentsOnly = bundle.getBoolean("ContentsOnly", false);
		}

		String[] urls, filenames, tmpPaths, usernames, passwords;
		HashMap[] params;

		// Route requests go to the base server URL and content requests to the area's CGI URL;
		// each one has its own user name and password pair from AppUtils.
		if (routesOnly) {
			urls = new String[1];
			filenames = new String[1];
			tmpPaths = new String[1];
			params = new HashMap[1];
			usernames = new String[1];
			passwords = new String[1];

			urls[0] = NavigationSettings.getBaseServerUrl() + "/get_route.php";
			filenames[0] = "Routes.xml";
			tmpPaths[0] = AppUtils.getCachePath("Routes.xml");

			params[0] = createRouteParams();

			usernames[0] = AppUtils.getSkyPrefix();
			passwords[0] = AppUtils.getConfigKey();

		} else if (contentsOnly) {
			urls = new String[1];
			filenames = new String[1];
			tmpPaths = new String[1];
			params = new HashMap[1];
			usernames = new String[1];
			passwords = new String[1];

			urls[0] = urlContents + "/get_content.php";
			filenames[0] = "Contents.xml";
			tmpPaths[0] = AppUtils.getCachePath("Contents.xml");

			params[0] = createContentsParams();

			usernames[0] = AppUtils.getContentsKey();
			passwords[0] = AppUtils.getHashSalt();

		} else {

			// In the combined case index 0 is routes and index 1 is contents across every array,
			// so entries at one index belong together.
			urls = new String[2];
			filenames = new String[2];
			tmpPaths = new String[2];
			params = new HashMap[2];
			usernames = new String[2];
			passwords = new String[2];

			// 最新データ情報取得
			urls[0] = NavigationSettings.getBaseServerUrl() + "/get_route.php";
			filenames[0] = "Routes.xml";

			// コンテンツデータ情報取得
			urls[1] = urlContents + "/get_content.php";
			filenames[1] = "Contents.xml";

			// 一時ファイルパスを取得
			tmpPaths[0] = AppUtils.getCachePath("Routes.xml");
			tmpPaths[1] = AppUtils.getCachePath("Contents.xml");

			params[0] = createRouteParams();
			params[1] = createContentsParams();

			usernames[0] = AppUtils.getSkyPrefix();
			usernames[1] = AppUtils.getContentsKey();

			passwords[0] = AppUtils.getConfigKey();
			passwords[1] = AppUtils.getHashSalt();
		}

		// The thread also gets this activity; start is called once, from onCreate.
		loader = new ServerAccessThread(new GetDataLoadTask(this, urls, params, usernames, passwords), this);
		loader.start();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The pen animation is started each time the screen becomes visible and stopped again in
		// onStop.
		if (penView != null) {
			penView.start2();
		}
	}

	@Override
	protected void onStop() {
		if (penView != null) {
			penView.stop();
		}

		super.onStop();
	}

}
