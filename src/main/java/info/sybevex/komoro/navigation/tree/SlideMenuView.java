/*
 * Builds a horizontal menu with a sliding container on the left, holding a header and a scrolled
 * item list, and a strip of tab icons on the right. When closed, the container has width 0. toggle
 * animates it through a table of eleven widths with ExpandAnimation or CollapseAnimation, which
 * read and write the shared step index and state fields. Each added item gets a tab icon whose
 * click listener swaps that item into the list, opens or closes the menu, and moves the tab
 * highlight. The list and header stay hidden except when the menu is fully open.
 */
package info.sybevex.komoro.navigation.tree;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.helper.TickHandler;
import info.sybevex.komoro.navigation.logging.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * スライド式のメニュー。
 */
public final class SlideMenuView extends LinearLayout {
    
    /** MATCH_PARENT のレイアウトパラメータ。 */
    static final LinearLayout.LayoutParams fullParams =
    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    
    /** スライドするビュー。 */
    LinearLayout slideContainer;
    
    /** タブアイコンを並べるストリップ。 */
    LinearLayout tabStrip;
    
    /** スクロールリスト。 */
    ScrollIndicatorLayout scrollMenu;
    
    /** ヘッダレイアウト。 */
    LinearLayout headerLayout;
    
    /** スライド動作の状態(0:閉, 1:展開中, 2:折りたたみ中, 3:開)。 */
    int state;
    
    /** 現在のステップ番号。 */
    int stepIndex;
    
    /** ステップ数。 */
    private final int stepCount;
    
    /** 各ステップの幅。 */
    int[] widths;
    
    /** ビューのリスト。 */
    List views;
    
    /** 選択されているビューのインデックス。 */
    int selectedIndex;
    
    /** タブアイコンの背景リソース。 */
    private int menuBackgroundRes;
    
    /** アニメーション表示に使用する展開処理。 */
    private TickHandler expandAnimation;
    
    /** アニメーション表示に使用する折りたたみ処理。 */
    private TickHandler collapseAnimation;
    
    /**
     * コンストラクタ。
     * @param context コンテキスト
     * @param width メニューの幅
     */
    public SlideMenuView(Context context, int width) {
        super(context);
        stepCount = 11;
        menuBackgroundRes = 0;
        slideContainer = null;
        tabStrip = null;
        scrollMenu = null;
        headerLayout = null;
        state = 0;
        stepIndex = 0;
        widths = new int[stepCount];
        views = new ArrayList();
        selectedIndex = 0;
        expandAnimation = null;
        collapseAnimation = null;
        menuBackgroundRes = R.drawable.slide_menu_background;
        // The context must be an Activity: it is cast here to read the display metrics and is
        // passed on to ScrollIndicatorLayout.
        Activity activity = (Activity) getContext();
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // 10 scaled pixels of padding for the header and the list.
        int padding = (int) (10F * metrics.scaledDensity);
        // Widths follow width times (i/10) squared, which eases the slide: width 300 gives about
        // 0, 3, 12, 27, 48, 75, 108, 147, 192, 243, 300.
        widths[0] = (int) (width * 0.0F * 0.0F);
        widths[1] = (int) (width * 0.1F * 0.1F);
        widths[2] = (int) (width * 0.2F * 0.2F);
        widths[3] = (int) (width * 0.3F * 0.3F);
        widths[4] = (int) (width * 0.4F * 0.4F);
        widths[5] = (int) (width * 0.5F * 0.5F);
        widths[6] = (int) (width * 0.6F * 0.6F);
        widths[7] = (int) (width * 0.7F * 0.7F);
        widths[8] = (int) (width * 0.8F * 0.8F);
        widths[9] = (int) (width * 0.9F * 0.9F);
        widths[10] = (int) (width * 1.0F * 1.0F);
        collapseAnimation = new CollapseAnimation(this);
        expandAnimation = new ExpandAnimation(this);
        slideContainer = new MenuContainerView(this, getContext());
        slideContainer.setOrientation(LinearLayout.VERTICAL);
        // The container starts at width 0, the closed state.
        addView(slideContainer, 0, LinearLayout.LayoutParams.MATCH_PARENT);
        headerLayout = new LinearLayout(getContext());
        headerLayout.setPadding(padding, 0, 0, padding);
        // Header and list start hidden, and ExpandAnimation shows them only once the container
        // reaches full width.
        headerLayout.setVisibility(View.INVISIBLE);
        slideContainer.addView(headerLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout scrollContainer = new LinearLayout(getContext());
        scrollContainer.setOrientation(LinearLayout.HORIZONTAL);
        scrollContainer.setPadding(padding, 0, 0, 0);
        slideContainer.addView(scrollContainer, SlideMenuView.fullParams);
        // Items added later through addMenuItem land in this layout's content area.
        scrollMenu = new ScrollIndicatorLayout((Activity) getContext());
        Bitmap topimage = BitmapFactory.decodeResource(getResources(),
            R.drawable.scroll_top_image);
        Bitmap bottomimage = BitmapFactory.decodeResource(getResources(),
            R.drawable.scroll_bottom_image);
        scrollMenu.setTopImage(topimage);
        scrollMenu.setBottomImage(bottomimage);
        scrollMenu.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        scrollMenu.setVisibility(View.INVISIBLE);
        scrollContainer.addView(scrollMenu, SlideMenuView.fullParams);
        tabStrip = new LinearLayout(getContext());
        // The tab strip is at least as tall as the screen, with its icons centred vertically.
        tabStrip.setMinimumHeight(metrics.heightPixels);
        tabStrip.setGravity(Gravity.CENTER);
        tabStrip.setOrientation(LinearLayout.VERTICAL);
        addView(tabStrip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.HORIZONTAL);
    }
    
    /**
     * 現在の状態に応じて開閉アニメーションを開始する。
     */
    final void toggle() {
        // Calls made during an animation (states 1 and 2) do nothing.
        if (state == 0) {
            state = 1;
            stepIndex = 0;
            expandAnimation.start();
        } else if (state == 3) {
            // Hiding the contents before narrowing keeps them out of sight while the container
            // shrinks.
            scrollMenu.setVisibility(INVISIBLE);
            headerLayout.setVisibility(INVISIBLE);
            state = 2;
            // Collapse starts from the last width, so the container shrinks from full width down
            // to 0.
            stepIndex = stepCount - 1;
            collapseAnimation.start();
        }
    }
    
    /**
     * スライドメニューを表示するための背景をセットする。
     */
    public final void setMenuBackground() {
        slideContainer.setBackgroundResource(R.drawable.slide_menu_bg);
    }
    
    /**
     * メニュー項目を追加する。
     * @param header メニューヘッダ
     * @param item メニューリスト
     */
    public final void addMenuItem(View header, View item) {
        // A non-null header replaces the previous one, while passing null keeps it.
        if (header != null) {
            headerLayout.removeAllViews();
            headerLayout.addView(header, SlideMenuView.fullParams);
        }
        // Each item's position in views matches its tab's position in the strip, which the click
        // listener relies on when it selects tabs by index.
        views.add(item);
        scrollMenu.addView(item, SlideMenuView.fullParams);
        ImageView icon = new ImageView(getContext());
        icon.setBackgroundResource(menuBackgroundRes);
        icon.setClickable(true);
        // The tag links the icon to its item view, and the click listener reads it back.
        icon.setTag(item);
        icon.setOnClickListener(new MenuItemClickListener(this));
        tabStrip.addView(icon);
    }
    
    /**
     * アニメーションを止め、スライドメニューを閉じた状態に戻す。
     */
    public final void reset() {
        try {
            // Both animations are stopped first, so no tick changes the width or the state after
            // the reset.
            collapseAnimation.cancel();
            expandAnimation.cancel();
            scrollMenu.setVisibility(INVISIBLE);
            headerLayout.setVisibility(INVISIBLE);
            stepIndex = 0;
            LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(widths[stepIndex], LinearLayout.LayoutParams.MATCH_PARENT);
            slideContainer.setLayoutParams(params);
            state = 0;
            // Only the tab highlight is cleared, and selectedIndex keeps its value.
            tabStrip.getChildAt(selectedIndex).setSelected(false);
        } catch (Exception e) {
            // Any Exception or Error from the steps above is logged instead of propagated.
            AppLogger.getInstance();
            AppLogger.logException("SrideMenuView.menuStored:", e);
        } catch (Error e) {
            AppLogger.getInstance();
            AppLogger.logException("SrideMenuView.menuStored:", e);
        }
    }
    
}
