package info.sybevex.komoro.navigation.common;

/** 汎用コンテンツ VO クラス */
public final class SimpleContent extends ContentBase {
	/** コンストラクタ */
	public SimpleContent() {
		// Adds nothing to ContentBase; path and file name are returned as stored.
		super();
	}
}
