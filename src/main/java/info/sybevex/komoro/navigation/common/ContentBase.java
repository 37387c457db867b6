/*
 * Base value object holding an ID, name, label, data path and file name, which default to 0 or
 * empty strings. Only getPath and getFileName can be overridden; CampaignData turns the stored
 * values into full URLs, so subclasses read the raw values through super.
 */
package info.sybevex.komoro.navigation.common;

/** コンテンツ VO 用ベースクラス */
public class ContentBase {
	private long id = 0;		// ID 
	private String name = "";		// 名称
	private String label = "";		// コンテンツラベル
	private String path = "";		// データパス
	private String fileName = "";		// ファイル名

	/** コンストラクタ */
	public ContentBase() { }

	/** IDを設定する */
	public final void setId(long value) {
		id = value;
	}

	/** IDを取得する */
	public final long getId() {
		return id;
	}

	/** 名称を設定する */
	public final void setName(String value) {
		name = value;
	}

	/** 名称を取得する */
	public final String getName() {
		return name;
	}

	/** ラベルを設定する */
	public final void setLabel(String value) {
		label = value;
	}

	/** ラベルを取得する */
	public final String getLabel() {
		return label;
	}

	/** データパスを設定する */
	public final void setPath(String value) {
		path = value;
	}

	/** データパスを取得する */
	public String getPath() {
		return path;
	}

	/** ファイル名を設定する */
	public final void setFileName(String value) {
		fileName = value;
	}

	/** ファイル名を取得する */
	public String getFileName() {
		return fileName;
	}
}
