/*
 * Shows the navi mode menu as five panels in a scrolling list, each bound to its own listener.
 * showGpsWaiting lays a translucent, touch-catching overlay with an abort dialog over the screen
 * and starts a NaviModeTimerTask as fixPollTimer, while hideGpsWaiting cancels that timer and
 * removes the overlay. The overlay and fixPollTimer fields are the shared state: when they are
 * non-null a GPS wait is in progress. onDestroy checks fixPollTimer to stop the location tracker
 * and tear the wait down.
 */
package info.sybevex.komoro.navigation.startup;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.common.FrameBaseActivity;
import info.sybevex.komoro.navigation.dialog.OkDialog;
import info.sybevex.komoro.navigation.helper.AppUtils;
import info.sybevex.komoro.navigation.helper.TickHandler;
import info.sybevex.komoro.navigation.settings.Layouts;
import info.sybevex.komoro.navigation.tree.DialogPanel;
import info.sybevex.komoro.navigation.tree.ScrollIndicatorLayout;
import info.sybevex.komoro.navigation.tree.SimpleDialogPanel;

/**
 * ナビモード選択画面.
 */
public class NaviModeActivity extends FrameBaseActivity {

	private ScrollIndicatorLayout scrollView = null;
	/**
	 * Non-null while the GPS wait overlay is shown; package-private so other classes in this
	 * package can check and clear it.
	 */
	LinearLayout overlay = null;
	/**
	 * Non-null while the fix poll runs; hideGpsWaiting cancels it and sets it back to null.
	 */
	TickHandler fixPollTimer = null;

	String cityUrl = "http://www.city-office.example/www/contents/1268641721169/index.html";
	String asamaUrl = "http://mountain-info.example/";

	/**
	 * GPSが有効かどうか.
	 * @param activity ナビモード選択画面
	 * @return true:有効
	 */
	static boolean isGpsEnabled(final NaviModeActivity activity) {
		// True when the secure setting that lists allowed location providers contains "gps"
		// anywhere, since indexOf gives -1 only when it is absent.
		return Settings.Secure.getString(activity.getContentResolver(), "location_providers_allowed").indexOf("gps", 0)
				>= 0;
	}

	/**
	 * GPS取得中の表示を出し、位置の取得を開始する.
	 * @param activity ナビモード選択画面
	 */
	static void showGpsWaiting(final NaviModeActivity activity) {
		// While the overlay is up, a second call does nothing, so only one overlay and one dialog
		// exist.
		if (activity.overlay == null) {
			TextView text = new TextView(activity);
			text.setText(R.string.gps_getting);
			text.setTextSize(NavigationSettings.getTextSize2());
			text.setTextColor(Color.WHITE);
			ProgressBar progress = new ProgressBar(activity);

			LinearLayout content = new LinearLayout(activity);
			content.setOrientation(LinearLayout.VERTICAL);
			content.setGravity(Gravity.CENTER);
			content.addView(text, Layouts.wrapContentParams);
			content.addView(progress, Layouts.wrapContentParams);

			OkDialog abortDialog = new OkDialog(activity, content);
			abortDialog.setOkText(activity.getResources().getString(R.string.abort_string));
			// The abort button is bound to NaviModeRefreshListener.
			abortDialog.setOkListener(new NaviModeRefreshListener(activity));

			// The fix poll is started only if none is running, so it is never started twice.
			if (activity.fixPollTimer == null) {
				activity.fixPollTimer = new NaviModeTimerTask(activity);
				activity.fixPollTimer.start();
			}

			// 背後の操作を受け付けないための半透明レイヤー
			activity.overlay = new LinearLayout(activity);
			activity.overlay.setBackgroundColor(Color.argb(64, 0, 0, 0));
			// The overlay fills the frame and takes touches; an alpha of 64 out of 255 darkens the
			// screen by about a quarter.
			activity.overlay.setOnTouchListener(new NaviModeTouchListener(activity));
			activity.overlay.setGravity(Gravity.CENTER);
			activity.overlay.addView(abortDialog, Layouts.wrapContentParams);
			activity.frameLayout.addView(activity.overlay, Layouts.matchParentParams);
		}
	}

	/**
	 * 位置の取得を止め、GPS取得中の表示を消す.
	 * @param activity ナビモード選択画面
	 */
	static void hideGpsWaiting(final NaviModeActivity activity) {
		// Each part is checked on its own, so either may already be gone; nulling the timer lets a
		// later showGpsWaiting start a fresh one.
		if (activity.fixPollTimer != null) {
			activity.fixPollTimer.cancel();
			activity.fixPollTimer = null;
		}
		if (activity.overlay != null) {
			activity.frameLayout.removeView(activity.overlay);
			activity.overlay = null;
		}
	}

	@Override
	protected final void setFinishDelay(final int delay) {
		// The argument is ignored, and 1000 is always passed on.
		super.setFinishDelay(1000);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The centre-cropped background is added to the frame first, so it sits under everything
		// added later.
		ImageView bgImage = new ImageView(this);
		bgImage.setImageResource(R.drawable.bg_sky);
		bgImage.setScaleType(ScaleType.CENTER_CROP);

		frameLayout.addView(bgImage, Layouts.matchParentParams);

		addTitle(R.string.navi_mode);

		scrollView = new ScrollIndicatorLayout(this);

		Bitmap upper = BitmapFactory.decodeResource(getResources(), 
				R.drawable.scroll_top_image);
		Bitmap lower = BitmapFactory.decodeResource(getResources(), 
				R.drawable.scroll_bottom_image);
		scrollView.setTopImage(upper);
		scrollView.setBottomImage(lower);
		scrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);

		// 近くナビ
		DialogPanel panel = AppUtils.showDialog(this, R.string.navi_mode_near,
				R.string.navi_mode_near_exp, R.string.select, new NaviModeGpsListener(this));
		scrollView.addView(panel, Layouts.matchParentParams);

		// フリーナビ
		DialogPanel panel2 = AppUtils.showDialog(this, R.string.navi_mode_free,
				R.string.navi_mode_free_exp, R.string.select, new NaviModeFreeListener(this));
		scrollView.addView(panel2, Layouts.matchParentParams);

		// なつリンク
		DialogPanel panel3 = AppUtils.showDialog(this, R.string.natsu_link_title,
				R.string.natsu_link_detail, R.string.select, new NaviModeAnoSummerListener(this));
		scrollView.addView(panel3, Layouts.matchParentParams);

		// Webリンク
		SimpleDialogPanel panel4 = AppUtils.createDialog(this, R.string.web_link_title,
				R.string.web_link_detail, R.drawable.safe_community,
				new NaviModeWebListener(this));
		// The first three panels are DialogPanels with a select button label, while the last two
		// are SimpleDialogPanels that show a drawable.
		scrollView.addView(panel4, Layouts.matchParentParams);

		// 浅間山
		SimpleDialogPanel panel5 = AppUtils.createDialog(this, R.string.asama_link_title,
				R.string.asama_link_detail, R.drawable.asama_club,
				new NaviModeMountListener(this));
		scrollView.addView(panel5, Layouts.matchParentParams);

        LinearLayout spaceLayout = new LinearLayout(this);
        int height = NavigationSettings.getScreenHeight();
        // Blank space of three fifths of the screen height follows the panels, e.g. 1280 / 5 * 3 =
        // 768 with integer division.
        scrollView.addView(spaceLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, height / 5 * 3));

        LinearLayout baseLayout = new LinearLayout(this);
        baseLayout.setOrientation(LinearLayout.VERTICAL);
        // Top padding equal to the header height puts the list below the title, and the scroll
        // view height is the screen minus the header minus a 7-unit margin.
        baseLayout.setPadding(AppUtils.scale(7), getHeaderHeight(this), 0, 0);
        baseLayout.addView(scrollView, new LinearLayout.LayoutParams(NavigationSettings.getScreenWidth() - AppUtils.scale(7) * 2,
                NavigationSettings.getScreenHeight() - getHeaderHeight(this) - AppUtils.scale(7)));

        frameLayout.addView(baseLayout, Layouts.wrapContentParams);
	}

	@Override
	public void onDestroy() {

		// A GPS wait left by Back ends here as Abort ends it, so no fix later opens the area choice.
		if (fixPollTimer != null) {
			NavigationSettings.getLocationTracker().stop();
			hideGpsWaiting(this);
		}

		// Setting the field to null after clearing the images makes a second pass skip this block.
		if (scrollView != null) {
			scrollView.clearImages();
			scrollView = null;
		}

		super.onDestroy();
	}

}
