package info.sybevex.komoro.navigation.common;

/**
 * ナビ画面を閉じた理由を示す列挙子.
 */
public enum CloseReason {
	/**
	 * クローズの理由なし.
	 */
	NonOption,
	/**
	 * 自動でのクローズ.
	 */
	CloseAuto,
	/**
	 * 手動でのクローズ.
	 */
	CloseManual;
}
