/*
 * Vertical list that renders a TreeNode forest as indented checkbox rows under a title. buildTree
 * walks the nodes depth-first, adding each valid node as a TreeNodeView directly to this one
 * layout and linking it to its parent row. Rows below the top level start at zero height until
 * their parent is expanded. nodeViews keeps the rows in the same order for getCheckedNodes and
 * setAllChecked.
 */
package info.sybevex.komoro.navigation.tree;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.common.TreeNode;
import info.sybevex.komoro.navigation.settings.Layouts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TreeListView extends LinearLayout
{

    private int textColor = 0;
    private List nodes = new ArrayList();
    private List nodeViews = new ArrayList();
    private TextView title = null;

    public TreeListView(Context context, List list, String s)
    {
        super(context);
        textColor = Color.WHITE;
        nodes = list;
        setOrientation(VERTICAL);
        title = new TextView(context);
        title.setText(s);
        title.setTextColor(textColor);
        title.setTextSize(NavigationSettings.getTextSize2());
        removeAllViews();
        nodeViews.removeAll(nodeViews);
        addView(title, Layouts.wrapContentParams);
        // Top-level call: no parent row and level 0. A null list adds nothing below the title.
        buildTree(getContext(), null, nodes, 0);
    }
    
    /**
     * Pre-order: a node's row is added before its subtree, so its children appear directly below
     * it. An invalid node is skipped together with its whole subtree, since the recursion is never
     * reached for it.
     */
    private void buildTree(Context context, TreeNodeView treenodeview, List list, int level)
    {
        if(list == null)
            return;

        for(Iterator itr = list.iterator(); itr.hasNext();)
        {
            TreeNode treenode = (TreeNode)itr.next();
            
            if(!treenode.isValid())
                continue;
            
            //Layout param
            LinearLayout.LayoutParams lp = Layouts.wrapContentParams;
            // Rows below the top level get zero height, so the tree opens collapsed;
            // ExpandClickListener restores their height.
            if(level != 0) //is not first branch
            {
                lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0);
            }

            TreeNodeView nodeview = new TreeNodeView(context, treenode);
            // Indent is 35 scaled pixels per level, with the level clamped to 0 to 10. At scaled
            // density 2.0 the margin is 70 px, so level 3 gets 210 px of left padding and level 12
            // is capped at 700 px.
            int margin = (int)(35F * NavigationSettings.getScaledDensity());
            int nodeLevel = level > 10 ? 10 : level;
            
            if(nodeLevel < 0)
            {
                nodeLevel = 0;
            }
            
            nodeview.setPadding(nodeLevel * margin, 0, 0, 0);
            nodeview.setLabelColor(textColor);
            addView(nodeview, lp);
            nodeViews.add(nodeview);
            nodeview.setParent(treenodeview);
            if(treenodeview != null)
            {
                treenodeview.addChild(nodeview);
            }
            
            // The recursion runs before the expand icon and parent sync, so all child rows exist
            // when updateFromChildren reads them.
            buildTree(context, nodeview, treenode.getChildren(), level + 1);
            if(treenode.getChildren().size() <= 0)
                continue;
            
            nodeview.showExpandIcon();
            // Checks this row when any child is checked. If that changes the box,
            // CheckChangeListener also writes the new state into this row's TreeNode, replacing
            // its own selection.
            nodeview.updateFromChildren();
        }
    }

    /**
     * Returns the TreeNode of each checked row in pre-order, at any depth, collapsed rows
     * included.
     */
    public final List getCheckedNodes()
    {
        List list = new ArrayList();
        TreeNodeView nodeview;
        
        for(Iterator nodeViewsItr = nodeViews.iterator(); nodeViewsItr.hasNext();)
        {
            nodeview = (TreeNodeView)nodeViewsItr.next();
            if(nodeview.isChecked())
                list.add(nodeview.getNode());
        }

        return list;
    }

    /**
     * Uses TreeNodeView.setChecked, so no cascade to parents or children runs; every row is set
     * directly instead.
     */
    public final void setAllChecked(boolean flag)
    {
        TreeNodeView nodeview;
        for(Iterator nodeViewsItr = nodeViews.iterator(); nodeViewsItr.hasNext(); nodeview.setChecked(flag))
            nodeview = (TreeNodeView)nodeViewsItr.next();
    }
}
