/*
 * Drives the help screen's loading indicator from the WebView's load progress: at 100 or more it
 * is hidden and stopped, below that it is shown and started.
 */
package info.sybevex.komoro.navigation.setting;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class HelpProgressClient extends WebChromeClient {

	final HelpActivity activity;

	HelpProgressClient(HelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		if (newProgress >= 100)
		{
			activity.loadingView.setVisibility(View.INVISIBLE);
			activity.loadingView.stop();
		}
		else
		{
			// Starts the indicator only when it is not already running, so repeated progress
			// updates do not restart it.
			if (!activity.loadingView.isRunning())
			{
				activity.loadingView.start2();
			}
			activity.loadingView.setVisibility(View.VISIBLE);
		}
	}
}
