/*
 * Shrinks the slide menu's container one step per tick, reading the menu's width table from its
 * step index downward, then stops ticking and marks the menu closed (state 0).
 */
package info.sybevex.komoro.navigation.tree;

import android.widget.LinearLayout;

import info.sybevex.komoro.navigation.helper.TickHandler;

/**
 * スライドメニューの折りたたみアニメーションの処理。
 */
final class CollapseAnimation extends TickHandler {
    
    /** スライドメニュー。 */
    final SlideMenuView menu;
    
    /**
     * コンストラクタ。
     * @param menu スライドメニュー
     */
    CollapseAnimation(SlideMenuView menu) {
        super(1);
        this.menu = menu;
    }
    
    /** {@inheritDoc} */
    public final void onTick(Object object) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            menu.widths[menu.stepIndex--], LinearLayout.LayoutParams.MATCH_PARENT);
        menu.slideContainer.setLayoutParams(params);
        // After widths[0] is applied, the post-decrement leaves -1, so a collapse that starts at
        // index 10 lasts eleven ticks.
        if (menu.stepIndex < 0) {
            cancel();
            menu.state = 0;
        }
    }
    
}
