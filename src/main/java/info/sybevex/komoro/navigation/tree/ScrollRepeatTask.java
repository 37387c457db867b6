/*
 * Repeats the press-and-hold scroll. Each tick moves the scroll view 32 scaled pixels toward
 * whichever indicator the listener last saw touched, clamped at the ends.
 */
package info.sybevex.komoro.navigation.tree;

/**
 * 押下中に定期的にスクロールを行うハンドラ。
 */
final class ScrollRepeatTask extends RepeatHandler {
    
    /** リスナ。 */
    final ScrollTouchListener touchListener;
    
    /**
     * コンストラクタ。
     * @param listener リスナ
     */
    ScrollRepeatTask(ScrollTouchListener listener) {
        super(listener);
        touchListener = listener;
    }
    
    /**
     * タッチされたインジケータの方向へスクロールする。
     */
    public final void onTick() {
        ScrollIndicatorLayout menu = touchListener.menu;
        if (touchListener.touchedView == menu.bottomIndicator){
            // The lowest scroll position is the content height minus the scroll view's bottom
            // edge. At density 2, a 64-pixel step from 480 with a limit of 500 is cut to 500.
            int last = menu.contentLayout.getHeight()
                - menu.scrollView.getBottom();
            int scrolled = (int)(menu.scrollView.getScrollY()
                + 32F * menu.density);
            if (scrolled > last) {
                scrolled = last;
            }
            menu.scrollView.scrollTo(1, scrolled);
        } else {
            int scrolled = (int) (menu.scrollView.getScrollY()
                - 32F * menu.density);
            if (scrolled < 0) {
                scrolled = 0;
            }
            menu.scrollView.scrollTo(1, scrolled);
        }
    }
}
