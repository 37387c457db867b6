/*
 * Click handler for the commit button from AppUtils.createFilterLayout. It replaces the shared
 * selected filter ids with the ids of the checked tree nodes, redraws the given view, then calls
 * an optional extra listener.
 */
package info.sybevex.komoro.navigation.helper;

import android.view.View;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.common.TreeNode;
import info.sybevex.komoro.navigation.common.TreeNodeImpl;
import info.sybevex.komoro.navigation.tree.TreeListView;

import java.util.ArrayList;
import java.util.List;

final class FilterCommitListener implements View.OnClickListener {

    /**
     * An optional listener, run after the selection is saved; it may be null.
     */
    private final View.OnClickListener listener;

	FilterCommitListener(View.OnClickListener listener) {
        this.listener = listener;
	}

    @Override
	public final void onClick(View v) {
		@SuppressWarnings("unchecked")
		List<Object> list = (List<Object>) v.getTag();
		TreeListView treeListView = (TreeListView) list.get(0);
		View view = (View) list.get(1);
		ArrayList<Long> selectedCampaigns = NavigationSettings.getSelectedFilterIds();
		// Empties the shared list in place, so holders of that same list see the new selection.
		selectedCampaigns.removeAll(selectedCampaigns);
		for (TreeNode treeNode : (List<TreeNode>) treeListView.getCheckedNodes()) {
			// Every checked node must be a TreeNodeImpl, or this cast throws.
			selectedCampaigns.add(Long.valueOf(((TreeNodeImpl) treeNode).id));
		}

		if (view != null) {
			view.invalidate();
		}

        if (listener != null) {
            // The extra listener gets the same commit button view.
            this.listener.onClick(v);
        }
	}
}
