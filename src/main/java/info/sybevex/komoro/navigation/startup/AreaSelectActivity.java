/*
 * Builds the area choice screen and handles picking an area from it. onCreate walks the route
 * list, drops areas out of range of the tracked position when navi mode is 1, and adds one button
 * for each tag whose locale matches the current locale in both country and language. selectArea
 * either opens a buy prompt in the shared dialog field or stores the area and opens the routing
 * mode screen. The dialog field holds at most one open prompt: closeDialog clears it, and
 * selectArea does nothing while it is set. When no button was made, an OK dialog is laid over the
 * list instead.
 */
package info.sybevex.komoro.navigation.startup;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.common.BaseActivity;
import info.sybevex.komoro.navigation.common.FrameBaseActivity;
import info.sybevex.komoro.navigation.common.PlaceInfo;
import info.sybevex.komoro.navigation.common.Range;
import info.sybevex.komoro.navigation.common.Tag;
import info.sybevex.komoro.navigation.dialog.OkDialog;
import info.sybevex.komoro.navigation.dialog.TextSizeDialog;
import info.sybevex.komoro.navigation.helper.AppUtils;
import info.sybevex.komoro.navigation.settings.Layouts;
import info.sybevex.komoro.navigation.tree.ScrollIndicatorLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 地域選択画面.
 */

public class AreaSelectActivity extends FrameBaseActivity {

	/**
	 * Created in onCreate and asked to clear its images in onDestroy, so onDestroy relies on
	 * onCreate having set it.
	 */
	private ScrollIndicatorLayout scrollView = null;
	/**
	 * The prompt currently shown over the frame, or null; selectArea adds at most one at a time
	 * and closeDialog removes it.
	 */
	TextSizeDialog dialog = null;

	/**
	 * 表示中のダイアログを閉じる.
	 * @param activity 地域選択画面
	 */
	static void closeDialog(final AreaSelectActivity activity) {
		// With no prompt shown this does nothing; removing the view and clearing the field
		// together let selectArea open a new prompt later.
		if (activity.dialog != null) {
			activity.frameLayout.removeView(activity.dialog);
			activity.dialog = null;
		}
	}

	/**
	 * 地域を選択する.
	 * 利用できない地域の場合はダイアログを表示する
	 * @param activity 地域選択画面
	 * @param areaId 地域ID
	 */
	static void selectArea(final AreaSelectActivity activity, final int areaId) {
		// While a prompt is open, further selections are ignored, so taps cannot stack prompts or
		// switch area behind the dialog.
		if (activity.dialog == null) {
			// The check gets the area id and the index of the current locale; false leads to the
			// buy prompt, true to storing the selection.
			if (!AppUtils.checkContentPermission(areaId,
					NavigationSettings.findLocaleIndex(NavigationSettings.getCurrentLocale()), activity)) {
				if (activity.dialog == null) {
					// The dialog is 40 px smaller than the screen in each direction, e.g. a 720 by
					// 1280 screen gives 680 by 1240.
					int width = NavigationSettings.getScreenWidth() - 40;
					int height = NavigationSettings.getScreenHeight() - 40;
					String message = activity.getResources().getString(R.string.area_no_buy_message1);
					String okText = activity.getResources().getString(R.string.map_navi_btn);
					String cancelText = activity.getResources().getString(R.string.map_navi_Cancel_btn);
					activity.dialog = new TextSizeDialog(activity, message, width, height);
					activity.dialog.setPadding(20, 20, 0, 0);
					activity.dialog.setOkText(okText);
					activity.dialog.setCancelText(cancelText);
					// OK is bound to an AreaSelectMarketListener that holds the chosen area id,
					// and cancel is bound to an AreaSelectBackListener.
					activity.dialog.setOkListener(new AreaSelectMarketListener(activity, areaId));
					activity.dialog.setCancelListener(new AreaSelectBackListener(activity));
					activity.frameLayout.addView(activity.dialog);
				}
			} else {
				// The changed flag is only raised when the id differs from the stored selection;
				// choosing the same area again leaves the flag as it was.
				if (NavigationSettings.getSelectedIndex() != areaId) {
					NavigationSettings.setAreaChanged(true);
				}
				NavigationSettings.setSelectedIndex(areaId);
				// Besides the in-memory selection, the id is written to prefs under the "Area"
				// key.
				activity.prefs.putInt("Area", areaId);
				BaseActivity.openActivityWithFlags(activity, RoutingModeActivity.class, true, 0);
			}
		}
	}

	/**
	 * 地域が購入されているかどうか.
	 * @param areaId 地域ID
	 * @param tagId タグID
	 * @return true:購入済
	 */
	private static boolean isAreaPurchased(final long areaId, final long tagId) {

		boolean ret = false;

		// Linear scan that matches range start against the area id and range end against the tag
		// id; an empty list gives false.
		List<Range> list = NavigationSettings.getNearbyItems();

		for (Range range : list) {
			if ((range.start == areaId) && (range.end == tagId)) {
				ret = true;
				break;
			}
		}

		return ret;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);

		frameLayout.setBackgroundResource(R.drawable.bg_sky);

		addTitle(R.string.area_select);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		// Only tags whose locale equals this one in both country and language get a button below.
		Locale l = NavigationSettings.getCurrentLocale();
		int cnt = 0;

		// An area skipped by the range check below gets no button for any of its tags.
		for (PlaceInfo info : (ArrayList<PlaceInfo>) NavigationSettings.getRouteList()) {

			// 現在地から範囲外の地域は表示しない
			if (NavigationSettings.getNaviMode() == 1) {

				Location center = new Location("center");
				center.setLatitude(info.getLatitude());
				center.setLongitude(info.getLongitude());

				Location now = new Location("now");
				now.setLatitude(NavigationSettings.getLocationTracker().getLatitude());
				now.setLongitude(NavigationSettings.getLocationTracker().getLongitude());

				// Only in navi mode 1 (GPS). An area is skipped when its centre is farther from
				// the map position, in meters, than the area radius.
				if (center.distanceTo(now) > info.getRadius()) {
					continue;
				}
			}

			for (Tag tmp : (ArrayList<Tag>) info.getItems()) {
				// The tag id is used as an index into the locale table.
				Locale tag = NavigationSettings.getLocale((int) tmp.getTagId()).getLocale();

				if ((l.getCountry().equals(tag.getCountry())) 
						&& (l.getLanguage().equals(tag.getLanguage()))) {
					
					// The button width leaves a scaled 7-unit margin on each side, the same inset
					// the scroll view gets further down.
					final int width = NavigationSettings.getScreenWidth() - AppUtils.scale(7) * 2;
					final int height = AppUtils.scale(60);

					String name = tmp.getTagName();
					// By default the whole label is white.
					SpannableString str = new SpannableString(name);
					str.setSpan(new ForegroundColorSpan(0xffffffff), 0, name.length(), 
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					// Areas that are not visible still get a button, but the label gains a
					// parenthesised suffix showing whether this area and tag pair has been bought.
					if (!info.isVisible()) {
						// 無効化されている選択肢
						final int nameLength = name.length();
						name += " (";
						if (isAreaPurchased(info.getId(), tmp.getTagId())) {
							name += getResources().getString(R.string.area_status_buy);
						} else {
							name += getResources().getString(R.string.area_status_no_buy);
						}
						name += ")";

						// A new SpannableString is made because the text grew; the white span
						// covers it all, and the dark red span is laid over the suffix range.
						str = new SpannableString(name);
						str.setSpan(new ForegroundColorSpan(0xffffffff), 
								0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						str.setSpan(new ForegroundColorSpan(Color.argb(0xff, 0x80, 0x00, 0x00)), 
								nameLength, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					}
					Button btn = new Button(this);
					btn.setHorizontallyScrolling(true);
					btn.setWidth(width);
					btn.setHeight(height);
					btn.setText(str);
					// All buttons of one area share the area id as their view id, so an area with
					// several matching tags gives equal ids.
					btn.setId((int) info.getId());
					// The PlaceInfo rides along as the view tag.
					btn.setTag(info);
					btn.setTextSize(NavigationSettings.getTextSize2());
					btn.setBackgroundResource(R.drawable.background_button_menu);
					btn.setOnClickListener(new AreaSelectButtonListener(this));

					// Each button sits in its own row so it gets 10 px of padding on the left, top
					// and right.
					LinearLayout line = new LinearLayout(this);
					line.setPadding(10, 10, 10, 0);
					line.addView(btn, Layouts.wrapContentParams);

					layout.addView(line, Layouts.wrapContentParams);
					// cnt counts buttons, not areas; zero leads to the error dialog below.
					cnt++;
					
					info.getId();
				}
			}
		}

		scrollView = new ScrollIndicatorLayout(this);

		Bitmap upper = BitmapFactory.decodeResource(getResources(), 
				R.drawable.scroll_top_image);
		Bitmap lower = BitmapFactory.decodeResource(getResources(), 	
				R.drawable.scroll_bottom_image);
		scrollView.setTopImage(upper);
		scrollView.setBottomImage(lower);
		scrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);

        scrollView.addView(layout, Layouts.wrapContentParams);

        LinearLayout spaceLayout = new LinearLayout(this);
        int height = NavigationSettings.getScreenHeight();
        // Blank space of three fifths of the screen height follows the list; integer division
        // comes first, e.g. 1280 / 5 * 3 = 768.
        scrollView.addView(spaceLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, height / 5 * 3));

        LinearLayout baseLayout = new LinearLayout(this);
        baseLayout.setOrientation(LinearLayout.VERTICAL);
        // Top padding equal to the header height starts the list below the title; the scroll view
        // height is the screen height minus the header minus the 7-unit margin.
        baseLayout.setPadding(AppUtils.scale(7), getHeaderHeight(this), 0, 0);
        baseLayout.addView(scrollView, new LinearLayout.LayoutParams(NavigationSettings.getScreenWidth() - AppUtils.scale(7) * 2,
                NavigationSettings.getScreenHeight() - getHeaderHeight(this) - AppUtils.scale(7)));

		frameLayout.addView(baseLayout, Layouts.wrapContentParams);

		// The dialog is centred in a full-size row added after the list, so it lies on top; OK is
		// bound to AreaSelectNaviModeListener.
		if (cnt == 0) {
			// 選択可能ぽいんとなし
			TextView text = new TextView(this);
			text.setText(R.string.error_area_list);
			text.setTextSize(NavigationSettings.getTextSize2());
			text.setTextColor(Color.WHITE);
			OkDialog ok = new OkDialog(this, text);
			ok.setOkText(" OK ");
			ok.setOkListener(new AreaSelectNaviModeListener(this));

			LinearLayout parent = new LinearLayout(this);
			parent.setGravity(Gravity.CENTER);
			parent.addView(ok, Layouts.wrapContentParams);

			frameLayout.addView(parent, Layouts.matchParentParams);
		}	
	}

	@Override
	public void onDestroy() {
		scrollView.clearImages();

		super.onDestroy();
	}

}
