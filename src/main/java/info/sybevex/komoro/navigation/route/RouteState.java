package info.sybevex.komoro.navigation.route;

/**
 * ステート情報コンテナー
 */
public final class RouteState {

	/**
	 * Sort order, route ID and timestamp for one route. All three stay zero until their setters
	 * are called.
	 */
	private int sortOrder = 0;
	private long routeId = 0;
	private long timestamp = 0;

	/**
	 * ルートIDを、取得します。
	 *
	 * @return ルートID
	 */
	public final long getRouteId() {
		return this.routeId;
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
	 * @param routeId ルートID
	 */
	public final void setRouteId(long routeId) {
		this.routeId = routeId;
	}

	/**
	 * @return timestamp
	 */
	public final long getTimestamp() {
		return this.timestamp;
	}

	/**
	 * @param timestamp セットする timestamp
	 */
	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

}
