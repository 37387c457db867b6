/*
 * Builds a tag-selection dialog with a header row holding a close button and a title, above a
 * scroll area. A SpotListView is handed this dialog, the tags and the click listener, and is
 * started on a TimedThread to fill the list. Nine tag foreground bitmaps are static, decoded on
 * the first construction and shared by all later instances. release cancels the loader and clears
 * the scroll images but leaves the static bitmaps in place.
 */
package info.sybevex.komoro.navigation.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.common.TimedThread;
import info.sybevex.komoro.navigation.helper.AppUtils;
import info.sybevex.komoro.navigation.settings.Layouts;
import info.sybevex.komoro.navigation.tree.ScrollIndicatorLayout;

import java.util.List;

public final class TagSelectView extends BaseDialog {

	/**
	 * Package-visible and created before the loader starts, so it already exists when the loader
	 * receives this dialog.
	 */
	ScrollIndicatorLayout scrollView = null;

	private ImageView closeButton = null;

	private SpotListView tagLoader = null;

	/**
	 * One of nine static bitmaps that are filled together and never cleared in this class.
	 */
	static Bitmap tagForeground1 = null;

	static Bitmap tagForeground2 = null;

	static Bitmap tagForeground3 = null;

	static Bitmap tagForeground4 = null;

	static Bitmap tagForeground5 = null;

	static Bitmap tagForeground6 = null;

	static Bitmap tagForeground7 = null;

	static Bitmap tagForeground8 = null;

	static Bitmap tagForeground9 = null;

	public TagSelectView(Activity context, List tags, OnClickListener listener, int panelWidth, int panelHeight) {
		super(context, panelWidth, panelHeight);

		// static変数事前準備
		if (tagForeground1 == null) {
			tagForeground1 = BitmapFactory.decodeResource(getResources(), R.drawable.tag_foreground1);
			tagForeground2 = BitmapFactory.decodeResource(getResources(), R.drawable.tag_foreground2);
			tagForeground3 = BitmapFactory.decodeResource(getResources(), R.drawable.tag_foreground3);
			tagForeground4 = BitmapFactory.decodeResource(getResources(), R.drawable.tag_foreground4);
			tagForeground5 = BitmapFactory.decodeResource(getResources(), R.drawable.tag_foreground5);
			tagForeground6 = BitmapFactory.decodeResource(getResources(), R.drawable.tag_foreground6);
			tagForeground7 = BitmapFactory.decodeResource(getResources(), R.drawable.tag_foreground7);
			tagForeground8 = BitmapFactory.decodeResource(getResources(), R.drawable.tag_foreground8);
			tagForeground9 = BitmapFactory.decodeResource(getResources(), R.drawable.tag_foreground9);
		}

		AppUtils.releaseMemory(context);

		scrollView = new ScrollIndicatorLayout((Activity)getContext());

		Bitmap top = BitmapFactory.decodeResource(getResources(), R.drawable.scroll_top_image);
		Bitmap bottom = BitmapFactory.decodeResource(getResources(), R.drawable.scroll_bottom_image);
		scrollView.setTopImage(top);
		scrollView.setBottomImage(bottom);
		scrollView.setMinimumWidth(panelWidth - getPadding() * 2);
		scrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);

		// データを表示する
		tagLoader = new SpotListView(this, context, tags, listener);
		// The loader starts before the header and layout below are built.
		new TimedThread(tagLoader, getContext()).start();

		// 閉じるボタン
		closeButton = new ImageView(getContext());
		closeButton.setBackgroundResource(R.drawable.batsu_button);

		// 見出し
		TextView title = new TextView(getContext());
		title.setText(getContext().getResources().getString(R.string.tag_select));
		title.setTextSize(NavigationSettings.getTextSize2());
		title.setTextColor(Color.WHITE);
		title.setPadding(getPadding() * 2, getPadding(), getPadding(), getPadding());

		LinearLayout header = new LinearLayout(getContext());
		header.removeAllViews();
		header.setPadding(0, 0, 0, getPadding());
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		header.addView(closeButton, createSquareParams(closeButtonSize));
		header.addView(title, Layouts.wrapContentParams);

		// 本文

		LinearLayout tagSelectContent = new LinearLayout(getContext());
		tagSelectContent.removeAllViews();
		tagSelectContent.setClickable(true);
		tagSelectContent.setPadding(getPadding(), getPadding(), getPadding(), getPadding());
		tagSelectContent.setOrientation(LinearLayout.VERTICAL);
		tagSelectContent.addView(header, Layouts.wrapContentParams);
		// The scroll area's height leaves room for the content's top and bottom padding, the
		// header's bottom padding and the close button row; for example, 400 − 30 − 40 = 330 with
		// padding 10 and button 40.
		tagSelectContent.addView(scrollView, new LinearLayout.LayoutParams(panelWidth - getPadding() * 2, panelHeight - getPadding() * 3 - closeButtonSize));

		// タグ選択パネルにセットする
		getContentFrame().addView(tagSelectContent, Layouts.wrapContentParams);
	}

	public final void setCloseListener(OnClickListener listener) {
		closeButton.setOnClickListener(listener);
		closeButton.setClickable(true);
	}

	/**
	 * Setting the field to null makes a repeated call skip cancel(); the scroll indicator images
	 * are cleared on every call.
	 */
	public final void release() {
		if (tagLoader != null) {
			tagLoader.cancel();
			tagLoader = null;
		}
		scrollView.clearImages();
	}

}
