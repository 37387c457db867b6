/*
 * Shared base for the app's screens: onCreate either sends an uninitialized process back to
 * StartActivity and exits, or makes the window full screen, applies the saved locale, lets the
 * subclass build its layout through setupContent and then caches the container that getContainer
 * returns. The title, wait-text, menu and cleanup helpers all work on that cached container.
 * Static helpers open other activities after starting an outgoing 3D rotation, and onStart plays
 * the incoming one. finish can be held back until a set delay after onResume has passed. The class
 * also handles the options menu and screenshots, resets settings before exiting the process, and
 * converts stored user logs to XML for upload.
 */
package info.sybevex.komoro.navigation.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.ar.ARActivity;
import info.sybevex.komoro.navigation.ActivityStack;
import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.startup.StartActivity;
import info.sybevex.komoro.navigation.settings.ConfigReader;
import info.sybevex.komoro.navigation.settings.Layouts;
import info.sybevex.komoro.navigation.logging.AppLogger;
import info.sybevex.komoro.navigation.logging.UserLogWriter;
import info.sybevex.komoro.navigation.helper.AppUtils;
import info.sybevex.komoro.navigation.helper.Rotate3dAnimation;
import info.sybevex.komoro.navigation.helper.ServerAccess;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * 各Activityのベースクラス
 */
public abstract class BaseActivity extends Activity implements ContainerProvider {

  /**
   * Shared monitor that resetAndExit holds for its whole run, up to and including System.exit.
   */
  public static final Object routeLock = new Object();

  /** コンテンツのViewGroup */
  private ViewGroup contentGroup = null;

  /** 開始時に回転アニメーションをするか */
  private boolean animateOnStart = true;

  /** 戻るキーブロックの設定 */
  private boolean backBlocked = false;

  /** Resumeの時間 */
  private long resumeTime = Long.MAX_VALUE;

  /** 終了中かどうか */
  private boolean finishing = false;

  /** 終了の遅延 */
  private int finishDelay = 0;

  /** 処理追跡の設定 */
  private boolean trackingEnabled = false;

  static long finishWaitMillis = 1000;
  /**
   * Holds the last TimedThread created by startDelayedExit; each call replaces it with a new one.
   */
  private static TimedThread worker = null;
  /**
   * Created at the end of onCreate and handed to handleOptionsItem; it stays null when onCreate
   * takes the restart path.
   */
  public PreferenceStore prefs;

  /**
   * ロケールを反映する
   */
  private void applyLocale() {

    // When no locale has been chosen nothing is changed, and the configuration keeps its current
    // locale.
    if (NavigationSettings.getCurrentLocale() != null) {

      // The chosen locale is written into the Configuration object that getResources returns, and
      // that same configuration is then passed to the Resources built below.
      Configuration config = getResources().getConfiguration();
      config.locale = NavigationSettings.getCurrentLocale();

      new Resources(getResources().getAssets(),
          getResources().getDisplayMetrics(), getResources().getConfiguration());
    }
  }

  /**
   * 回転アニメーションを開始する
   * 
   * @param activity BaseActivity
   */
  public static void rotateIn(Activity activity) {

    // The cast throws ClassCastException unless the activity implements ContainerProvider, as
    // every BaseActivity does.
    ContainerProvider provider = (ContainerProvider) activity;
    // Turns the container from -90 to 0 about the screen centre; on a 480x800 screen, for example,
    // the pivot is (240, 400). This is the inbound half of the turn that rotateOut plays from 0 to
    // 90.
    final Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0,
        NavigationSettings.getScreenWidth() / 2,
        NavigationSettings.getScreenHeight() / 2);
    // Runs for 200 ms and is held at its end state by setFillAfter, so the view does not snap back
    // when the animation ends.
    rotation.setDuration(200);
    rotation.setFillAfter(true);
    rotation.setInterpolator(new AccelerateInterpolator());

    ViewGroup container = provider.getContainer();
    // No animation runs while the subclass has not yet set up its layout and the container is
    // null.
    if (container != null) {

      container.startAnimation(rotation);
    }
  }

  /**
   * 指定したIntentでActivityを起動する
   * 
   * @param activity BaseActivity
   * @param intent Intent
   * @param finish boolean
   * @param flags int
   */
  public static void startIntent(Activity activity, Intent intent, boolean finish, int flags) {

    // The outgoing turn is started on the current container before the new activity is launched.
    rotateOut(activity);
    // A flags value of 0 adds nothing, and 0 is what openActivity and openActivityWithFinish pass.
    if (flags != 0) {

      intent.addFlags(flags);
    }

    // The previous screen is recorded before the launch is attempted, so it is set even when
    // startActivity fails.
    NavigationSettings.setPreviousScreen(activity.toString());

    // A failed launch is swallowed, and when finish is true the current activity is still
    // finished.
    try {
      // Activityを起動する
      activity.startActivity(intent);
    } catch (Exception e) {

    }

    // 終了する
    if (finish) {

      // For a BaseActivity this goes through the overridden finish, so a pending finish delay
      // still applies.
      activity.finish();
    }
  }

  /**
   * Bitmapを保存する
   * 
   * @param activity BaseActivity
   * @param view View
   */
  public static void saveScreenshot(Activity activity, View view) {

    // スクリーンショットをとる
    view.setDrawingCacheEnabled(true);

    // Null when the cache could not be built; in that case nothing is saved and the drawing cache
    // stays enabled.
    Bitmap bitmap = view.getDrawingCache();
    if (bitmap != null) {

      try {
        byte[] data = null;
        // PNG is lossless, so the quality value of 80 has no effect on the output.
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        int quality = 80;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        data = out.toByteArray();

        // Uses the first free numbered file name, so earlier screenshots are not overwritten.
        String path = nextScreenshotPath();
        AppUtils.writeFile(path, data);

        // Passes the saved path to AppUtils.showError with an empty code.
        AppUtils.showError(activity, path, "");
      } catch (Exception e) {

        Log.e("", e.toString());
      }

      // Turns the cache back off after the save attempt, whether the save succeeded or threw.
      view.setDrawingCacheEnabled(false);
    }
  }

  /**
   * 指定したクラスのActivityを起動する
   * 
   * @param activity BaseActivity
   * @param cls Class
   */
  public static void openActivity(Activity activity, Class cls) {

    // Default launch: no extra intent flags are added, and the current activity is finished.
    openActivityWithFlags(activity, cls, true, 0);
  }

  /**
   * 指定したクラスのActivityを起動する
   * 
   * @param activity BaseActivity
   * @param cls Class
   * @param finish boolean
   */
  public static void openActivityWithFinish(Activity activity, Class cls, boolean finish) {

    openActivityWithFlags(activity, cls, finish, 0);
  }

  /**
   * 指定したクラスのActivityを起動する
   * 
   * @param activity BaseActivity
   * @param cls Class
   * @param finish boolean
   * @param flags int
   */
  public static void openActivityWithFlags(Activity activity, Class cls, boolean finish, int flags) {

    startIntent(activity, new Intent(activity, cls), finish, flags);
  }

  /**
   * ビューを解放する
   * 
   * @param view 解放するビュー
   */
  public static final void releaseViewResources(View view) {

    // 各Viewの解放
    if (view instanceof ImageButton) {

      ((ImageButton) view).setImageDrawable(null);
    } else if (view instanceof ImageView) {

      ((ImageView) view).setImageDrawable(null);
    } else if (view instanceof SeekBar) {

      SeekBar seekBar = (SeekBar) view;
      seekBar.setProgressDrawable(null);
      seekBar.setThumb(null);
    }

    // 背景の解放
    view.setBackgroundDrawable(null);

    // Children are released first by recursion, so a whole tree is cleared from its root down.
    if (view instanceof ViewGroup) {
      // レイアウト解放
      ViewGroup group = (ViewGroup) view;
      int count = group.getChildCount();
      for (int i = 0; i < count; i++) {

        releaseViewResources(group.getChildAt(i));
      }

      // ListView and Spinner are adapter views, and their removeAllViews throws
      // UnsupportedOperationException. Their children are therefore only released, not detached.
      if (!(group instanceof ListView) && !(group instanceof Spinner)) {

        group.removeAllViews();
      }
    }
  }

  /**
   * バックグラウンドタスクを開始する
   * 
   * @param finishSettings PreferenceStore
   */
  public static void startDelayedExit(PreferenceStore finishSettings) {

    // Each call creates and starts a new TimedThread that runs FinishWaitTask with the given
    // settings.
    worker = new TimedThread(new FinishWaitTask(), finishSettings);
    worker.start();
  }

  /**
   * オプションの項目
   * 
   * @param activity BaseActivity
   * @param finishSettings PreferenceStore
   * @param container View
   * @param item MenuItem
   * @return boolean
   */
  public static boolean handleOptionsItem(Activity activity, PreferenceStore finishSettings,
      View container, MenuItem item) {
    // Item 0 is the end item added by addEndMenuItem and item 1 is the screenshot item. The method
    // returns true for every id, whether or not it handled it.
    switch (item.getItemId()) {

      case 0:
        // 終了
        try {
          // The progress dialog cannot be cancelled. Any Exception or Error while showing it is
          // ignored, so the ActivityInitializer thread below still starts off the UI thread.
          ProgressDialog dialog = new ProgressDialog(activity);
          dialog.setMessage(activity.getResources().getString(R.string.finishing_message));
          dialog.setCancelable(false);
          dialog.show();
        } catch (Exception e) {

        } catch (Error e) {

        }

        // 別スレッドで処理を開始する
        new Thread(new ActivityInitializer(finishSettings)).start();
        break;

      // ARActivity takes a camera picture instead of saving a screenshot.
      case 1:
        // スクリーンショット
        if (activity.getClass() == ARActivity.class) {

          ((ARActivity) activity).takePicture();
        } else {

          // The exact class is compared, so a subclass of ARActivity takes this screenshot path
          // instead of takePicture.
          saveScreenshot(activity, container);
        }
        break;
    }

    return true;
  }

  /**
   * 終了項目を追加する
   * 
   * @param menu Menu
   * @return boolean
   */
  public static boolean addEndMenuItem(Menu menu) {

    // Group 0, id 0, order 0. The id must stay 0 to match the end case in handleOptionsItem and
    // onOptionsItemSelected.
    MenuItem option = menu.add(0, 0, 0, R.string.end);
    option.setIcon(android.R.drawable.ic_menu_close_clear_cancel);

    return true;
  }

  /**
   * 次のスクリーンショットのパスを取得する
   * 
   * @return String
   */
  private static String nextScreenshotPath() {

    // Counts up from 1: if SnapShot_1.png and SnapShot_2.png exist, the result is
    // /sdcard/SnapShot_3.png. The loop ends only when a free name is found.
    int count = 1;

    while (true) {

      String path = "/sdcard/SnapShot_" + count + ".png";

      File file = new File(path);
      if (!file.exists()) {

        return path;
      }

      count++;
    }
  }

  /**
   * 回転アニメーションを開始する
   * 
   * @param activity BaseActivity
   */
  private static void rotateOut(Activity activity) {

    ContainerProvider provider = (ContainerProvider) activity;
    // Mirror of rotateIn: turns the container from 0 to 90 about the screen centre, and the next
    // activity's rotateIn (-90 to 0) completes the flip.
    final Rotate3dAnimation rotation = new Rotate3dAnimation(0, 90,
        NavigationSettings.getScreenWidth() / 2,
        NavigationSettings.getScreenHeight() / 2);
    rotation.setDuration(200);
    rotation.setFillAfter(true);
    rotation.setInterpolator(new AccelerateInterpolator());

    ViewGroup container = provider.getContainer();
    if (container != null) {

      container.startAnimation(rotation);
    }
  }

  /**
   * 指定したIntentでActivityを結果待ちで起動する
   * 
   * @param activity BaseActivity
   * @param intent Intent
   * @param finish boolean
   * @param flags int
   */
  public static void startIntentForResult(Activity activity, Intent intent, boolean finish,
      int flags) {

    // Same sequence as startIntent, except that the launch uses startActivityForResult with
    // request code 0, so onActivityResult receives 0 whichever activity was opened.
    rotateOut(activity);
    if (flags != 0) {

      intent.addFlags(flags);
    }

    NavigationSettings.setPreviousScreen(activity.toString());

    try {
      // Activityを起動する
      activity.startActivityForResult(intent, 0);
    } catch (Exception e) {

    }

    // 終了する
    if (finish) {

      activity.finish();
    }
  }

  /**
   * 指定したクラスのActivityを起動する
   * 
   * @param activity BaseActivity
   * @param cls Class
   * @param finish boolean
   * @param flags int
   */
  public static void openActivityForResult(Activity activity, Class cls, boolean finish, int flags) {

    startIntentForResult(activity, new Intent(activity, cls), finish, flags);
  }

  /**
   * 設定を初期化してアプリを終了する
   * 
   * @param finishSettings PreferenceStore
   */
  public static void resetAndExit(PreferenceStore finishSettings) {

    // routeLock is held for the whole reset, including the process exit at the end.
    synchronized (routeLock) {
      // Stores false or -1 under each key, so every key reads back as unset afterwards. With null
      // settings this step is skipped, but the activities are still closed and the process still
      // exits.
      if (finishSettings != null) {

        // 起動済みフラグ初期化
        finishSettings.putBoolean("MoreThanOnce", false);
        // 選択経路初期化
        finishSettings.putLong("SelectedRoute", -1);
        // 言語初期化
        finishSettings.putInt("Language", -1);
        // エリア初期化
        finishSettings.putInt("Area", -1);
        // ナビモード初期化
        finishSettings.putInt("NaviMode", -1);
        // ルーティングモード初期化
        finishSettings.putInt("RoutingMode", -1);
        // 表示範囲初期化
        finishSettings.putLong("DisplayRange", -1);
      }

      // Activityの終了
      ActivityStack.finishAll();

      NavigationSettings.getSettingsStore();
      // The value defaults to 0 when the key is absent, and 0 leaves the navigation directory
      // untouched.
      int flag = ConfigReader.getInt("Generic/AccessServer", 0);
      if (flag != 0) { // サーバーアクセスが有効な場合、User.xml以外を削除する

        File naviDir = new File(NavigationSettings.getNaviDir());
        File[] files = naviDir.listFiles();
        // A file is kept only when its absolute path equals this string exactly. Subdirectories
        // are also passed to delete, which does not remove a directory that is not empty.
        String user = AppUtils.getCachePath("User.xml");
        // listFiles returns null when the directory is missing or cannot be read, and then nothing
        // is deleted.
        if (files != null) {
          for (File file : files) {
            if (!user.equals(file.getAbsolutePath())) {
              file.delete();
            }
          }
        }
      }

      // 経路のクリア
      if (NavigationSettings.getOrientationSensor() != null) {
        NavigationSettings.getOrientationSensor().stop();
      }

      // マップのクリア
      if (NavigationSettings.getLocationTracker() != null) {
        NavigationSettings.getLocationTracker().stop();
      }

      // プロセスの終了
      System.exit(0);
    }

  }

  /**
   * 行動ログをアップロードする
   * 
   * @param finishSettings PreferenceStore
   */
  public static void uploadUserLogs(PreferenceStore finishSettings) {

    // Runs only when the LocationAccept flag is set; otherwise no file is read or sent.
    if (finishSettings.getBoolean("LocationAccept")) {

      // Each entry listed in the log directory is read, converted and sent separately, so a
      // failure in one file does not stop the others.
      String logPath = AppUtils.getCachePath(UserLogWriter.getLogPrefix());
      File logDir = new File(logPath);
      String[] logs = logDir.list();
      if (logs != null) {

        for (int i = 0; logs.length > i; i++) {

          File logFile = new File(logDir.getPath() + "/" + logs[i]);
          FileInputStream is = null;
          InputStreamReader isr = null;
          BufferedReader reader = null;

          try {

            is = new FileInputStream(logFile);
            isr = new InputStreamReader(is);
            reader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();

            String readStr;
            // Reads the whole file and joins its lines with newlines; the trim below drops the
            // final newline and any blank lines at either end.
            while (true) {

              readStr = reader.readLine();
              if (readStr == null) {

                break;
              }

              sb.append(readStr);
              sb.append("\n");
            }

            try {

              String logData = sb.toString().trim();

              // 行の分割
              ArrayList<String> lines = new ArrayList<String>();

              // StringTokenizer skips empty tokens, so blank lines inside the file are dropped and
              // do not shift the fixed line positions used below.
              StringTokenizer tokens = new StringTokenizer(logData, "\n");
              while (tokens.hasMoreTokens()) {

                lines.add(tokens.nextToken());
              }

              String xml = "<?xml version = \"1.0\" encoding=\"UTF-8\"?>\n";
              xml += "<Results xmlns=\"jws\">\n";
              xml += "<LogRoot>\n";

              // バージョン
              xml += "<Version>" + lines.get(0) + "</Version>\n";

              // タイムゾーンの情報を端末から入手する
              String tID = TimeZone.getDefault().getID();
              // The raw offset ignores daylight saving. Dividing the milliseconds by 1000, 60 and
              // 60 gives whole hours truncated toward zero: 32400000 ms gives 9, and -12600000 ms
              // gives -3.
              int offset = TimeZone.getTimeZone(tID).getRawOffset();
              String timeZone = String.valueOf(offset / 1000 / 60 / 60);
              xml += "<TimeZone>" + timeZone + "</TimeZone>\n";

              // Collects each header's value in file order; the first three become the l_area,
              // mobile_id and utc request parameters.
              ArrayList<String> headerValues = new ArrayList<String>();
              // 送信パラメータのタグ
              String[] tagStrings = new String[] { "l_area", "mobile_id", "utc" };
              // A count that is not a number throws NumberFormatException, which is caught below,
              // and the file is kept.
              int count = Integer.parseInt(lines.get(1));
              int n = 2;
              ArrayList<String> fields;
              StringTokenizer ids;

              for (int l = 0; l < count; l++) {

                fields = new ArrayList<String>();
                ids = new StringTokenizer(lines.get(n), ",");

                while (ids.hasMoreTokens()) {

                  fields.add(ids.nextToken());
                }

                // UTCのタグ生成
                if (l == 2) {

                  // The third header (index 2) must hold a value of at least 14 characters; a
                  // shorter value makes charAt throw, and the file is kept.
                  ArrayList<String> utcs = new ArrayList<String>();
                  for (int m = 0; m < 14; m++) {

                    utcs.add(String.valueOf(fields.get(1).charAt(m)));
                  }

                  // Inserts separators: characters c0 to c13 become c0c1c2c3-c4c5-c6c7
                  // c8c9:c10c11:c12c13.
                  String utc = "";
                  utc += utcs.get(0);
                  utc += utcs.get(1);
                  utc += utcs.get(2);
                  utc += utcs.get(3);
                  utc += "-";
                  utc += utcs.get(4);
                  utc += utcs.get(5);
                  utc += "-";
                  utc += utcs.get(6);
                  utc += utcs.get(7);
                  utc += " ";
                  utc += utcs.get(8);
                  utc += utcs.get(9);
                  utc += ":";
                  utc += utcs.get(10);
                  utc += utcs.get(11);
                  utc += ":";
                  utc += utcs.get(12);
                  utc += utcs.get(13);

                  headerValues.add(utc);
                  xml += "<" + fields.get(0) + ">" + utc + "</" + fields.get(0) + ">\n";
                } else {

                  // Other headers are used as they are: the first field names the element and the
                  // second gives its text. Fields after the second are ignored, and a line with
                  // only one field throws.
                  headerValues.add(fields.get(1));
                  // XML の生成
                  xml += "<" + fields.get(0) + ">" + fields.get(1) + "</" + fields.get(0) + ">\n";
                }
                n++;
              }

              // ログの解析
              xml += "<Logs>\n";

              String[] logDatas;
              String timeTag;

              // Records start right after the headers, at index count + 2. Each record needs at
              // least three fields, or the array access throws and the file is kept.
              for (int l = count + 2; l < lines.size(); l++) {

                fields = new ArrayList<String>();
                ids = new StringTokenizer(lines.get(l), ",");

                while (ids.hasMoreTokens()) {

                  fields.add(ids.nextToken());
                }

                logDatas = fields.toArray(new String[fields.size()]);
                timeTag = "";

                // タグ付け
                xml += "<Log>\n";

                timeTag += "<Date>";
                timeTag += logDatas[0];
                timeTag += "</Date>\n";

                xml += timeTag;

                xml += "<Loc>";
                xml += logDatas[1];
                xml += ",";
                xml += logDatas[2];
                xml += "</Loc>\n";

                xml += "</Log>\n";
              }

              // タグ付け
              xml += "</Logs>\n";
              xml += "</LogRoot>\n";
              xml += "</Results>\n";

              HashMap<String, String> param = new HashMap<String, String>();

              int i1, i2;
              // Fewer than three header values makes headerValues.get fail, and the file is
              // kept.
              for (i1 = 0, i2 = 0; i1 < tagStrings.length; i1++, i2++) {

                // The three tags are matched to the first three header values by position, so the
                // header order in the file decides which value goes to which parameter.
                param.put(tagStrings[i1], headerValues.get(i2));
              }

              // タグ付け
              param.put("logs", xml);

              // The file is deleted only when a stream is returned, and the stream is closed; on a
              // null result the file stays for the next upload.
              InputStream sent = ServerAccess.openServerStream(NavigationSettings.getServerUrl()
                  + "/set_userlog.php", param, AppUtils.getSkyPrefix(), AppUtils.getConfigKey());
              if (sent != null) {

                // 正常に行動ログが送信された場合、ログ削除
                logFile.delete();
                sent.close();
              }
            } catch (Exception e) {

              // Failures while parsing or sending are logged with this label. The file is not
              // deleted in that case, so it is tried again on the next call.
              AppLogger.getInstance().logException("BaseActivity.updateUserLog:", e);
            }
          } catch (Exception e) {

            // The outer handlers cover failures while opening or reading the file, including
            // Errors such as running out of memory.
            AppLogger.getInstance().logException("BaseActivity.updateUserLog:", e);

          } catch (Error e) {

            AppLogger.getInstance().logException("BaseActivity.updateUserLog:", e);

          } finally {

            // Closes reader, then isr, then is, each in its own try, so one failing close does not
            // skip the others.
            if (reader != null) {

              try {

                reader.close();
              } catch (Exception e) {

              }
            }

            if (isr != null) {

              try {

                isr.close();
              } catch (Exception e) {

              }
            }

            // 入力ストリームの閉鎖
            if (is != null) {

              try {

                is.close();
              } catch (Exception e) {

              }
            }
          }
        }
      }
    }
  }

  /**
   * デフォルトの間隔を取得する
   */
  public static int getDefaultSpacing() {

    // addTitle and addWaitText use this spacing as padding, and subtract it twice from the screen
    // width to get their label widths.
    return AppUtils.scale(7);
  }

  /**
   * 終了の待機時間を設定する
   * 
   * @param millis int
   */
  protected void setFinishDelay(int millis) {
    // Minimum time in ms between onResume and the real finish. onCreate resets it to 0, so a
    // subclass must set it after calling super.onCreate.
    finishDelay = millis;
  }

  /**
   * タイトル部のViewを追加する
   * 
   * @param title int
   */
  protected final TextView addTitle(int title) {

    // Returns null when called before onCreate has cached the container, or when getContainer
    // returned null.
    if (contentGroup != null) {

      AppUtils.getImageSize(this.getResources(), R.drawable.background_root_title);

      // TextViewを生成
      TextView titleLabel = new TextView(this);
      // The label sits in a LinearLayout padded by the default spacing at left and top. Its width
      // is the screen width minus that spacing on both sides, e.g. 480 - 2 * 10 = 460 if the
      // spacing were 10.
      titleLabel.setText(title);
      titleLabel.setPadding(1, 1, 1, 1);
      titleLabel.setTextColor(Color.WHITE);
      titleLabel.setBackgroundResource(R.drawable.background_root_title);

      // フォントサイズを設定
      titleLabel.setTextSize(NavigationSettings.getTextSize2() * 1.15F);

      // LinearLayoutを生成
      LinearLayout layout = new LinearLayout(this);

      // 余白を設定
      layout.setPadding(getDefaultSpacing(), getDefaultSpacing(), 0, 0);

      // TextViewを追加
      int width = NavigationSettings.getScreenWidth() - getDefaultSpacing() * 2;
      ViewGroup.LayoutParams layoutParams =
          new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
      layout.addView(titleLabel, layoutParams);

      // contentGroupに追加
      contentGroup.addView(layout, Layouts.wrapContentParams);

      // 戻す
      return titleLabel;
    }

    // 戻す
    return null;
  }

  /**
   * 待っていますのメッセージを追加する
   * 
   * @return TextView
   */
  protected final TextView addWaitText() {

    if (contentGroup != null) {

      // サイズを取得
      int textHeight = AppUtils.getImageSize(this.getResources(), R.drawable.background_root_title)[1];

      // TextViewを生成
      TextView titleLabel = new TextView(this);
      // The outer layout's top padding pushes the label down near the bottom: screen height minus
      // the title image height minus five spacings, e.g. 800 - 40 - 5 * 10 = 710.
      titleLabel.setText(R.string.wait);
      titleLabel.setPadding(1, 1, 1, 1);
      titleLabel.setTextColor(Color.WHITE);
      titleLabel.setBackgroundResource(R.drawable.title_bg);

      // フォントサイズを設定
      titleLabel.setTextSize(NavigationSettings.getTextSize2() * 1.15F);

      // LinearLayoutを生成
      LinearLayout layout = new LinearLayout(this);

      // 余白を設定
      layout.setPadding(getDefaultSpacing(),
          NavigationSettings.getScreenHeight() - textHeight - getDefaultSpacing() * 5, 0, 0);

      // TextViewを追加
      int width = NavigationSettings.getScreenWidth() - getDefaultSpacing() * 2;
      ViewGroup.LayoutParams layoutParams =
          new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);

      layout.addView(titleLabel, layoutParams);

      // contentGroupに追加
      contentGroup.addView(layout, Layouts.wrapContentParams);

      // 戻す
      return titleLabel;
    }

    // 戻す
    return null;
  }

  /**
   * キーイベントをDispatchする
   * 
   * @param event KeyEvent
   * @return boolean
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {

    // While blockBackKey is in effect, every back key event, both down and up, is consumed here
    // and never reaches the default handling.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && backBlocked) {

      return true;
    }

    return super.dispatchKeyEvent(event);
  }

  /**
   * コンテンツの設定
   */
  protected abstract void setupContent();

  /**
   * 終了する
   */
  @Override
  public void finish() {

    // Once a delayed finish is pending, further finish calls are ignored, and the delayed message
    // ends the activity through finishNow.
    if (!finishing) {

      // resumeTime is Long.MAX_VALUE until the first onResume, which makes this interval negative,
      // so the check below excludes that case explicitly.
      long interval = SystemClock.elapsedRealtime() - resumeTime;

      // Resumeから終了の遅延時間が経っていなければ遅らせて終了する
      if (resumeTime != Long.MAX_VALUE && interval < finishDelay) {

        // With finishDelay 500 and finish called 200 ms after onResume, the interval is 200, so
        // the finish is postponed by 300 ms. With the default delay of 0 the interval is never
        // below it, and the activity finishes at once.
        this.finishing = true;

        try {

          // The container is disabled while waiting. A failure here, such as a null container, is
          // ignored.
          contentGroup.setEnabled(false);
        } catch (Exception e) {

        }

        try {

          // If posting the message fails, the code falls through to an immediate finish with
          // finishing already set to true.
          new ActivityHandler(this).sendMessageDelayed(new Message(), finishDelay - interval);

          return;
        } catch (Exception e) {

        }
      }

      super.finish();
    }
  }

  /**
   * Ends the activity whose finish was delayed; called by ActivityHandler when the delay is over.
   * 
   * @param activity BaseActivity
   */
  static void handleActivityMessage(BaseActivity activity) {

    activity.finishNow();
  }

  /**
   * Ends the activity without the delay check of finish.
   */
  private void finishNow() {

    super.finish();
  }

  /**
   * 戻るキーを操作無効にする
   */
  protected final void blockBackKey() {

    // backBlocked is never set back to false in this class, so blocking lasts for the life of the
    // activity.
    backBlocked = true;
  }

  /**
   * 処理追跡を可能にする
   */
  protected final void enableTracking() {

    // Makes onResume and onPause start and stop the orientation sensor, and also the location
    // tracker when navi mode is 1.
    trackingEnabled = true;
  }

  /**
   * アクティビティを開始する
   * 
   * @param savedInstanceState Bundle
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    // A process whose settings are not initialized is sent to StartActivity and then exited.
    // StartActivity itself is exempt; otherwise it would keep launching itself and exiting.
    if (!NavigationSettings.isInitialized() && !getClass().equals(StartActivity.class)) {

      try {

        Intent intent = new Intent();
        intent.setClassName(getPackageName(), StartActivity.class.getName());
        startActivity(intent);
      } catch (Exception e) {

      }

      // Exits the whole process, so none of the setup below runs for this activity and prefs stays
      // null.
      System.exit(0);
    } else {

      // タイトルバーを消す
      requestWindowFeature(Window.FEATURE_NO_TITLE);

      // requestWindowFeature above must come before setupContent, because Android rejects it once
      // setContentView has been called.
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

      // 終了の待ちが0に設定する
      setFinishDelay(0);

      // ローカル化対応
      applyLocale();

      // 内容の設定
      setupContent();

      // ViewGroupのインスタンスを取得する
      contentGroup = getContainer();
      // contentGroup is read only after setupContent, because subclasses create the container
      // there. The activity is then registered, so that ActivityStack.finishAll in resetAndExit
      // can close it.
      ActivityStack.push(this);
      prefs = new PreferenceStore(this);
    }

  }

  /**
   * オプション項目を生成する
   * 
   * @param menu Menu
   * @return boolean
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    super.onCreateOptionsMenu(menu);
    // Adds only the end item (id 0); this class adds no item for the screenshot case (id 1).
    return addEndMenuItem(menu);
  }

  /**
   * 解放処理をする
   */
  @Override
  protected void onDestroy() {
    // The activity is unregistered first, then its views are released, and only then does the
    // platform's own teardown run.
    ActivityStack.remove(this);
    // 画像とレイアウトを解放してから親呼び出し
    releaseViewResources(getContainer());

    super.onDestroy();
  }

  /**
   * 新しいIntentを受け取る
   * 
   * @param intent Intent
   */
  @Override
  protected void onNewIntent(Intent intent) {

    super.onNewIntent(intent);
    // Reapplies the locale when an existing instance receives a new intent instead of being
    // recreated.
    applyLocale();
  }

  /**
   * オプションの項目
   * 
   * @param item MenuItem
   * @return boolean
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    handleOptionsItem(this, prefs, contentGroup, item);
    // After the end item has shown its dialog and started its exit thread, the task is moved to
    // the background.
    if (item.getItemId() == 0) {

      this.moveTaskToBack(true);
    }
    return true;
  }

  /*
   * (非 Javadoc)
   * 
   * @see android.app.Activity#onPause()
   */
  @Override
  protected void onPause() {

    super.onPause();
    // The location tracker is started and stopped only in navi mode 1 (GPS), matching onResume.
    if (trackingEnabled) {

      NavigationSettings.getOrientationSensor().stop();

      if (NavigationSettings.getNaviMode() == 1) {

        NavigationSettings.getLocationTracker().stop();
      }
    }
  }

  /*
   * (非 Javadoc)
   * 
   * @see android.app.Activity#onResume()
   */
  @Override
  protected void onResume() {

    super.onResume();
    // Recorded on every resume; finish measures its delay from the most recent one.
    resumeTime = SystemClock.elapsedRealtime();
    if (trackingEnabled) {

      NavigationSettings.getOrientationSensor().start();

      if (NavigationSettings.getNaviMode() == 1) {

        NavigationSettings.getLocationTracker().start();
      }
    }
  }

  /*
   * (非 Javadoc)
   * 
   * @see android.app.Activity#onStart()
   */
  @Override
  protected void onStart() {

    super.onStart();
    // The incoming rotation runs on every start, including returns from other activities, and
    // pairs with the rotateOut that the static launch helpers play.
    if (animateOnStart) {

      // アニメーションを設定する
      rotateIn(this);
    }
  }

}
