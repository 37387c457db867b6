/*
 * Scroll view that, after each draw, shows or hides its owning layout's top and bottom indicator
 * panels. It fades each indicator by how far the content extends past that edge. It is the owner's
 * scrollView, so the scroll position it reads is its own.
 */
package info.sybevex.komoro.navigation.tree;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ScrollView;

/**
 * 描画のたびにインジケータの表示を更新するスクロールビュー。
 */
final class IndicatorScrollView extends ScrollView {
    
    /** 親レイアウト。 */
    final ScrollIndicatorLayout owner;
    
    /**
     * コンストラクタ。
     * @param owner 親レイアウト
     * @param context コンテキスト
     */
    IndicatorScrollView(ScrollIndicatorLayout owner, Context context) {
        super(context);
        this.owner = owner;
    }
    
    /** {@inheritDoc} */
    public final void draw(Canvas canvas) {
        super.draw(canvas);
        int scrolled = owner.scrollView.getScrollY();
        int height = owner.scrollView.getBottom();
        int lastY = owner.contentLayout.getHeight();
        boolean bottom = scrolled + height >= lastY;
        // Content that fits entirely, at the top and already reaching the bottom, hides both
        // panels.
        if (scrolled <= 0 && bottom) {
            owner.topPanel.setVisibility(INVISIBLE);
            owner.bottomPanel.setVisibility(INVISIBLE);
        } else {
            // Alpha per pixel is 6 / density, truncated. At density 1 that is 6, so 20 pixels past
            // the top edge yields alpha 120, and 35 or more reaches the 210 cap. At density 2 the
            // rate is 3.
            int top = (int) (6.0F / owner.density);
            int temp = scrolled * top;
            if (temp > 210) {
                temp = 210;
            }
            owner.topIndicator.setAlpha(temp);
            temp = (lastY - (scrolled + height)) * top;
            if (temp > 210) {
                temp = 210;
            }
            owner.bottomIndicator.setAlpha(temp);
            if (scrolled <= 0) {
                owner.topPanel.setVisibility(INVISIBLE);
                owner.bottomPanel.setVisibility(VISIBLE);
            } else if (bottom) {
                owner.topPanel.setVisibility(VISIBLE);
                owner.bottomPanel.setVisibility(INVISIBLE);
            } else {
                owner.topPanel.setVisibility(VISIBLE);
                owner.bottomPanel.setVisibility(VISIBLE);
            }
        }
    }
    
}
