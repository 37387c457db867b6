/*
 * Shows help in a WebView. It loads a cached local page when the configuration's
 * Generic/AccessServer is 0, and the server's help page with a language parameter otherwise. An
 * animated loading indicator sits in the bottom-left corner while HelpWebViewClient and
 * HelpProgressClient drive the load, and errors reported through onError leave via leaveHelp.
 */
package info.sybevex.komoro.navigation.setting;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.common.BaseActivity;
import info.sybevex.komoro.navigation.common.ErrorListener;
import info.sybevex.komoro.navigation.common.FrameBaseActivity;
import info.sybevex.komoro.navigation.helper.AnimatedGifView;
import info.sybevex.komoro.navigation.helper.AppUtils;
import info.sybevex.komoro.navigation.settings.ConfigReader;
import info.sybevex.komoro.navigation.settings.Layouts;
import info.sybevex.komoro.navigation.startup.GetDataActivity;

public class HelpActivity extends FrameBaseActivity implements ErrorListener {

	/**
	 * Its visibility tells finish whether a page load is still under way.
	 */
	AnimatedGifView loadingView = null;
	private WebView webView = null;

	/**
	 * Leaves help. When the previous screen contains "Menu", help only closes. Otherwise it goes to the
	 * information form when showInfoForm is set, or straight to data fetching.
	 */
	final void leaveHelp() {
		// This is a substring match, so any previous-screen name containing "Menu" only closes
		// this activity.
		if (NavigationSettings.getPreviousScreen().contains("Menu")) {
			this.finish();
			return;
		}

		if (Layouts.showInfoForm) {
			BaseActivity.openActivityWithFlags(this, InputInformationActivity.class, true, 0);
		} else {
			BaseActivity.openActivityWithFlags(this, GetDataActivity.class, true, 0);
		}
	}

	@Override
	public final void onError() {
		this.leaveHelp();
	}

	@Override
	protected final void setFinishDelay(int ms) {
		// The requested delay is ignored; the base class always receives 1000 ms.
		super.setFinishDelay(1000);
	}

	@Override
	public void finish() {
		// While the indicator is still shown, the page has not finished, so loading is stopped
		// before the activity closes.
		if (this.loadingView.getVisibility() == View.VISIBLE) {
			this.webView.stopLoading();
		}

		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		this.frameLayout.setBackgroundColor(Color.argb(255, 255, 192, 192));
		this.addTitle(R.string.help);

		this.addButton(R.string.helpend, new HelpButtonListener(this));

		this.webView = AppUtils.createWebView(this, new HelpWebViewClient(this, this));

		// 認証ユーザー名とパスワードを設定
		WebViewDatabase webViewDB = WebViewDatabase.getInstance(this);
		// 以前のユーザー名とパスワードを消去
		webViewDB.clearHttpAuthUsernamePassword();
		// Stored HTTP authentication is cleared first, so only the pair built from AppUtils values
		// for this host and realm remains for the WebView.
		webView.setHttpAuthUsernamePassword("navi.example", "ID And PASS", AppUtils.getSkyPrefix(), AppUtils.getConfigKey());

		webView.setWebChromeClient(new HelpProgressClient(this));

		NavigationSettings.getSettingsStore();
		boolean accessMode = ConfigReader.getInt("Generic/AccessServer", 0) == 0;

	    // 「Generic/AccessServer = 0」の場合、オフラインアクセスを許可
		if (accessMode) {
			String filePath = AppUtils.getCachedFilePath(this, "help/help.html");
			this.webView.loadUrl(filePath);
		} else {
			String formUrl = NavigationSettings.getFormUrl();
			formUrl += "/help/help.php";

			StringBuilder builder = new StringBuilder("?");
			// With forceJapanese set, the tag is fixed to ja-rJP; otherwise getLanguageTag
			// supplies it, and the URL becomes the form URL plus "/help/help.php?" and the c_lang
			// pair.
			String lang = AppUtils.toKeyValue("c_lang", Layouts.forceJapanese ? "ja-rJP" : AppUtils.getLanguageTag(this));
			builder.append(lang);
			formUrl += builder.toString();

			this.webView.loadUrl(formUrl);
		}

		LinearLayout inLayout = new LinearLayout(this);
		inLayout.setPadding(AppUtils.scale(7), this.getHeaderHeight(this), 0, 0);
        int width = NavigationSettings.getScreenWidth() - AppUtils.scale(7) * 2;
        // For example, with a 1280 screen, a 100 header and scale returning its argument, the
        // height is 1280-100-14-30-7 = 1129.
        int height = NavigationSettings.getScreenHeight() - this.getHeaderHeight(this) - AppUtils.scale(14) - AppUtils.scale(30) - AppUtils.scale(7);
        inLayout.addView(this.webView, new FrameLayout.LayoutParams(width, height));
		this.frameLayout.addView(inLayout, Layouts.wrapContentParams);

		this.loadingView = new AnimatedGifView(this);
		this.loadingView.setResourceId(R.drawable.loading_pen);
		// 画像サイズのみ取得
		BitmapFactory.Options imgOpt = new BitmapFactory.Options();
		// Bounds-only decoding fills outWidth and outHeight without allocating a bitmap, so the
		// indicator view takes the drawable's own pixel size.
		imgOpt.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(this.getResources(), R.drawable.loading_pen, imgOpt);
		LinearLayout loadingLayout = new LinearLayout(this);
		loadingLayout.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		loadingLayout.addView(this.loadingView, new FrameLayout.LayoutParams(imgOpt.outWidth, imgOpt.outHeight));
		this.frameLayout.addView(loadingLayout, Layouts.matchParentParams);
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed only when the activity is really finishing, not when it is torn
		// down for another reason such as a configuration change.
		if (this.isFinishing()) {
			this.webView.destroy();
		}
		
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (this.loadingView != null) {
			this.loadingView.start2();
		}
	}

	@Override
	protected void onStop() {
		if (this.loadingView != null) {
			this.loadingView.stop();
		}

		super.onStop();
	}

}
