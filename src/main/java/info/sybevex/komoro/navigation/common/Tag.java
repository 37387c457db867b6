/*
 * Pairs a numeric tag ID with its name; a new instance starts with ID 0 and an empty name, and the
 * setters store values unchecked.
 */
package info.sybevex.komoro.navigation.common;

/**
 * タグのIDと名称を保持するためのクラス.
 */
public final class Tag {
	// プロパティ
	private long tagId = 0;
	private String tagName = "";
	
	// コンストラクタ
	/**
	 * デフォルトコンストラクタ.
	 */
	public Tag() {
		tagId = 0;
		tagName = "";
	}

	public long getTagId() {
		return tagId;
	}
	public void setTagId(final long tagId) {
		this.tagId = tagId;
	}

	public void setTagName(final String tagName) {
		this.tagName = tagName;
	}
	public String getTagName() {
		return this.tagName;
	}
}
