/*
 * Declares the callback that reports a view-state change together with its close reason.
 */
package info.sybevex.komoro.navigation.common;

/**
 * ナビ画面の表示状態の変化を通知するためのインターフェース.
 */
public interface NaviListener {
	void onNaviEvent(final NaviEvent event, final CloseReason reason);
}
