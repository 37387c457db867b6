package info.sybevex.komoro.navigation.common;

import android.app.Activity;

/** アクティビティ用のコンテンツ取得スレッド */
public final class ActivityTimedThread extends TimedThread {
	/**
	 * コンストラクタ
	 *
	 * @param fetchTask	コンテンツ取得用タスク
	 * @param activity	対象アクティビティ
	 */
	public ActivityTimedThread(ContentsFetchTask fetchTask, Activity activity) {
		// The activity becomes the argument passed to the task's execute and onFinish.
		super(fetchTask, activity);
	}
}
