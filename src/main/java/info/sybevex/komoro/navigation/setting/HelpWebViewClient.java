package info.sybevex.komoro.navigation.setting;

import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import info.sybevex.komoro.navigation.common.ErrorListener;

/**
 * WebViewのエラーハンドリングクラス
 */
public final class HelpWebViewClient extends WebViewClient {
	final HelpActivity activity;	// WebViewの親アクティビティ
	ErrorListener errorCallback = null;	// エラー時コールバック

	/**
	 * コンストラクタ
	 * @param activity WebViewの親アクティビティ
	 * @param errorListener エラー時コールバック
	 */
	public HelpWebViewClient(HelpActivity activity, ErrorListener errorListener) {
		this.activity = activity;
		this.errorCallback = errorListener;
	}

	/* (非 Javadoc)
	 * @see android.webkit.WebViewClient#onReceivedError(android.webkit.WebView, int, java.lang.String, java.lang.String)
	 */
	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Every load error is passed to the callback; with no callback set it is ignored.
		if (this.errorCallback != null) { this.errorCallback.onError(); }
	}

	/* (非 Javadoc)
	 * @see android.webkit.WebViewClient#onReceivedHttpAuthRequest(android.webkit.WebView, android.webkit.HttpAuthHandler, java.lang.String, java.lang.String)
	 */
	@Override
	public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		// Answers the challenge only when a stored name and password pair exists for this host and
		// realm. Otherwise it is cancelled, so the load ends.
		String[] userData = view.getHttpAuthUsernamePassword(host, realm);
		if ((userData != null) && (userData.length == 2))
		{
			handler.proceed(userData[0], userData[1]);
		}
		else
		{
			handler.cancel();
		}
	}
}
