package info.sybevex.komoro.navigation.common;

import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** 認証処理付きの WebViewClient */
public final class AuthWebViewClient extends WebViewClient {
	/** 対象アクティビティ */
	final WebViewActivity activity;

	private ErrorListener errorListener = null;	

	/*
	 * コンストラクタ
	 * @param act	対象アクティビティ
	 * @param listener	エラー受け取り側
	 */
	public AuthWebViewClient(final WebViewActivity act, final ErrorListener listener) {
		super();
		activity = act;
		errorListener = listener;
	}

	@Override
	public final void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
		// With a null listener, errors are dropped.
		if (errorListener != null) {
			errorListener.onError();
		}
	}

	@Override
	public final void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, final String host, final String realm) {
		// 保存済みの認証情報で応答する
		String[] as = view.getHttpAuthUsernamePassword(host, realm);
		if (as != null && as.length == 2) {
			handler.proceed(as[0], as[1]);
		} else {
			// With no saved credentials the request is cancelled, so the load ends.
			handler.cancel();
		}
	}
}
