package info.sybevex.komoro.navigation.common;

/** 簡易スレッドタスクインターフェイス */
public interface Task {
	/**
	 * 完了時の処理
	 * @param target	対象データ
	 */
	void onFinish(Object target);

	/**
	 * スレッドを実行する
	 * @param target	対象データ
	 */
	void execute(Object target);
}
