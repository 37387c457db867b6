package info.sybevex.komoro.navigation.setting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.common.FrameBaseActivity;
import info.sybevex.komoro.navigation.helper.AppUtils;
import info.sybevex.komoro.navigation.settings.Layouts;
import info.sybevex.komoro.navigation.tree.DialogPanel;
import info.sybevex.komoro.navigation.tree.ScrollIndicatorLayout;

import java.util.Calendar;

public class CreditActivity extends FrameBaseActivity {

	private ScrollIndicatorLayout scrollView = null;

	@Override
	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);

		this.frameLayout.setBackgroundResource(R.drawable.bg_sky);
		LinearLayout panelLayout = new LinearLayout(this);
		panelLayout.setOrientation(LinearLayout.VERTICAL);

		DialogPanel dp = AppUtils.showDialog(this, R.string.credit_title1, R.string.credit_exp_exp1, 0, null);
		dp.centerBody();
		panelLayout.addView(dp, Layouts.matchParentParams);

		Calendar calendar = Calendar.getInstance();
		String copyright = "Copyright (c) %d Example Corp. All rights reserved.";
		dp = AppUtils.showDialog(this, copyright, calendar.get(Calendar.YEAR));
		dp.centerBody();
		panelLayout.addView(dp, Layouts.matchParentParams);

		dp = AppUtils.showDialog(this, 0, 0, new CreditCloseListener(this));
		dp.setContentBackground(0);
		panelLayout.addView(dp, Layouts.matchParentParams);

		this.scrollView = new ScrollIndicatorLayout(this);
		Bitmap topImage = BitmapFactory.decodeResource(this.getResources(), R.drawable.scroll_top_image);
		Bitmap bottomImage = BitmapFactory.decodeResource(this.getResources(), R.drawable.scroll_bottom_image);
		this.scrollView.setTopImage(topImage);
		this.scrollView.setBottomImage(bottomImage);
		this.scrollView.setScrollBarStyle(ScrollView.SCROLLBARS_INSIDE_INSET);
		this.scrollView.addView(panelLayout, Layouts.matchParentParams);

		LinearLayout spaceLayout = new LinearLayout(this);
		// Division happens before multiplication, so the spacer is three fifths of the screen
		// height with truncation: 1280 gives 768 and 1000 gives 600, but 802 gives 480, not 481.
		int heightSpace = NavigationSettings.getScreenHeight() / 5 * 3;
		LinearLayout.LayoutParams spaceLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightSpace);
		this.scrollView.addView(spaceLayout, spaceLayoutParams);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(AppUtils.scale(7), 0, 0, 0);
		int margin = AppUtils.scale(7);
		// The scroller is the screen width less twice the margin and the screen height less one
		// margin; the same margin is the left padding.
		int width = NavigationSettings.getScreenWidth() - margin * 2;
		int height = NavigationSettings.getScreenHeight() - margin;
		layout.addView(this.scrollView, new LinearLayout.LayoutParams(width, height));
        this.frameLayout.addView(layout, Layouts.wrapContentParams);
	}

	@Override
	public void onDestroy() {
		this.scrollView.clearImages();
		super.onDestroy();
	}

}
