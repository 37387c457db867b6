/*
 * Mutable pair of long start and end values, both 0 by default, with no ordering enforced.
 */
package info.sybevex.komoro.navigation.common;

/** 開始終了情報クラス */
public final class Range {
	public long start = 0;
	public long end = 0;

	/** コンストラクタ */
	public Range() { }

	/** コンストラクタ */
	public Range(long s, long e) {
		start = s;
		end = e;
	}
}
