/*
 * Reacts when a row's checkbox toggles. It copies the state into the TreeNode and recomputes the
 * parent row's box from that parent's children. For a change that neither setChecked nor
 * updateFromChildren started, it also pushes the state down to each child.
 */
package info.sybevex.komoro.navigation.tree;

import android.widget.CompoundButton;

import java.util.Iterator;

final class CheckChangeListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    final TreeNodeView owner;

    CheckChangeListener(TreeNodeView treenodeview)
    {
        super();
        owner = treenodeview;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        owner.node.setSelected(flag);
        // ignoreCheck is raised by TreeNodeView.setChecked, so bulk programmatic changes update
        // the node only and touch no other row.
        if(!owner.ignoreCheck)
        {
            if(owner.parent != null)
                owner.parent.updateFromChildren();
            // syncing is raised while updateFromChildren sets this box, so a parent recomputed
            // from its children does not push the result back down onto them.
            if(!owner.syncing)
            {
                Iterator itr = owner.children.iterator();
                
                while(itr.hasNext()) 
                {
                    TreeNodeView nodeview = (TreeNodeView)itr.next();
                    // Goes through the CheckBox rather than TreeNodeView.setChecked, so each
                    // child's own listener runs and the change cascades down the subtree.
                    nodeview.checkBox.setChecked(flag);
                }
            }
        }
    }
}
