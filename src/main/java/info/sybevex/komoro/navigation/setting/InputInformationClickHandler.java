/*
 * Exposes a click method to page JavaScript. Each call posts an OpenGetDataRunnable to the input
 * activity's handler, which opens the get-data screen from hostActivity. Failures are logged, not
 * thrown.
 */
package info.sybevex.komoro.navigation.setting;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import info.sybevex.komoro.navigation.logging.AppLogger;

/**
 * GetDataボタンクリック時のリスナー
 */
public final class InputInformationClickHandler
{
	final InputInformationActivity inputActivity;
	/**
	 * OpenGetDataRunnable reads this when it runs, to use as the context for opening the next
	 * screen.
	 */
	Activity hostActivity;
	/**
	 * コンストラクタ
	 * @param inputActivity InputInformationActivity
	 */
	public InputInformationClickHandler(InputInformationActivity inputActivity, Activity hostActivity)
	{
		this.inputActivity = inputActivity;
		this.hostActivity = hostActivity;
	}

	/**
	 * Methods marked for the JavaScript bridge do not run on the UI thread, so this method posts
	 * the screen change to the handler rather than doing it here.
	 */
	@JavascriptInterface
	public final void onClick()
	{
		try
		{
			// データ取得画面を開く
			this.inputActivity.handler.post(new OpenGetDataRunnable(this));
		}
		catch (Exception e)
		{
        	AppLogger.getInstance();
			AppLogger.logException("InputInformationActivity.button.onClick:", e);
		}
		catch (Error e)
		{
        	AppLogger.getInstance();
			AppLogger.logException("InputInformationActivity.button.onClick:", e);
		}
	}

}
