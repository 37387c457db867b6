/*
 * Handles a tab icon click, where the icon's tag is the item view to show. The item replaces the
 * list's contents and opens the menu, or closes it when the open menu's current item is tapped
 * again, and the tab highlight then moves.
 */
package info.sybevex.komoro.navigation.tree;

import android.view.View;

/**
 * ビューの項目をクリックしたときのリスナ。
 */
final class MenuItemClickListener implements View.OnClickListener {
    
    /** 親メニュー。 */
    final SlideMenuView menu;
    
    /**
     * コンストラクタ。
     * @param menu 親メニュー
     */
    MenuItemClickListener(SlideMenuView menu) {
        this.menu = menu;
    }
    
    /** 
     * 項目をクリックしたときのイベントを実装する。
     */
    public final void onClick(View view) {
        View target = (View) view.getTag();
        // Clicks during an expand or collapse animation are ignored.
        if (menu.state == 1 || menu.state == 2) {
            return;
        }
        // Clearing first frees the target from its current parent, since a view cannot be added
        // while it already has one.
        menu.scrollMenu.removeAllViews();
        menu.scrollMenu.addView(target, SlideMenuView.fullParams);
        // 選択中の項目を再度押してメニューを閉じる場合は選択状態にしない
        boolean closing = false;
        if (menu.state == 0) {
            menu.toggle();
        } else if (menu.state == 3 && target.equals(
            menu.views.get(menu.selectedIndex))) {
            menu.toggle();
            closing = true;
        }
        menu.tabStrip.getChildAt(menu.selectedIndex).setSelected(false);
        menu.selectedIndex = menu.views.indexOf(target);
        if (!closing) {
            menu.tabStrip.getChildAt(menu.selectedIndex).setSelected(true);
        }
    }
    
}
