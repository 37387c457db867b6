/*
 * Thread that calls its Task's execute with the stored argument, while a ThreadWatchdog polls the
 * thread and calls the task's onFinish once it is no longer alive. Only start sets up the
 * watchdog, so calling run directly skips onFinish.
 */
package info.sybevex.komoro.navigation.common;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.helper.TickHandler;
import info.sybevex.komoro.navigation.settings.ConfigReader;

/** 終了を監視して完了処理を呼び出す Task 実行用スレッド */
public class TimedThread extends Thread {
	Task callback;
	Object argument;
	
	TickHandler timer = null;

	/**
	 * コンストラクタ
	 *
	 * @param t	対象タスク
	 * @param data	タスクに渡す引数
	 */
	public TimedThread(Task t, Object data) {
		callback = t;
		argument = data;
	}

	@Override
	public void run() {
		if (callback != null) {
			callback.execute(argument);
		}
	}

	@Override
	public void start() {

		NavigationSettings.getSettingsStore();

		// 設定を読み込む(間隔)
		int interval = ConfigReader.getInt("Thread/StopTimerInterval", 50);

		// スケジューラ設定
		timer = new ThreadWatchdog(this, interval, this);
		timer.start();

		super.start();
	}
}
