package info.sybevex.komoro.navigation.common;

import java.util.List;

/** TreeNodeインターフェイス */
public interface TreeNode {
	/**
	 * 選択・未選択状態を設定する
	 * @param value	選択・非選択
	 */
	public void setSelected(boolean value);

	/**
	 * 項目が有効か否かを判断する
	 * @return	判断結果 true : 有効アイテム、false : 無効アイテム
	 */
	public boolean isValid();

	/**
	 * 選択・未選択状態を取得する
	 * @return 選択状態か否か
	 */
	public boolean isSelected();

	/** 名称を取得する */
	public String getName();

	/** 子ノードの一覧を取得する */
	public List getChildren();
}
