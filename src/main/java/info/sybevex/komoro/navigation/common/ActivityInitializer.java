/*
 * Runnable that uploads the user logs and then resets and exits through BaseActivity, in that
 * order, using the preference store given at construction.
 */
package info.sybevex.komoro.navigation.common;

/** アクティビティの初期化用スレッド */
final class ActivityInitializer implements Runnable {
	private final PreferenceStore target;

	/**
	 * コンストラクタ
	 *
	 * @param context	設定保持クラス
	 */
	ActivityInitializer(final PreferenceStore context) {
		target = context;
	}

	@Override
	public final void run() {
		// ログのアップロード
		BaseActivity.uploadUserLogs(target);

		// 設定のクリア
		BaseActivity.resetAndExit(target);
	}
}
