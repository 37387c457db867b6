/*
 * Touch handling for the scroll indicators. A press scrolls one step toward the touched indicator
 * at once, then starts a repeater that keeps stepping until the finger lifts or the gesture is
 * cancelled.
 */
package info.sybevex.komoro.navigation.tree;

import android.view.MotionEvent;
import android.view.View;

/**
 * スクロールを処理するためのタッチリスナ。
 */
final class ScrollTouchListener implements View.OnTouchListener {
    
    /** 親レイアウト。 */
    final ScrollIndicatorLayout menu;
    
    /** 押下中に繰り返しスクロールするハンドラ。 */
    private RepeatHandler repeater;
    
    /** タッチされたビュー。 */
    View touchedView;
    
    /** コンストラクタ。 */
    ScrollTouchListener(ScrollIndicatorLayout menu) {
        this.menu = menu;
        repeater = null;
        touchedView = null;
    }
    
    /**
     * インジケータの押下でスクロールし、離すまで繰り返す。
     */
    public final boolean onTouch(View view, MotionEvent event) {
        // Recorded on every event, so the repeater's ticks step toward the view seen last.
        touchedView = view;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (touchedView == menu.bottomIndicator) {
                int last = menu.contentLayout.getHeight()
                    - menu.scrollView.getBottom();
                // Same step and clamping as the repeater's ticks, applied at once so that a short
                // tap still scrolls.
                int top = (int) (menu.scrollView.getScrollY()
                    + 32.0F * menu.density);
                if (top > last) {
                    top = last;
                }
                menu.scrollView.scrollTo(1, top);
            } else {
                int top = (int) (menu.scrollView.getScrollY()
                    - 32.0F * menu.density);
                if (top < 0) {
                    top = 0;
                }
                menu.scrollView.scrollTo(1, top);
            }
            // Every press creates a fresh repeater. The first repeat comes after its delay, and
            // ACTION_UP or ACTION_CANCEL stops it.
            repeater = new ScrollRepeatTask(this);
            repeater.start();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            repeater.stop();
        }
        // Returning true consumes the down event, which keeps the later up or cancel event coming
        // to this listener.
        return true;
    }
}
