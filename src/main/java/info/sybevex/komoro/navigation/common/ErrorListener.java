package info.sybevex.komoro.navigation.common;

/** エラー受け取り側インターフェイス */
public interface ErrorListener {
	/** 処理エラー */
	void onError();
}
