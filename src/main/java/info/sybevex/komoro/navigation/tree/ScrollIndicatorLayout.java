/*
 * Wraps a vertical scroll area with overlaid top and bottom indicator images that show when more
 * content lies past an edge. The constructor builds a frame holding the scroll view plus two
 * full-size panels stacked over it, each centring one indicator at the top or bottom. The scroll
 * view holds a single vertical content layout. Once construction finishes, the addView and remove
 * overrides send callers' views into that content layout instead of this layout. Both indicators
 * share one touch listener that scrolls toward the pressed indicator, and the scroll view updates
 * their visibility and alpha each time it draws.
 */
package info.sybevex.komoro.navigation.tree;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * スクロール位置のインジケータを表示するスクロールレイアウト。
 */
public final class ScrollIndicatorLayout extends LinearLayout {
    
    /** WRAP_CONTENT のレイアウトパラメータ。 */
    private static final LinearLayout.LayoutParams wrapParams =
    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    
    /** MATCH_PARENT のレイアウトパラメータ。 */
    private static final LinearLayout.LayoutParams matchParams =
    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    
    /** スクロールビュー。 */
    ScrollView scrollView;
    
    /** コンテンツ表示用レイアウト。 */
    LinearLayout contentLayout;
    
    /** 上部インジケータ画像の表示パネル。 */
    LinearLayout topPanel;
    
    /** 下部インジケータ画像の表示パネル。 */
    LinearLayout bottomPanel;
    
    /** 上部インジケータ。 */
    ImageView topIndicator;
    
    /** 下部インジケータ。 */
    ImageView bottomIndicator;
    
    /** 初期化完了後は子ビューをコンテンツ側へ追加する。 */
    private boolean ready = false;
    
    /** フレームレイアウトルート。 */
    private FrameLayout root;
    
    /** 上部インジケータ画像。 */
    private Bitmap topImage;
    
    /** 下部インジケータ画像。 */
    private Bitmap bottomImage;
    
    /** 画像のスケール。 */
    float density = 1.0f;
    
    /**
     * コンストラクタ。
     * @param context コンテキスト
     */
    public ScrollIndicatorLayout(Activity context) {
        super(context);
        // Needs an Activity to read the display metrics. scaledDensity sets the padding here and
        // also the scroll step and fade rate used by the indicator classes.
        Display display = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        density = metrics.scaledDensity;
        root = null;
        scrollView = null;
        contentLayout = null;
        topPanel = null;
        bottomPanel = null;
        topImage = null;
        bottomImage = null;
        topIndicator = null;
        bottomIndicator = null;
        root = new FrameLayout(context);
        // The indicator-aware scroll view gets this layout so its draw can reach the panels and
        // indicators.
        scrollView = new IndicatorScrollView(this, context);
        scrollView.removeAllViews();
        scrollView.setSmoothScrollingEnabled(true);
        // One listener serves both indicators and tells them apart by the touched view.
        ScrollTouchListener listener = new ScrollTouchListener(this);
        // Padding is 6 scaled pixels, doubled on the side facing the content: at density 2 that is
        // 12 pixels around and 24 on the inner side.
        int padding = (int) (6.0F * density);
        topIndicator = new ImageView(context);
        topIndicator.setPadding(padding, 0, padding, padding * 2);
        topIndicator.setOnTouchListener(listener);
        bottomIndicator = new ImageView(context);
        bottomIndicator.setPadding(padding, padding * 2, padding, 0);
        bottomIndicator.setOnTouchListener(listener);
        topPanel = new LinearLayout(context);
        topPanel.setOrientation(LinearLayout.VERTICAL);
        topPanel.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        topPanel.setLayoutParams(ScrollIndicatorLayout.matchParams);
        bottomPanel = new LinearLayout(context);
        bottomPanel.setOrientation(LinearLayout.VERTICAL);
        bottomPanel.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        bottomPanel.setLayoutParams(ScrollIndicatorLayout.matchParams);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        super.addView(root, ScrollIndicatorLayout.matchParams);
        root.addView(scrollView);
        // Frame children stack in the order they are added, so the two panels added after the
        // scroll view are drawn over it.
        root.addView(topPanel);
        root.addView(bottomPanel);
        // A ScrollView takes only one direct child, so all scrolled views go inside contentLayout.
        scrollView.addView(contentLayout);
        topPanel.addView(topIndicator, ScrollIndicatorLayout.wrapParams);
        bottomPanel.addView(bottomIndicator, ScrollIndicatorLayout.wrapParams);
        // From here on the add and remove overrides target contentLayout.
        ready = true;
    }
    
    /**
     * インジケータ画像をクリアする。
     */
    public final void clearImages() {
        // The bitmaps are detached from the image views before recycling, since drawing a recycled
        // bitmap throws.
        topIndicator.setImageBitmap((Bitmap) null);
        bottomIndicator.setImageBitmap((Bitmap) null);
        if (topImage != null) {
            topImage.recycle();
            topImage = null;
        }
        if (bottomImage != null) {
            bottomImage.recycle();
            bottomImage = null;
        }
    }
    
    /**
     * インジケータ表示部の最小幅を設定する。
     * @param width 最小幅
     */
    public final void setIndicatorMinWidth(int width) {
        topPanel.setMinimumWidth(width);
        bottomPanel.setMinimumWidth(width);
    }
    
    /**
     * コンテンツの余白を設定する。
     * @param l 左の余白
     * @param t 上の余白
     * @param b 下の余白
     */
    public final void setContentPadding(int l, int t, int b) {
        // Right padding is fixed at 0.
        contentLayout.setPadding(l, t, 0, b);
    }
    
    /**
     * 上部インジケータ画像を設定する。
     * @param bitmap 画像
     */
    public final void setTopImage(Bitmap bitmap) {
        // The layout keeps the bitmap so clearImages can recycle it later.
        topImage = bitmap;
        topIndicator.setImageBitmap(bitmap);
        topIndicator.setBackgroundColor(Color.TRANSPARENT);
        topIndicator.setMinimumHeight(1);
        topIndicator.setMinimumWidth(1);
    }
    
    /** {@inheritDoc} */
    public final void addView(View view) {
        // Before construction completes, views go to this layout itself; afterwards they land in
        // the content layout, so callers add rows to the scrolled area.
        if (!ready) {
            super.addView(view);
        } else {
            contentLayout.addView(view);
        }
    }
    
    /** {@inheritDoc} */
    public final void addView(View view, int index) {
        if (!ready) {
            super.addView(view, index);
        } else {
            contentLayout.addView(view, index);
        }
    }
    
    /** {@inheritDoc} */
    public final void addView(View view, int width, int height) {
        if (!ready) {
            super.addView(view, width, height);
        } else {
            contentLayout.addView(view, width, height);
        }
    }
    
    /** {@inheritDoc} */
    public final void addView(View view, int index,
        ViewGroup.LayoutParams params) {
        if (!ready) {
            super.addView(view, index, params);
        } else {
            contentLayout.addView(view, index, params);
        }
    }
    
    /** {@inheritDoc} */
    public final void addView(View view, ViewGroup.LayoutParams params) {
        if (!ready) {
            super.addView(view, params);
        } else {
            contentLayout.addView(view, params);
        }
    }
    
    /**
     * 下部インジケータ画像を設定する。
     * @param bitmap 画像
     */
    public final void setBottomImage(Bitmap bitmap) {
        // Same ownership as setTopImage: clearImages recycles this bitmap.
        bottomImage = bitmap;
        bottomIndicator.setImageBitmap(bitmap);
        bottomIndicator.setBackgroundColor(Color.TRANSPARENT);
        bottomIndicator.setMinimumHeight(1);
        bottomIndicator.setMinimumWidth(1);
    }
    
    /** {@inheritDoc} */
    public final void removeAllViews() {
        // Like the add overrides, removal after construction affects only contentLayout, leaving
        // the frame, scroll view and panels in place.
        if (!ready) {
            super.removeAllViews();
        } else {
            contentLayout.removeAllViews();
        }
    }
    
    /** {@inheritDoc} */
    public final void removeView(View view) {
        if (!ready) {
            super.removeView(view);
        } else {
            contentLayout.removeView(view);
        }
    }
    
    /** {@inheritDoc} */
    public final void removeViewAt(int index) {
        if (!ready) {
            super.removeViewAt(index);
        } else {
            contentLayout.removeViewAt(index);
        }
    }
    
    /**
     * {@inheritDoc}
     * @param style {@inheritDoc}
     */
    public final void setScrollBarStyle(int style) {
        // Applied to the scroll view, which draws the scroll bars.
        scrollView.setScrollBarStyle(style);
    }
}
