/*
 * Leaves the help screen when its button is clicked, by calling leaveHelp on the HelpActivity
 * taken from the clicked view's context; any Exception or Error is logged instead of thrown.
 */
package info.sybevex.komoro.navigation.setting;

import android.view.View;

import info.sybevex.komoro.navigation.logging.AppLogger;

final class HelpButtonListener implements View.OnClickListener {

	final HelpActivity activity;

	/**
	 * コンストラクタ
	 * @param activity HelpActivity
	 */
	HelpButtonListener(HelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		try {
			// This local hides the field. If the context is not a HelpActivity, the cast throws
			// and the exception is logged below.
			HelpActivity activity = (HelpActivity) v.getContext();
			activity.leaveHelp();
		} catch (Exception e) {
        	AppLogger.getInstance();
			AppLogger.logException("HelpActivity.button.onClick:", e);
		} catch (Error e) {
        	AppLogger.getInstance();
			AppLogger.logException("HelpActivity.button.onClick:", e);
		}			

	}

}
