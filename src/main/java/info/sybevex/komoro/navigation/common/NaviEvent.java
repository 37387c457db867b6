package info.sybevex.komoro.navigation.common;

/**
 * ナビ画面の表示状態の変化を示す列挙子.
 */
public enum NaviEvent {
	/**
	 * ナビ画面が表示された状態.
	 */
	NaviShow,
	/**
	 * ナビ画面が閉じた状態.
	 */
	NaviClose,
	/**
	 * ショートカットが表示された状態.
	 */
	NaviShortcutShow,
	/**
	 * ショートカットが閉じた状態.
	 */
	NaviShortcutClose;
}
