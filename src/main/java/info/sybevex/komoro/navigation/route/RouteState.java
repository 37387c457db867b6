package info.sybevex.komoro.navigation.route;

/**
 * ステート情報コンテナー
 */
public final class RouteState {

	/**
	 * Sort order, required time and sightseeing time (minutes) for one route section. All three
	 * stay zero until their setters are called.
	 */
	private int sortOrder = 0;
	private long sightseeingTime = 0;
	private long requiredTime = 0;

	/**
	 * ルートIDを、取得します。
	 *
	 * @return ルートID
	 */
	public final long getSightseeingTime() {
		return this.sightseeingTime;
	}

	/**
	 * ソート順を設定します。
	 *
	 * @param sortOrder
	 */
	public final void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	/**
	 * ルートIDを設定します。
	 *
	 * @param sightseeingTime ルートID
	 */
	public final void setSightseeingTime(long sightseeingTime) {
		this.sightseeingTime = sightseeingTime;
	}

	/**
	 * @return requiredTime
	 */
	public final long getRequiredTime() {
		return this.requiredTime;
	}

	/**
	 * @param requiredTime セットする requiredTime
	 */
	public final void setRequiredTime(long requiredTime) {
		this.requiredTime = requiredTime;
	}

}
