/*
 * One tree row, with an expand icon, a checkbox and a label laid out horizontally, plus links to
 * its parent and child rows. TreeListView builds and links the rows. ExpandClickListener and
 * CheckChangeListener read the package-visible fields to show or hide children and to keep
 * checkbox states consistent up and down the tree. syncing and ignoreCheck are raised around
 * programmatic checkbox changes so the check listener can tell them from user clicks.
 */
package info.sybevex.komoro.navigation.tree;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.common.TreeNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TreeNodeView extends LinearLayout
{
    TreeNode node = null;
    TreeNodeView parent = null;
    List children = new ArrayList();
    ImageView expandIcon = null;
    CheckBox checkBox = null;
    private TextView label = null;
    boolean syncing = false;
    boolean expanded = false;
    boolean ignoreCheck = false;

    public TreeNodeView(Context context, TreeNode treenode)
    {
        super(context);
        node = treenode;
        
        int margin = (int)(10F * NavigationSettings.getScaledDensity());
        String s = (node != null) && (node.getName() != null) ? node.getName() : "";

        expandIcon = new ImageView(context);
        expandIcon.setImageResource(R.drawable.tree_expend);
        expandIcon.setClickable(true);
        expandIcon.setPadding(margin, margin, margin, margin);
        // Hidden until showExpandIcon. INVISIBLE keeps the icon's space, so the checkboxes of leaf
        // and branch rows line up.
        expandIcon.setVisibility(View.INVISIBLE);
        expandIcon.setOnClickListener(new ExpandClickListener(this));

        checkBox = new CheckBox(context);
        checkBox.setPadding(0, 0, margin, 0);
        // The initial state is set before the listener is attached, so it does not trigger
        // CheckChangeListener.
        checkBox.setChecked(node.isSelected());
        checkBox.setOnCheckedChangeListener(new CheckChangeListener(this));

        label = new TextView(context);
        label.setText(s);
        label.setTextSize(NavigationSettings.getTextSize2());
        removeAllViews();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        addView(expandIcon);
        addView(checkBox);
        addView(label);
    }
    
    public final void showExpandIcon()
    {
        expandIcon.setVisibility(View.VISIBLE);
    }
    
    public final void setLabelColor(int color)
    {
        label.setTextColor(color);
    }
    
    public final void setParent(TreeNodeView treenodeview)
    {
        parent = treenodeview;
    }
    
    /**
     * ignoreCheck is raised only around the synchronous listener call inside CheckBox.setChecked.
     * The node still records the state, but no parent or child row is touched.
     */
    public final void setChecked(boolean checked)
    {
        ignoreCheck = true;
        checkBox.setChecked(checked);
        ignoreCheck = false;
    }
    
    public final TreeNode getNode()
    {
        return node;
    }
    
    public final void addChild(TreeNodeView treenodeview)
    {
        children.add(treenodeview);
    }
    
    public final boolean isChecked()
    {
        return checkBox.isChecked();
    }
    
    /**
     * Checks this row when at least one child is checked and clears it when none are or there are
     * no children; for example, children unchecked, checked, unchecked give checked. syncing keeps
     * the listener call this causes from pushing that state back down to the children.
     */
    public final void updateFromChildren()
    {
        boolean flag = false;
        syncing = true;
        
        for (Iterator treenodeviews = children.iterator(); treenodeviews.hasNext();) {
            if (((TreeNodeView) treenodeviews.next()).checkBox.isChecked()) {
                flag = true;
                break;
            }
        }
        checkBox.setChecked(flag);
        syncing = false;
    }
}
