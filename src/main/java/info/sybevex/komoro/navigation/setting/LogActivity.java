/*
 * Log setting screen with one check box. The box starts checked when
 * NavigationSettings.isNaviActive() is true and is kept in checkBoxes. The box sits in a padded
 * row inside a scroll container below the header, and the setting button's LogEndClickListener
 * handles it. onDestroy frees the scroll images.
 */
package info.sybevex.komoro.navigation.setting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.common.FrameBaseActivity;
import info.sybevex.komoro.navigation.settings.Layouts;
import info.sybevex.komoro.navigation.tree.ScrollIndicatorLayout;
import info.sybevex.komoro.navigation.helper.AppUtils;

import java.util.ArrayList;

public class LogActivity extends FrameBaseActivity {
	/**
	 * Typed as View and filled in onCreate with the single check box.
	 */
	ArrayList<View> checkBoxes = new ArrayList<View>();
 
	// スクロールバーに必要なView
	private ScrollIndicatorLayout scrollView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		// タイトルバーのレイアウト設定
		frameLayout.setBackgroundResource(R.drawable.bg_sky);
		addTitle(R.string.log_change_title);
		
		// レイアウト設定
		LinearLayout mainLayout = new LinearLayout(this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		String logDisp = getResources().getString(R.string.log_disp);
		// The cell width matches the container's width: the screen less a scaled 7 on each side.
		final int CELL_WIDTH  = NavigationSettings.getScreenWidth() - AppUtils.scale(7) * 2;
		final int CELL_HEIGHT = AppUtils.scale(60);
		// チェックボックスの作成
		CheckBox checkBox = new CheckBox(this);
		checkBox.setWidth(CELL_WIDTH);
		checkBox.setHeight(CELL_HEIGHT);
		checkBox.setText(logDisp);
		// A fixed id of 1, since this is the only box on the screen.
		checkBox.setId(1);
		checkBox.setTextColor(Color.BLACK);
		checkBox.setTextSize(NavigationSettings.getTextSize2() * 1.15f);
		// The box's first state mirrors the current navi active setting.
		checkBox.setChecked(NavigationSettings.isNaviActive());

        LinearLayout tmp = new LinearLayout(this);
        // The top padding of 10 is not scaled, unlike the scaled 7 on the sides.
        tmp.setPadding(AppUtils.scale(7), 10, AppUtils.scale(7), 0);
        tmp.addView(checkBox, Layouts.wrapContentParams);
		checkBoxes.add(checkBox);
		

		mainLayout.addView(tmp, Layouts.wrapContentParams);

		scrollView = new ScrollIndicatorLayout(this);
		Bitmap scrollTopImage = BitmapFactory.decodeResource(getResources(), R.drawable.scroll_top_image);
		Bitmap scrollBottomImage = BitmapFactory.decodeResource(getResources(), R.drawable.scroll_bottom_image);
		scrollView.setTopImage(scrollTopImage);
		scrollView.setBottomImage(scrollBottomImage);
		// Draws the scrollbar inside the padded area instead of widening the view.
		scrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
		scrollView.addView(mainLayout, Layouts.wrapContentParams);
		
		LinearLayout projectLayout = new LinearLayout(this);
		projectLayout.setOrientation(LinearLayout.VERTICAL);
		projectLayout.setPadding(AppUtils.scale(7), getHeaderHeight(this), 0, 0);
		// The same size rule as the language screen: the header and the scaled 14, 30 and 7
		// margins are taken from the screen height.
		projectLayout.addView(scrollView, new LinearLayout.LayoutParams(
				NavigationSettings.getScreenWidth() - AppUtils.scale(7) * 2, 
				NavigationSettings.getScreenHeight() - getHeaderHeight(this) - AppUtils.scale(14) - AppUtils.scale(30) - AppUtils.scale(7)
		));
		frameLayout.addView(projectLayout, Layouts.wrapContentParams);

		// ボタン設定
		addButton(R.string.setting, new LogEndClickListener(this));

	}

    @Override
    public void onDestroy(){
    	// Frees the scroll bitmaps set in onCreate before the base class cleans up.
    	scrollView.clearImages();
    	
    	super.onDestroy();
    }
}
