/*
 * Builds a dialog listing nearby spots that have a recent campaign. It filters the spot manager's
 * tags by distance, campaign count and recency, then shows one row per remaining spot in a scroll
 * view under a header with a close button. Each row has a detail button and a text summary. The
 * detail buttons share the caller's listener and each carries its spot as the tag. The close
 * button gets its listener through setCloseListener after construction.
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
import info.sybevex.komoro.navigation.common.CampaignData;
import info.sybevex.komoro.navigation.common.LocalData;
import info.sybevex.komoro.navigation.helper.AppUtils;
import info.sybevex.komoro.navigation.settings.Layouts;
import info.sybevex.komoro.navigation.tree.MenuItemView;
import info.sybevex.komoro.navigation.tree.ScrollIndicatorLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 近くのキャンペーン実施スポット一覧ダイアログ
 */
public final class DetailListDialog extends BaseDialog {

	// 閉じるボタン
	private ImageView closeButton = null;

	/**
	 * Scroll container with indicator images, holding the column of spot rows.
	 */
	private ScrollIndicatorLayout scrollView = null;

	// 一覧に表示するスポット数
	private int selectedCount = 0;

	/**
	 * The spot list comes from NavigationSettings.getSpotManager, whose tags must all be
	 * CampaignData.
	 */
	public DetailListDialog(Activity activity, OnClickListener listener, int dialogWidth, int dialogHeight) {
		super(activity, dialogWidth, dialogHeight);

		List<CampaignData> spots = new ArrayList<CampaignData>();

		LocalData spotManager = NavigationSettings.getSpotManager();
		getContext();
		// 300以内の距離で最近のキャンペーンがあるスポットのみ
		for (CampaignData spot : (ArrayList<CampaignData>) spotManager.getTags()) {
			// A spot is kept only if its distance is at most 300 in the units getDistance reports,
			// it has at least one campaign, and hasRecentCampaign is true. selectedCount ends
			// equal to spots.size().
			if (spot.getDistance() <= 300 && spot.getCampaigns().size() > 0 && spot.hasRecentCampaign()) {
				spots.add(spot);
				selectedCount++;
			}
		}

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

		TextView title = new TextView(this.getContext());
		for (int i = 0; i < spots.size(); i++) {
			LinearLayout area = new LinearLayout(this.getContext());
			area.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			area.removeAllViews();
			area.setClickable(true);
			area.setPadding(getPadding(), getPadding(), getPadding(), getPadding());
			area.setOrientation(LinearLayout.HORIZONTAL);
			area.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			// Every detail button shares the caller's listener; the tag identifies which spot was
			// chosen.
			Button detailButton = new Button(getContext());
			detailButton.setText(getContext().getString(R.string.camp_detail));
			detailButton.setOnClickListener(listener);
			detailButton.setTag(spots.get(i));
			detailButton.setTextSize(NavigationSettings.getTextSize2());
			detailButton.setBackgroundResource(R.drawable.background_button);

			// Row text is the name, then the distance formatted by AppUtils.formatDistance in
			// parentheses, then the latest campaign's title on the next line.
			String recordStr = spots.get(i).getName() + " ";
			recordStr += "(" + AppUtils.formatDistance(spots.get(i).getDistance()) + ")\n";
			recordStr += spots.get(i).getLatestCampaign().getTitle();
			MenuItemView record = new MenuItemView(this.getContext());
			record.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			record.setText(recordStr);
			record.setTextSize(NavigationSettings.getTextSize2());
			record.setPadding(getPadding(), 0, 0, 0);
			// Alternates the two list backgrounds by index with black text, as in CampaignDialog;
			// only odd rows call releaseMemory.
			if (i % 2 == 0) {
				record.setTextColor(Color.argb(255, 0, 0, 0));
				area.setBackgroundResource(R.drawable.list_item_bg_color01);
			} else {
				record.setTextColor(Color.argb(255, 0, 0, 0));
				area.setBackgroundResource(R.drawable.list_item_bg_color02);
				AppUtils.releaseMemory((Activity) this.getContext());
			}
			// The button sits at the left, with the text filling the rest of the row.
			area.addView(detailButton, Layouts.wrapContentParams);
			area.addView(record);
			infoArea.addView(area);
		}

		// タイトル
		closeButton = new ImageView(this.getContext());
		closeButton.setBackgroundResource(R.drawable.batsu_button);
		title.setText(getContext().getResources().getString(R.string.camp_select));
		title.setTextSize(NavigationSettings.getTextSize2());
		title.setTextColor(Color.argb(255, 255, 255, 255));
		title.setPadding(getPadding() * 2, getPadding(), getPadding(), getPadding());

		LinearLayout barArea = new LinearLayout(this.getContext());
		barArea.removeAllViews();
		barArea.setPadding(0, 0, 0, getPadding());
		barArea.setOrientation(LinearLayout.HORIZONTAL);
		barArea.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		barArea.addView(closeButton, createSquareParams(closeButtonSize));
		barArea.addView(title, Layouts.wrapContentParams);

		// タイトルと一覧を縦に並べる
		LinearLayout contentsArea = new LinearLayout(this.getContext());
		contentsArea.removeAllViews();
		contentsArea.setPadding(getPadding(), getPadding(), getPadding(), getPadding());
		contentsArea.setOrientation(LinearLayout.VERTICAL);
		contentsArea.addView(barArea, Layouts.wrapContentParams);
		// With no bottom button row, the list height is dialogHeight minus three paddings and the
		// close button size; e.g. 400 - 45 - 48 = 307 with padding 15 and close size 48.
		contentsArea.addView(scrollView, new LinearLayout.LayoutParams(dialogWidth - getPadding() * 2,
				dialogHeight - getPadding() * 3 - closeButtonSize));		

		this.getContentFrame().addView(contentsArea, Layouts.wrapContentParams);
		AppUtils.releaseMemory(activity);
	}

	/**
	 * Must be called after construction to make the close button respond.
	 */
	public final void setCloseListener(OnClickListener listener) {
		closeButton.setOnClickListener(listener);
		closeButton.setClickable(true);
	}
}
