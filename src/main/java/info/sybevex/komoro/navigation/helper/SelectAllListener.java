/*
 * Click handler for the select-all button built by AppUtils.createFilterLayout: it checks every
 * node of the TreeListView stored as the button's tag.
 */
package info.sybevex.komoro.navigation.helper;

import android.view.View;

import info.sybevex.komoro.navigation.tree.TreeListView;

final class SelectAllListener implements View.OnClickListener {

    @Override
	public final void onClick(View v) {
		TreeListView treelv = (TreeListView) v.getTag();
		treelv.setAllChecked(true);
	}
}
