package info.sybevex.komoro.navigation.common;

import info.sybevex.komoro.navigation.helper.TickHandler;

/** スレッド監視用ハンドラ */
final class ThreadWatchdog extends TickHandler {
	final TimedThread thread;

	/**
	 * コンストラクタ
	 *
	 * @param target	監視対象スレッド
	 * @param ms	間隔(ミリ秒)
	 * @param data	監視時に渡すデータ
	 */
	ThreadWatchdog(final TimedThread target, final int ms, final Object data) {
		super(ms, data);
		thread = target;
	}

	@Override
	public final void onTick(final Object data) {
		// 停止状況を確認する
		TimedThread object = (TimedThread)data;

		// The timer is cancelled before onFinish is called. data is the same TimedThread, passed
		// as both target and data.
		if (! object.isAlive()) {
			// スケジューラ停止
			thread.timer.cancel();

			// 完了処理を呼び出す
			if (object.callback != null) {
				object.callback.onFinish(object.argument);
			}
		}
	}
}
