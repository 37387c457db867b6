/*
 * Builds a dialog listing every campaign of one spot. It has a header row with a close button and
 * the spot name, a scrollable column of text rows (one per campaign), and a bottom row with an
 * optional seat status and a join button. The caller's click listener goes on the join button,
 * which carries the spot as its tag. The close button receives its listener later through
 * setCloseListener. The list height is whatever remains of the dialog height after the paddings,
 * the close button size and the join button height.
 */
package info.sybevex.komoro.navigation.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.campaign.CampaignState;
import info.sybevex.komoro.navigation.common.CampaignData;
import info.sybevex.komoro.navigation.helper.AppUtils;
import info.sybevex.komoro.navigation.settings.Layouts;
import info.sybevex.komoro.navigation.tree.MenuItemView;
import info.sybevex.komoro.navigation.tree.ScrollIndicatorLayout;

/**
 * スポットのキャンペーン一覧ダイアログ
 */
public final class CampaignDialog extends BaseDialog {

	// 閉じるボタン
	private ImageView closeButton = null;

	/**
	 * Scroll container with top and bottom indicator images; it holds infoArea, the column of
	 * campaign rows.
	 */
	private ScrollIndicatorLayout scrollView = null;

	/**
	 * spot must be non-null, with a campaign list whose entries are CampaignState; an empty list
	 * yields an empty scroll area.
	 */
	public CampaignDialog(Activity activity, OnClickListener listener, int dialogWidth, int dialogHeight,
			CampaignData spot) {
		super(activity, dialogWidth, dialogHeight);

		// pad is the padding passed through AppUtils.scale and is used only for the spacer and the
		// seat text insets; every other inset uses the unscaled getPadding value.
		int pad = AppUtils.scale(getPadding());

		// スクロールビュー
		scrollView = new ScrollIndicatorLayout((Activity) this.getContext());
		Bitmap topImage = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.scroll_top_image);
		Bitmap bottomImage = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.scroll_bottom_image);
		scrollView.setTopImage(topImage);
		scrollView.setBottomImage(bottomImage);
		scrollView.setMinimumWidth(dialogWidth - getPadding() * 2);		
		scrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);		

		LinearLayout infoArea = new LinearLayout(this.getContext());
		infoArea.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));		
		infoArea.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		infoArea.removeAllViews();
		infoArea.setOrientation(LinearLayout.VERTICAL);

		scrollView.addView(infoArea);

		// The title view is created before the loop but is only filled and added to the header
		// after the rows are built.
		TextView title = new TextView(this.getContext());
		for (int i = 0; i < spot.getCampaigns().size(); i++) {
			LinearLayout area = new LinearLayout(this.getContext());
			area.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			area.removeAllViews();
			area.setClickable(true);
			area.setPadding(getPadding(), getPadding(), getPadding(), getPadding());
			area.setOrientation(LinearLayout.HORIZONTAL);
			area.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			// Each row shows the campaign title in brackets on the first line and its text below,
			// e.g. "[Title]\nbody".
			String recordStr = "[" + ((CampaignState) spot.getCampaigns().get(i)).getTitle() + "]\n";
			recordStr += ((CampaignState) spot.getCampaigns().get(i)).getText();
			MenuItemView record = new MenuItemView(this.getContext());
			record.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));
			record.setText(recordStr);
			record.setTextSize(NavigationSettings.getTextSize2());
			record.setPadding(getPadding(), 0, 0, 0);
			// Even rows use list_item_bg_color01 and odd rows list_item_bg_color02, with black
			// text in both; only odd rows also call releaseMemory.
			if (i % 2 == 0) {
				record.setTextColor(Color.argb(255, 0, 0, 0));
				area.setBackgroundResource(R.drawable.list_item_bg_color01);
			} else {
				record.setTextColor(Color.argb(255, 0, 0, 0));
				area.setBackgroundResource(R.drawable.list_item_bg_color02);
				AppUtils.releaseMemory((Activity) this.getContext());
			}
			area.addView(record);
			infoArea.addView(area);
		}

		// タイトル
		closeButton = new ImageView(this.getContext());
		closeButton.setBackgroundResource(R.drawable.batsu_button);
		// The header reads the spot name, " : ", then the camp_datas string.
		title.setText(spot.getName() + " : " + getContext().getResources().getString(R.string.camp_datas));
		title.setTextSize(NavigationSettings.getTextSize2());
		title.setTextColor(Color.argb(255, 255, 255, 255));
		title.setPadding(getPadding() * 2, getPadding(), getPadding(), getPadding());

		LinearLayout barArea = new LinearLayout(this.getContext());
		barArea.removeAllViews();
		barArea.setPadding(0, 0, 0, getPadding());
		barArea.setOrientation(LinearLayout.HORIZONTAL);
		barArea.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// The close button is a square whose side is closeButtonSize, as read in BaseDialog.
		barArea.addView(closeButton, createSquareParams(closeButtonSize));
		barArea.addView(title, Layouts.wrapContentParams);

		// 空席情報
		TextView countText = new TextView(getContext());
		String msg = getContext().getString(R.string.camp_seat_sts);
		String sts = getContext().getString(R.string.camp_seat_sts_empty);
		// Count 3 selects camp_seat_sts_little and 5 selects camp_seat_sts_full; any other value
		// keeps camp_seat_sts_empty. Count 0 leaves the text out of the layout entirely (see
		// below).
		if (spot.getCount() == 3) {
			sts = getContext().getString(R.string.camp_seat_sts_little);
		} else if (spot.getCount() == 5) {
			sts = getContext().getString(R.string.camp_seat_sts_full);
		}
		countText.setText(msg + sts);
		countText.setTextSize(NavigationSettings.getTextSize2());
		countText.setTextColor(Color.argb(255, 255, 0, 0));
		countText.setBackgroundColor(Color.argb(192, 255, 255, 255));
		countText.setPadding(pad, 0, pad, 0);

		Button joinButton = new Button(getContext());
		joinButton.setText(getContext().getString(R.string.camp_go));
		joinButton.setOnClickListener(listener);
		// The tag carries the spot, so the listener can read it from the clicked view.
		joinButton.setTag(spot);
		joinButton.setTextSize(NavigationSettings.getTextSize2());
		joinButton.setBackgroundResource(R.drawable.background_button);
		// Worked example: at a scaled density of 1.5 this is 48 pixels, a height that is
		// subtracted from the list height below.
		int joinButtonHeight = (int) (32 * NavigationSettings.getScaledDensity());
		
		LinearLayout buttonArea = new LinearLayout(this.getContext());
		buttonArea.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		buttonArea.setOrientation(LinearLayout.HORIZONTAL);
		// A count of 0 adds no status text, so the row holds only the spacer and the join button.
		if (spot.getCount() != 0) {
			buttonArea.addView(countText);
		}
		// 余白
		buttonArea.addView(new View(getContext()), pad, pad);
		// join button
		buttonArea.addView(joinButton);

		// タイトル、一覧、ボタンを縦に並べる
		LinearLayout contentsArea = new LinearLayout(this.getContext());
		contentsArea.removeAllViews();
		contentsArea.setPadding(getPadding(), getPadding(), getPadding(), getPadding());
		contentsArea.setOrientation(LinearLayout.VERTICAL);
		contentsArea.addView(barArea, Layouts.wrapContentParams);
		// The list is dialogWidth minus two paddings wide. Its height is dialogHeight minus four
		// paddings, the close button size and the join button height; e.g. 400 - 60 - 48 - 48 =
		// 244 with padding 15, close size 48 and button height 48.
		contentsArea.addView(scrollView, new LinearLayout.LayoutParams(dialogWidth - getPadding() * 2,
				dialogHeight - getPadding() * 4 - closeButtonSize - joinButtonHeight));
		contentsArea.addView(buttonArea, new LinearLayout.LayoutParams(dialogWidth - getPadding() * 2,
				LayoutParams.FILL_PARENT));

		this.getContentFrame().addView(contentsArea, Layouts.wrapContentParams);
		AppUtils.releaseMemory(activity);
	}

	/**
	 * closeButton exists from construction but has no listener until this is called.
	 */
	public final void setCloseListener(OnClickListener listener) {
		closeButton.setOnClickListener(listener);
		closeButton.setClickable(true);
	}
}
