/*
 * Tree node with public id, name and parent fields and a child list returned as the field itself.
 * A node counts as valid only when id is not -1 and name is non-null and non-empty.
 */
package info.sybevex.komoro.navigation.common;

import java.util.ArrayList;
import java.util.List;

/** ツリーノードクラス*/
public final class TreeNodeImpl implements TreeNode {
	/** ID */
	public long id = -1;

	/** 名称 */
	public String name = "";

	/** 親ノード */
	public TreeNodeImpl parent = null;

	private List children = new ArrayList();		// 子ノードの一覧
	private boolean selected = false;		// 選択状態

	@Override
	public final void setSelected(boolean value) {
		selected = value;
	}

	@Override
	public final boolean isValid() {
		return (id != -1 && name != null && name.length() > 0);
	}

	@Override
	public final boolean isSelected() {
		return selected;
	}

	@Override
	public final String getName() {
		return name;
	}

	@Override
	public final List getChildren() {
		return children;
	}
}
