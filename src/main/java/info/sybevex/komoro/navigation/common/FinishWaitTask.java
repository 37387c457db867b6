package info.sybevex.komoro.navigation.common;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.settings.ConfigReader;

/** アクティビティ完了待ちスレッド */
final class FinishWaitTask implements Task {
	/** コンストラクタ */
	public FinishWaitTask() { }

	@Override
	public final void onFinish(Object data) {
		// data must be a PreferenceStore, or the cast throws.
		PreferenceStore context = (PreferenceStore)data;

		// 設定のクリア
		BaseActivity.resetAndExit(context);
	}

	@Override
	public final void execute(Object data) {
		// Waits Generic/FinishWaitTime ms, falling back to BaseActivity.finishWaitMillis. A read
		// failure or an interrupt is printed and ends the wait early.
		try {
			// デフォルト待機時間を設定
			long waitMillis = BaseActivity.finishWaitMillis;
			NavigationSettings.getSettingsStore();

			// 設定された待機時間を読み込む
			waitMillis = ConfigReader.getLong("Generic/FinishWaitTime", waitMillis);

			// 待機する
			Thread.sleep(waitMillis);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
