/*
 * Shows the activity's loading animation while a page loads, then hides and stops it once progress
 * reaches 100.
 */
package info.sybevex.komoro.navigation.common;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** プログレス表示用の WebChromeClient */
final class ProgressChromeClient extends WebChromeClient {
	/** 対象アクティビティ */
	final WebViewActivity activity;

	/*
	 * コンストラクタ
	 * @param act	対象アクティビティ
	 */
	ProgressChromeClient(final WebViewActivity act) {
		super();
		activity = act;
	}

	@Override
	public final void onProgressChanged(final WebView view, final int newProgress) {
		if (newProgress >= 100) {
			activity.loadingView.setVisibility(View.INVISIBLE);
			activity.loadingView.stop();
		} else {
			// Starts the animation only when it is not already running, so repeated progress
			// updates do not restart it.
			if (!activity.loadingView.isRunning())
				activity.loadingView.start2();
			activity.loadingView.setVisibility(View.VISIBLE);
		}
	}
}
