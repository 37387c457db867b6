/*
 * Expands or collapses a row when its icon is clicked. It flips the expanded flag, swaps the icon
 * image and shows or hides each direct child row.
 */
package info.sybevex.komoro.navigation.tree;

import android.view.View;
import android.widget.LinearLayout;

import info.sybevex.komoro.navigation.R;

import java.util.Iterator;

final class ExpandClickListener
    implements android.view.View.OnClickListener
{

    final TreeNodeView owner;

    ExpandClickListener(TreeNodeView treenodeview)
    {
        super();
        owner = treenodeview;
    }

    @Override
    public final void onClick(View view)
    {
        if(owner.expanded)
        {
            owner.expanded = false;
            owner.expandIcon.setImageResource(R.drawable.tree_expend);
            Iterator itr = owner.children.iterator();
            
            TreeNodeView nodeview;
            // Hiding sets INVISIBLE plus zero height, because INVISIBLE alone would still reserve
            // the row's space in the list.
            for(; itr.hasNext(); nodeview.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0)))
            {
                // Only direct children change. Deeper rows keep whatever height and visibility
                // their own parent's expand state gave them.
                nodeview = (TreeNodeView)itr.next();
                nodeview.setVisibility(View.INVISIBLE);
            }

        } else
        {
            owner.expanded = true;
            owner.expandIcon.setImageResource(R.drawable.tree_stored);
            Iterator itr1 = owner.children.iterator();
            
            while(itr1.hasNext()) 
            {
                TreeNodeView nodeview1 = (TreeNodeView)itr1.next();
                nodeview1.setVisibility(View.VISIBLE);
                // WRAP_CONTENT height gives the row its natural size again, undoing the zero
                // height that TreeListView gives every row below the top level.
                nodeview1.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
