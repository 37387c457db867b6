/*
 * Activity that shows a web page in a WebView inside the inherited frameLayout, with an animated
 * loading indicator in the bottom-left corner. Subclasses call loadPage, which replaces the saved
 * HTTP auth data with one fixed credential set for AuthWebViewClient to answer challenges with.
 * loadPage also wires ProgressChromeClient to show and hide loadingView as the page loads. onStart
 * and onStop restart and stop the animation, and onError ignores errors reported by
 * AuthWebViewClient.
 */
package info.sybevex.komoro.navigation.common;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.helper.AnimatedGifView;
import info.sybevex.komoro.navigation.helper.AppUtils;
import info.sybevex.komoro.navigation.settings.Layouts;

public class WebViewActivity extends FrameBaseActivity implements ErrorListener {
	protected WebView webView;
	
	AnimatedGifView loadingView = null;

	
	/**
	 * Builds the WebView with stored HTTP auth, a progress client and the loading indicator, then
	 * adds them to frameLayout. The JavaScript interface is added only when both jsObject and jsName
	 * are non-null.
	 */
	protected final void loadPage(String url, Object jsObject, String jsName) {
		// WebViewの作成
		webView = AppUtils.createWebView(this, new AuthWebViewClient(this, this));

		// ユーザ名・パスワードの設定
	    WebViewDatabase webViewDatabase = WebViewDatabase.getInstance(this);
	    // Clearing first leaves only the credential set stored next, which AuthWebViewClient looks
	    // up by host and realm.
	    webViewDatabase.clearHttpAuthUsernamePassword();
	    webView.setHttpAuthUsernamePassword("navi.example", "ID And PASS", AppUtils.getSkyPrefix(), AppUtils.getConfigKey());

	    webView.setWebChromeClient(new ProgressChromeClient(this));
	    
		// JavaScriptの設定
		if (jsObject != null && jsName != null)
			webView.addJavascriptInterface(jsObject, jsName);
	    
		// リソースの読込を開始
		webView.loadUrl(url);

		// Layoutの定義
		final LinearLayout layout = new LinearLayout(this);
		// Top padding equal to the header height keeps the page below the header; the WebView size
		// subtracts the same margins from the screen width and height.
		layout.setPadding(AppUtils.scale(7), getHeaderHeight(this), 0, 0);
		
		// Layoutに貼り付け
		layout.addView(webView, new FrameLayout.LayoutParams(NavigationSettings.getScreenWidth() - AppUtils.scale(7) * 2, NavigationSettings.getScreenHeight() - getHeaderHeight(this) - AppUtils.scale(7)));
		frameLayout.addView(layout, Layouts.wrapContentParams);

		// ロード中画像
		loadingView = new AnimatedGifView(this);
		loadingView.setResourceId(R.drawable.loading_pen);

		// 画像サイズのみを取得する
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes only the bounds, so outWidth and outHeight give the image size used for the
		// loading view without loading the bitmap.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(this.getResources(), R.drawable.loading_pen, options);
		
		final LinearLayout loadingLayout = new LinearLayout(this);
		loadingLayout.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		loadingLayout.addView(loadingView, new FrameLayout.LayoutParams(options.outWidth, options.outHeight));
		frameLayout.addView(loadingLayout, Layouts.matchParentParams);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		frameLayout.setBackgroundResource(R.drawable.background_web);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// loadingView stays null until loadPage runs, so these checks cover an activity that has
		// not loaded a page.
		if (loadingView != null)
			loadingView.start2();
	}

	@Override
	protected void onStop() {
		if (loadingView != null)
			loadingView.stop();
		
		super.onStop();
	}

	@Override
	public void onError() { }
}
