/*
 * Widens the slide menu's container one step per tick from the menu's width table. After the last
 * step it reveals the scroll list and header, stops ticking and marks the menu open (state 3).
 */
package info.sybevex.komoro.navigation.tree;

import android.view.View;
import android.widget.LinearLayout;

import info.sybevex.komoro.navigation.helper.TickHandler;

/**
 * スライドメニューの展開アニメーションの処理。
 */
final class ExpandAnimation extends TickHandler {
    
    /** スライドメニュー。 */
    final SlideMenuView menu;
    
    /**
     * コンストラクタ。
     * @param menu スライドメニュー
     */
    ExpandAnimation(SlideMenuView menu) {
        super(1);
        this.menu = menu;
    }
    
    /** {@inheritDoc} */
    public final void onTick(Object object) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            menu.widths[menu.stepIndex++], LinearLayout.LayoutParams.MATCH_PARENT);
        menu.slideContainer.setLayoutParams(params);
        // 11 must equal the length of the width table, since the index reaches it right after
        // widths[10] is applied.
        if (menu.stepIndex >= 11) {
            menu.scrollMenu.setVisibility(View.VISIBLE);
            menu.headerLayout.setVisibility(View.VISIBLE);
            cancel();
            menu.state = 3;
        }
    }
    
}
