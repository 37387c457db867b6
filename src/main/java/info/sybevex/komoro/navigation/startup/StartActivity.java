/*
 * Runs application start-up. onCreate initializes the shared navigation settings, orientation
 * sensor and location tracker, and restores stored choices on later launches. It then either shows
 * the location consent panel or starts the wait timer. Server work runs on worker threads started
 * by the static helpers, with AreaXmlTask or StartDataLoader handling the results. The area result
 * flows through loadPossessions, which rebuilds the shared area list, and then openNextScreen,
 * which settles the language and opens the mode or data screen. onResume shows an upgrade dialog
 * at most once, when minVersion is set above the installed version code.
 */
package info.sybevex.komoro.navigation.startup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.common.BaseActivity;
import info.sybevex.komoro.navigation.common.FrameBaseActivity;
import info.sybevex.komoro.navigation.common.PlaceInfo;
import info.sybevex.komoro.navigation.common.ServerAccessThread;
import info.sybevex.komoro.navigation.common.Tag;
import info.sybevex.komoro.navigation.dialog.TextSizeDialog;
import info.sybevex.komoro.navigation.helper.AppUtils;
import info.sybevex.komoro.navigation.helper.ServerAccess;
import info.sybevex.komoro.navigation.helper.TickHandler;
import info.sybevex.komoro.navigation.helper.XmlParser;
import info.sybevex.komoro.navigation.location.LocationTracker;
import info.sybevex.komoro.navigation.location.OrientationSensor;
import info.sybevex.komoro.navigation.location.RotationSensor;
import info.sybevex.komoro.navigation.logging.AppLogger;
import info.sybevex.komoro.navigation.logging.UserLogWriter;
import info.sybevex.komoro.navigation.settings.ConfigReader;
import info.sybevex.komoro.navigation.settings.Layouts;
import info.sybevex.komoro.navigation.setting.LanguageActivity;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class StartActivity extends FrameBaseActivity {
	/**
	 * Holds the most recent server thread; each start helper replaces it.
	 */
	ServerAccessThread worker;
	TickHandler task = null;
	/**
	 * Holds the asset name until onCreate replaces it with the cache path; openSuitableStream
	 * picks the source from its prefix.
	 */
	String possessionsFile = "Possessions.xml";
	/**
	 * Created only when location consent has not been given; the decline listener removes it from
	 * the frame.
	 */
	TextSizeDialog acceptPanel = null;
	/**
	 * Set once the upgrade dialog is shown, so later onResume calls do not show it again.
	 */
	boolean upgradeShown = false;
	/**
	 * A negative value turns off the version check in onResume.
	 */
	int minVersion = -1;

	/**
	 * Names starting with content: are opened as a content URI, names starting with a slash from
	 * the file system, and all others from the app assets, so Possessions.xml is read as an asset.
	 * Any failure is logged, reset and exit are started, and null is returned.
	 */
	InputStream openSuitableStream(Context context, String fileName) {
		InputStream ins = null;
		try {
			if (fileName.substring(0, 8).equals("content:")) {
				Uri uri = Uri.parse(fileName);
				ins = context.getContentResolver().openInputStream(uri);
			} else if (fileName.substring(0, 1).equals("/")) {
				ins = new FileInputStream(fileName);
			} else {
				ins = context.getAssets().open(fileName);
			}
		} catch (Exception e) {
			AppLogger.getInstance().logException("StartActivity.getSuitableStream:", e);
			BaseActivity.resetAndExit(prefs);
		} catch (Error e) {
			AppLogger.getInstance().logException("StartActivity.getSuitableStream:", e);
			BaseActivity.resetAndExit(prefs);
		}
		return ins;
	}

	// 待機タイマを動かす
	final void startWaitTimer() {
		// Each call replaces task, so onDestroy cancels only the latest timer.
		task = new StartEndTimerTask(this, this);
		task.start();
	}

	/**
	 * Called by the wait timer while no start task runs. Nothing is done, so the start screen keeps
	 * waiting.
	 */
	final void onStartWait() {
	}

	/**
	 * An installed code of 12 with a minimum of 15 gives true. A failed lookup makes the installed
	 * code -1, so any minimum above -1 counts as newer.
	 */
	boolean isVersionBelow(Activity activity, int versionCode) {
		int currentCode = getVersionCode(activity);
		return (currentCode < versionCode);
	}

	final void nextScreenshotPath() {
		// Set before the dialog is shown, so the next onResume skips it even while it is still
		// open.
		upgradeShown = true;
		String btn = getResources().getString(R.string.upgrade_button);
		String msg = getResources().getString(R.string.upgrade_message);
		AlertDialog dlg = new AlertDialog.Builder(this).
			setMessage(msg).
			setPositiveButton(btn, new StartRetryListener(this)).
			setOnKeyListener(new StartKeyListener(this)).
			create();
		dlg.show();
	}

	/**
	 * Sends this device's id and kind 1 to set_mobile.php with the configured credentials;
	 * whatever openServerStream returns is not used here.
	 */
	static void registerMobile(Activity activity) {
		String uuid = NavigationSettings.getOrCreateUuid(activity);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile_id", uuid);
		params.put("kind_id", Integer.toString(1));
		ServerAccess.openServerStream(NavigationSettings.getServerUrl() + "/set_mobile.php",
				params, AppUtils.getSkyPrefix(), AppUtils.getConfigKey());
	}

	private int getVersionCode(Activity activity) {
		PackageManager pm = activity.getBaseContext().getPackageManager();
		// Stays -1 when the package lookup fails, after the error is shown and a delayed exit is
		// scheduled.
		int currentCode = -1;
		try {
			PackageInfo pi = pm.getPackageInfo(
					activity.getBaseContext().getPackageName(),
					PackageManager.GET_META_DATA);
			currentCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			AppUtils.showError(activity, R.string.error_version, "");
			BaseActivity.startDelayedExit(prefs);
		}
		return currentCode;
	}

	static void showDeadlineDialog(StartActivity activity) {
		String btn = activity.getResources().getString(R.string.ok);
		String msg = activity.getResources().getString(R.string.deadline_message);
		Dialog dlg = new AlertDialog.Builder(activity).
			setMessage(msg).
			setPositiveButton(btn, new StartDialogBackListener(activity)).
			create();
		// Not cancelable, so the back key or an outside touch cannot dismiss it; only the OK
		// button, handled by StartDialogBackListener, closes it.
		dlg.setCancelable(false);
		dlg.show();
	}

	/**
	 * Fetches get_area.php on a worker thread, and AreaXmlTask.onFinish handles the result.
	 * worker is overwritten, so it only refers to the latest task.
	 */
	static void startAreaXmlTask(StartActivity activity) {
		String[] urls = new String[1];
		String[] fileNames = new String[1];
		String[] filePaths = new String[1];
		String[] users = new String[1];
		String[] passwords = new String[1];
		// A single request made of the server base URL plus the area script, with the configured
		// prefix and key as credentials.
		urls[0] = NavigationSettings.getServerUrl() + "/get_area.php";
		fileNames[0] = "Possessions.xml";
		filePaths[0] = activity.possessionsFile;
		users[0] = AppUtils.getSkyPrefix();
		passwords[0] = AppUtils.getConfigKey();
		AreaXmlTask areaTask = new AreaXmlTask(activity, urls, users, passwords);
		activity.worker = new ServerAccessThread(areaTask, activity);
		activity.worker.start();
	}

	/**
	 * On a first launch using the device language, the device locale must match a tag id in some
	 * area, or the language screen opens instead. Otherwise the default locale is
	 * stored. Later launches using the device language keep the stored language.
	 */
	static void openNextScreen(StartActivity activity) {
		// Read once; it decides both whether the language is checked against the device locale and
		// which screen opens at the end.
		boolean moreThanOnce = activity.prefs.getBoolean("MoreThanOnce");

		if (Layouts.useDeviceLanguage && !moreThanOnce) {
			int id = NavigationSettings.findLocaleIndex(activity.getResources()
					.getConfiguration().locale);
			// -1 means the device locale has no index, so the user picks a language instead.
			if (id == -1) {
                BaseActivity.openActivityWithFlags(activity, LanguageActivity.class, true, 0);
				return;
			}
			boolean valid = false;
			// Stops at the first area holding a tag whose id equals the locale index.
			for (PlaceInfo area : (ArrayList<PlaceInfo>) NavigationSettings.getRouteList()) {
				for (Tag item : (ArrayList<Tag>) area.getItems()) {
					if (id == item.getTagId()) {
						valid = true;
						break;
					}
				}
				if (valid) {
					break;
				}
			}
			// If no area lists the locale index as a tag, the user is also sent to the language
			// screen and nothing is stored.
			if (!valid) {
                BaseActivity.openActivityWithFlags(activity, LanguageActivity.class, true, 0);
				return;
			}
			// The checked index is stored so that later launches restore it in onCreate.
			activity.prefs.putInt("Language", id);
			NavigationSettings.selectLocale(id);
		} else if (!Layouts.useDeviceLanguage) {
			// Without the device language, every launch stores and selects the default index.
			int id = NavigationSettings.getDefaultLocaleIndex();
			activity.prefs.putInt("Language", id);
			NavigationSettings.selectLocale(id);
		}

		// 初回はモード選択、二回目以降はデータ取得へ進む
		if (moreThanOnce) {
            BaseActivity.openActivityWithFlags(activity, GetDataActivity.class, true, 0);
		} else {
            BaseActivity.openActivityWithFlags(activity, NaviModeActivity.class, true, 0);
		}
	}

	/**
	 * Same pattern as startAreaXmlTask but for get_app_info.php. Both methods share worker.
	 */
	static void startAppInfoTask(StartActivity activity) {
		String[] urls = new String[1];
		String[] users = new String[1];
		String[] passwords = new String[1];
		urls[0] = NavigationSettings.getServerUrl() + "/get_app_info.php";
		users[0] = AppUtils.getSkyPrefix();
		passwords[0] = AppUtils.getConfigKey();
		StartDataLoader infoTask = new StartDataLoader(activity, urls, users, passwords);
		activity.worker = new ServerAccessThread(infoTask, activity);
		activity.worker.start();
	}

	static void openMarket(StartActivity activity) {
		// The store page is addressed by this app's package name and opened with a view intent.
		Uri uri = Uri.parse("market://details?id=" + activity.getBaseContext().getPackageName());
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setData(uri);
		activity.startActivity(intent);
	}

	/**
	 * Replaces the area list with the parsed XML. A null stream leaves the current list as it is.
	 * The stream is closed here in every case, so callers must not reuse it.
	 */
	public final void loadPossessions(InputStream inStr) {
		if (inStr == null) {
			return;
		}
		InputStreamReader reader = null;
		try {
			reader = new InputStreamReader(inStr);
			// Removing the list from itself empties it, so a parse failure leaves the list empty
			// or partly filled before reset and exit start.
			NavigationSettings.getRouteList().removeAll(NavigationSettings.getRouteList());
			XmlParser.parsePossessionData(NavigationSettings.getRouteList(), reader);
		} catch (Exception e) {
			AppLogger.getInstance().logException("StartActivity.getSuitableStream1:", e);
			BaseActivity.resetAndExit(prefs);
		} catch (Error e) {
			AppLogger.getInstance().logException("StartActivity.getSuitableStream1:", e);
			BaseActivity.resetAndExit(prefs);
		} finally {
			if (inStr != null) {
				try {
					inStr.close();
				} catch (Exception e) {
					AppLogger.getInstance().logException("StartActivity.getSuitableStream2:", e);
					BaseActivity.resetAndExit(prefs);
				} catch (Error e) {
					AppLogger.getInstance().logException("StartActivity.getSuitableStream2:", e);
					BaseActivity.resetAndExit(prefs);
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					AppLogger.getInstance().logException("StartActivity.getSuitableStream3:", e);
					BaseActivity.resetAndExit(prefs);
				} catch (Error e) {
					AppLogger.getInstance().logException("StartActivity.getSuitableStream3:", e);
					BaseActivity.resetAndExit(prefs);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		blockBackKey();

		// フレームレイアウトで構成
		LinearLayout root = new LinearLayout(this);
		frameLayout.setBackgroundColor(Color.WHITE);
		root.setBackgroundColor(Color.WHITE);
		root.setGravity(Gravity.CENTER);
		root.setOrientation(LinearLayout.VERTICAL);

		// Runs before any settings, screen sizes or spot manager values are read below.
		NavigationSettings.initialize(this);

		AppUtils.doNothing();

		// スプラッシュの表示
		ImageView splash = new ImageView(this);
		splash.setImageResource(R.drawable.framework_title);
		splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
		frameLayout.addView(splash, Layouts.matchParentParams);

		NavigationSettings.getSettingsStore();
		// Demo mode 1 overlays a red Demo Mode label at the right edge of the frame.
		if (ConfigReader.getInt("Generic/DemoMode", 0) == 1) {
			TextView txtDemo = new TextView(this);
			txtDemo.setText("Demo Mode");
			txtDemo.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			txtDemo.setPadding(3, 3, 3, 3);
			txtDemo.setTextColor(Color.RED);
			txtDemo.setTextSize(NavigationSettings.getTextSize2());
			frameLayout.addView(txtDemo, Layouts.matchParentParams);
		}

		// ルートハンドラを準備する
		if (Build.VERSION.SDK_INT >= 8) {
			int rotation = getWindowManager().getDefaultDisplay().getRotation();
			NavigationSettings.setOrientationSensor(new RotationSensor(this, rotation));
		} else {
			NavigationSettings.setOrientationSensor(new OrientationSensor(this));
		}
		// マップハンドラを準備する
		NavigationSettings.setLocationTracker(new LocationTracker(this,
				NavigationSettings.getSpotManager().getLatitude(),
				NavigationSettings.getSpotManager().getLongitude()));

		// Only later launches restore stored choices. Each read falls back to the current value,
		// and -1 leaves the current setting untouched, so with no stored area the current index is
		// simply set again.
		if (prefs.getBoolean("MoreThanOnce")) {
			int id = prefs.getInt("Language", NavigationSettings.getDefaultLocaleIndex());
			if (id != -1) {
				NavigationSettings.selectLocale(id);
			}

			int idx = prefs.getInt("Area", NavigationSettings.getSelectedIndex());
			if (idx != -1) {
				NavigationSettings.setSelectedIndex(idx);
			}

			int mode = prefs.getInt("NaviMode", NavigationSettings.getNaviMode());
			if (mode != -1) {
				NavigationSettings.setNaviMode(mode);
			}

			int step = prefs.getInt("RoutingMode", NavigationSettings.getRoutingMode());
			if (step != -1) {
				NavigationSettings.setRoutingMode(step);
			}
		}

		// From here on, execute's local branch and startAreaXmlTask read this cache path instead
		// of the asset name.
		possessionsFile = AppUtils.getCachePath("Possessions.xml");

		boolean locationAccept = prefs.getBoolean("LocationAccept");
		// Without stored consent, the wait timer is not started here; the decline listener starts
		// it after storing the refusal.
		if (!locationAccept) {
			// TextSizeDialogを使って描画
			int diagWidth = NavigationSettings.getScreenWidth() - 40;
			int diagHeight = NavigationSettings.getScreenHeight() - 40;
			String title = getResources().getString(R.string.start_accept_title);
			String msg = getResources().getString(R.string.start_accept_message);
			String okText = getResources().getString(R.string.start_accept_btn);
			String ngText = getResources().getString(R.string.start_accept_cancel_btn);
			// The title and message share one text, separated by a blank line.
			acceptPanel = new TextSizeDialog(this, title + "\n\n" + msg, diagWidth, diagHeight);
			acceptPanel.setPadding(20, 20, 0, 0);
			acceptPanel.setOkText(okText);
			acceptPanel.setCancelText(ngText);
			acceptPanel.setOkListener(new StartLocationListener(this));
			acceptPanel.setCancelListener(new DeclineLocationListener(this));
			frameLayout.addView(acceptPanel);
		} else {
			startWaitTimer();
		}
	}

	@Override
	protected void onDestroy() {
		// The timer exists only after startWaitTimer has run, so it can still be null here.
		if (task != null) {
			task.cancel();
		}
		// ログファイルをクローズ
		UserLogWriter.getInstance().deleteLogFile();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// minVersion is checked first, so the package lookup is skipped while it is negative. For
		// example, a minimum of 20 with an installed code of 18 shows the dialog once.
		if (minVersion >= 0 && isVersionBelow(this, minVersion) && !upgradeShown) {
			nextScreenshotPath();
		}
		super.onResume();
	}
}
