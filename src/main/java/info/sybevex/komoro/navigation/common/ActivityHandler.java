/*
 * Passes every message posted to this handler on to BaseActivity.handleActivityMessage for the
 * bound activity, without reading the message's contents.
 */
package info.sybevex.komoro.navigation.common;

import android.os.Handler;
import android.os.Message;

/** アクティビティ用ハンドラ */
final class ActivityHandler extends Handler {
	/** 対象アクティビティ */
	final BaseActivity activity;

	/*
	 * コンストラクタ
	 * @param act	対象アクティビティ
	 */
	ActivityHandler(final BaseActivity act) {
		super();
		activity = act;
	}

	@Override
	public final void handleMessage(final Message message) {
		BaseActivity.handleActivityMessage(activity);
	}
}
