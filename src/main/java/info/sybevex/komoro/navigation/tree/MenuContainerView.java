package info.sybevex.komoro.navigation.tree;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * スライドメニューの親コンテナビュー。
 */
final class MenuContainerView extends LinearLayout {
    
    /** 親スライドメニュー。 */
    final SlideMenuView menu;
    
    /**
     * コンストラクタ。
     * @param menu 親メニュー
     * @param context コンテキスト
     */
    MenuContainerView(SlideMenuView menu, Context context) {
        super(context);
        this.menu = menu;
    }
    
    /**
     * タッチイベントを常に消費し、背後のビューへ渡さない。
     * @param event {@inheritDoc}
     */
    public final boolean onTouchEvent(MotionEvent event) {
        // Returning true also makes this view the target of the rest of the gesture.
        return true;
    }
    
}
