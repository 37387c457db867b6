package info.sybevex.komoro.navigation.common;

/** 設定スポットカテゴリVOクラス */
public final class CategoryItem {
	private int categoryId = 0;		// カテゴリID
	private String name = "";		// 名称
	private String url = "";		// Url文字列
	/**
	 * Defaults are id 0, empty name and url, and sort order 1. Sort order can be written here but
	 * not read.
	 */
	private int sortOrder = 1;		// 並び順番号

	/** コンストラクタ */
	public CategoryItem() { }

	/**
	 * カテゴリIDを設定する
	 * @param value	カテゴリID
	 */
	public final void setCategoryId(int value) {
		categoryId = value;
	}

	/** カテゴリIDを取得する */
	public final int getCategoryId() {
		return categoryId;
	}

	/**
	 * スポットカテゴリの名称を設定する
	 * @param value	カテゴリ名
	 */
	public final void setName(String value) {
		name = value;
	}

	/** 名称を取得する */
	public final String getName() {
		return name;
	}

	/**
	 * 並び順番号を設定する
	 * @param value	並び順番号
	 */
	public final void setSortOrder(int value) {
		sortOrder = value;
	}

	/**
	 * Url文字列を設定する
	 * @param value	Url
	 */
	public final void setUrl(String value) {
		url = value;
	}

	/** Url文字列を取得する */
	public final String getUrl() {
		return url;
	}
}
