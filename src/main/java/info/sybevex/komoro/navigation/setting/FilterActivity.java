package info.sybevex.komoro.navigation.setting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.common.FrameBaseActivity;
import info.sybevex.komoro.navigation.helper.AppUtils;
import info.sybevex.komoro.navigation.settings.Layouts;
import info.sybevex.komoro.navigation.tree.ScrollIndicatorLayout;

import java.util.ArrayList;

/**
 * Lets the user choose which place categories to filter on. Each category row is a CheckBox whose
 * view ID is the category number. All boxes are kept in checkBoxes and pre-checked from the IDs
 * that NavigationSettings currently holds. The rows sit in a scrolling layout sized to leave room
 * for the header and the bottom button, and that "setting" button's FilterApplyListener is given
 * this activity.
 */
public class FilterActivity extends FrameBaseActivity {

	/**
	 * Raw lists: checkBoxes holds CheckBox views in creation order, and checkedIds is searched for
	 * Long IDs, since createCheckRow looks them up with Long.valueOf.
	 */
	ArrayList checkBoxes = new ArrayList();
	ArrayList checkedIds = NavigationSettings.getSelectedFilterIds();
	private ScrollIndicatorLayout scrollView = null;

    /*
     * 項目選択チェックボックス生成
     */
	private LinearLayout createCheckRow(int resId, int id) {
		String text = this.getResources().getString(resId);
        int width = NavigationSettings.getScreenWidth() - AppUtils.scale(7) * 2;
        int height = AppUtils.scale(60);
        CheckBox checkBox = new CheckBox(this);
        checkBox.setWidth(width);
        checkBox.setHeight(height);
        checkBox.setText(text);
        checkBox.setId(id);
        checkBox.setTextColor(0xff000000);
        checkBox.setTextSize(NavigationSettings.getTextSize2() * 1.15f);

        LinearLayout layout = new LinearLayout(this);
        layout.setPadding(AppUtils.scale(7), 10, AppUtils.scale(7), 0);
		layout.addView(checkBox, Layouts.wrapContentParams);

		this.checkBoxes.add(checkBox);

		// An empty selection counts as everything selected, so with no stored IDs every box starts
		// checked; otherwise only boxes whose ID is in checkedIds are. The lookup uses Long, so an
		// Integer 3 in the list would not match ID 3.
		if (this.checkedIds.size() == 0 || this.checkedIds.contains(Long.valueOf(id))) {
			checkBox.setChecked(true);
		}

		return layout;
	}

	@Override
	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		this.frameLayout.setBackgroundResource(R.drawable.bg_sky);
		this.addTitle(R.string.filter);
		// The list is read again here, replacing the one fetched at field initialisation, so the
		// rows built below reflect the settings at creation time.
		this.checkedIds = NavigationSettings.getSelectedFilterIds();

		LinearLayout inLayout = new LinearLayout(this);
		inLayout.setOrientation(LinearLayout.VERTICAL);

		// Category numbers run 1, 2, 3, 4, 6, 7, 8; no row uses 5.
		View view = this.createCheckRow(R.string.spot, 1);
		inLayout.addView(view, Layouts.wrapContentParams);

		view = this.createCheckRow(R.string.restrant, 2);
		inLayout.addView(view, Layouts.wrapContentParams);

		view = this.createCheckRow(R.string.hotel, 3);
		inLayout.addView(view, Layouts.wrapContentParams);

		view = this.createCheckRow(R.string.shop, 4);
		inLayout.addView(view, Layouts.wrapContentParams);

		view = this.createCheckRow(R.string.lifeline, 6);
		inLayout.addView(view, Layouts.wrapContentParams);

		view = this.createCheckRow(R.string.road_and_rivar, 7);
		inLayout.addView(view, Layouts.wrapContentParams);

		view = this.createCheckRow(R.string.mountain, 8);
		inLayout.addView(view, Layouts.wrapContentParams);

		this.scrollView = new ScrollIndicatorLayout(this);
		Bitmap topImage = BitmapFactory.decodeResource(this.getResources(), R.drawable.scroll_top_image);
		Bitmap bottomImage = BitmapFactory.decodeResource(this.getResources(), R.drawable.scroll_bottom_image);
		this.scrollView.setTopImage(topImage);
		this.scrollView.setBottomImage(bottomImage);
		this.scrollView.setScrollBarStyle(ScrollView.SCROLLBARS_INSIDE_INSET);
		this.scrollView.addView(inLayout, Layouts.wrapContentParams);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(AppUtils.scale(7), this.getHeaderHeight(this), 0, 0);
		int width = NavigationSettings.getScreenWidth() - AppUtils.scale(7) * 2;
		// The scroller height is the screen height less the header and less scale(14), scale(30)
		// and scale(7), the same space HelpActivity leaves below its web view.
		int height = NavigationSettings.getScreenHeight() - this.getHeaderHeight(this) - AppUtils.scale(14) - AppUtils.scale(30) - AppUtils.scale(7);
		layout.addView(this.scrollView, new LinearLayout.LayoutParams(width, height));
		this.frameLayout.addView(layout, Layouts.wrapContentParams);

		this.addButton(R.string.setting, new FilterApplyListener(this));
	}

	@Override
	public void onDestroy() {
		this.scrollView.clearImages();
		super.onDestroy();
	}

}
