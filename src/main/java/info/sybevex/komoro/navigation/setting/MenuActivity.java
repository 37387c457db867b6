/*
 * Settings menu. onCreate reads the selected route id from the intent and builds a vertical list
 * of rows. Some rows appear only for certain routing and navi modes, and a blank block follows the
 * last row. The list sits in a scroll container below the header. The options menu adds one item
 * that opens AboutActivity, and the finish delay is fixed at 1000.
 */
package info.sybevex.komoro.navigation.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.common.BaseActivity;
import info.sybevex.komoro.navigation.common.FrameBaseActivity;
import info.sybevex.komoro.navigation.settings.Layouts;
import info.sybevex.komoro.navigation.tree.ScrollIndicatorLayout;
import info.sybevex.komoro.navigation.helper.AppUtils;

/**
 * Settings menu built as rows from AppUtils.showDialog, each with a title, an explanation, a Select
 * button and its own listener.
 */
public class MenuActivity extends FrameBaseActivity {
	// スクロールバーに必要なView
	private ScrollIndicatorLayout scrollView = null;
	/**
	 * Ignores the given delay and always passes 1000 to the base class.
	 */
	@Override
	protected final void setFinishDelay(int delay) {
        super.setFinishDelay(1000);
    }
	/**
	 * Set from the intent in onCreate, and 0 when the extra is absent.
	 */
	long routeId = 0;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
         // frameLayout is used right after, so the base class must set it up here.
         super.onCreate(savedInstanceState);

 		// タイトルバーのレイアウト設定
 		frameLayout.setBackgroundResource(R.drawable.bg_sky);
 		Intent intent = getIntent();
 		routeId = intent.getLongExtra("SelectedRouteID", 0);
 		addTitle(R.string.menu);
         
 		LinearLayout mainLayout = new LinearLayout(this);
 		// The rows are added top to bottom in the order they appear on screen.
 		mainLayout.setOrientation(LinearLayout.VERTICAL);

 		// ナビモードメニュー
 		mainLayout.addView(AppUtils.showDialog(
                this,
                R.string.navi_mode_disp,
                R.string.navi_mode_disp_exp,
                R.string.select,
                new MenuAreaClickListener(this)
        ), Layouts.matchParentParams);

        // 地図選択メニュー
        mainLayout.addView(AppUtils.showDialog(
                this,
                R.string.map_disp,
                R.string.map_disp_exp,
                R.string.select,
                new MenuMapClickListener(this)
        ), Layouts.matchParentParams);

        // 経路詳細メニュー
        if( NavigationSettings.getRoutingMode() == 1 )
        {
            // The route detail and route selection rows appear only when the routing mode is 1 (guided).
            mainLayout.addView(AppUtils.showDialog(
                    this,
                    R.string.route_detail_disp,
                    R.string.route_detail_disp_exp,
                    R.string.select,
                    new MenuRouteDetailClickListener(this)
            ), Layouts.matchParentParams);
        }

        // 経路選択メニュー
        if( NavigationSettings.getRoutingMode() == 1 )
        {
            // This row needs its own mode check, separate from the route detail row above.
            mainLayout.addView(AppUtils.showDialog(
                    this,
                    R.string.route_select,
                    R.string.route_select_exp,
                    R.string.select,
                    new MenuRouteSelectClickListener(this)
            ), Layouts.matchParentParams);
        }

        // ログ選択メニュー
        if( NavigationSettings.getNaviMode() == 1 )
        {
            // The log row appears only in navi mode 1 (GPS).
            mainLayout.addView(AppUtils.showDialog(
                    this,
                    R.string.log_change,
                    R.string.log_change_exp,
                    R.string.select,
                    new MenuLogClickListener(this)
            ), Layouts.matchParentParams);
        }
        
        // マニュアルメニュー
        mainLayout.addView(AppUtils.showDialog(
                this,
                R.string.help_disp,
                R.string.help_disp_exp,
                R.string.select,
                new MenuHelpClickListener(this)
        ), Layouts.matchParentParams);
        
        // 言語設定
        mainLayout.addView(AppUtils.showDialog(
                this,
                R.string.lang_change,
                R.string.lang_change_exp,
                R.string.select,
                new MenuLanguageClickListener(this)
        ), Layouts.matchParentParams);
        
        // クレジット
        mainLayout.addView(AppUtils.showDialog(
                this,
                R.string.credit_title1,
                R.string.credit_exp,
                R.string.select,
                new MenuCreditClickListener(this)
        ), Layouts.matchParentParams);

        // メニューの下に空白のLinearLayoutを入れ込む
        LinearLayout blankView = new LinearLayout(this);
        int height = NavigationSettings.getScreenHeight();
        // The block's height is three fifths of the screen height, computed by dividing first. A
        // 1283 screen gives 1283 / 5 = 256, then 256 * 3 = 768, so the remainder is dropped. It
        // adds empty space below the last row.
        mainLayout.addView(blankView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height / 5 * 3));

        scrollView = new ScrollIndicatorLayout(this);
		Bitmap scrollTopImage = BitmapFactory.decodeResource(getResources(), R.drawable.scroll_top_image);
		Bitmap scrollBottomImage = BitmapFactory.decodeResource(getResources(), R.drawable.scroll_bottom_image);
		scrollView.setTopImage(scrollTopImage);
		scrollView.setBottomImage(scrollBottomImage);
		scrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
		// The scroll content uses match-parent params, while the other screens use wrap-content.
		scrollView.addView(mainLayout, Layouts.matchParentParams);
		
		LinearLayout projectLayout = new LinearLayout(this);
		projectLayout.setOrientation(LinearLayout.VERTICAL);
		projectLayout.setPadding(AppUtils.scale(7), getHeaderHeight(this), 0, 0);
		// This screen adds no button, so only the header and one scaled 7 margin are taken from
		// the screen height.
		projectLayout.addView(scrollView, new LinearLayout.LayoutParams(
				NavigationSettings.getScreenWidth() - AppUtils.scale(7) * 2, 
				NavigationSettings.getScreenHeight() - getHeaderHeight(this) - AppUtils.scale(7)
		));
		frameLayout.addView(projectLayout, Layouts.wrapContentParams);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the base class's result, so whether the menu is shown still follows the base.
        boolean result = super.onCreateOptionsMenu(menu);
        // Item id 99999 is the value onOptionsItemSelected compares against.
        menu.add(0, 99999, 0, R.string.app_about).setIcon(
                android.R.drawable.ic_menu_info_details);
        return result;
    }

    @Override
    public void onDestroy(){
    	// Frees the scroll bitmaps before the base class's onDestroy.
    	scrollView.clearImages();
    	
    	super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item goes to the base class.
        if( item.getItemId() == 99999 )
        {
            BaseActivity.openActivityWithFlags(this, AboutActivity.class, false, 0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
