/*
 * Screen for choosing a routing mode. It shows two dialog panels, free and guide, each with a
 * select button whose listener receives this activity. The panels are stacked in a scroll layout
 * that draws top and bottom indicator images. A blank spacer follows the panels, and the scroll
 * layout sits in a padded vertical layout below the title. onDestroy releases the indicator
 * images.
 */
package info.sybevex.komoro.navigation.startup;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.common.FrameBaseActivity;
import info.sybevex.komoro.navigation.helper.AppUtils;
import info.sybevex.komoro.navigation.settings.Layouts;
import info.sybevex.komoro.navigation.tree.DialogPanel;
import info.sybevex.komoro.navigation.tree.ScrollIndicatorLayout;

public class RoutingModeActivity extends FrameBaseActivity {
    /**
     * Kept as a field so onDestroy can release the indicator bitmaps decoded in onCreate.
     */
    private ScrollIndicatorLayout scrollView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        frameLayout.setBackgroundResource(R.drawable.bg_sky);
        addTitle(R.string.routing_mode_title);

        scrollView = new ScrollIndicatorLayout(this);
        Bitmap topBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.scroll_top_image);
        Bitmap bottomBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.scroll_bottom_image);
        scrollView.setTopImage(topBitmap);
        scrollView.setBottomImage(bottomBitmap);
        scrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);

        DialogPanel dlg1 = AppUtils.showDialog(this, R.string.routing_mode_free,
        		R.string.routing_mode_free_exp, R.string.select, new RoutingModeFreeListener(this));
        scrollView.addView(dlg1, Layouts.matchParentParams);

        DialogPanel dlg2 = AppUtils.showDialog(this, R.string.routing_mode_guide,
        		R.string.routing_mode_guide_exp, R.string.select, new RoutingModeGuideListener(this));
        scrollView.addView(dlg2, Layouts.matchParentParams);

        // 最後のダイアログを区切るための部品
        LinearLayout spliter = new LinearLayout(this);
        // The division happens before the multiplication, so a screen height of 1282 gives 256 * 3
        // = 768 pixels of blank space after the last panel.
        int spliterHeight = (NavigationSettings.getScreenHeight() / 5) * 3;
        scrollView.addView(spliter, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, spliterHeight));

        LinearLayout layoutVertica = new LinearLayout(this);
        layoutVertica.setOrientation(LinearLayout.VERTICAL);
        // Top padding equal to the header height keeps the scroll area below the title added by
        // addTitle.
        layoutVertica.setPadding(AppUtils.scale(7),
                getHeaderHeight(this), 0, 0);
        // The scroll area loses the scaled margin on both sides of its width, and the header plus
        // one margin from its height. With scale(7) returning 10, a 720x1280 screen and a header
        // of 100, it is 700 wide and 1170 high.
        int scrollViewWidth = NavigationSettings.getScreenWidth()
                - AppUtils.scale(7) * 2;
        int scrollViewHeight = NavigationSettings.getScreenHeight()
                - getHeaderHeight(this) - AppUtils.scale(7);
        layoutVertica.addView(scrollView, new LinearLayout.LayoutParams(
                scrollViewWidth, scrollViewHeight));

        frameLayout.addView(layoutVertica, Layouts.wrapContentParams);
    }

	@Override
	public void onDestroy() {
		if (scrollView != null) {
			// Images are cleared before the field is set to null; the null check makes a repeated
			// call do nothing.
			scrollView.clearImages();
			scrollView = null;
		}
		super.onDestroy();
	}
}
