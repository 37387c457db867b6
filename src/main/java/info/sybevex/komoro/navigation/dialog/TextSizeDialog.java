/*
 * Shows text in a scrolling area with a zoom button above it and OK and Cancel buttons below it.
 * The zoom button's listener flips the shared scale field and calls updateTextSizes, which walks
 * the scroll view's tree and resizes every TextView it finds. setContent replaces the default
 * label with any view and applies the current scale to it right away. The caller supplies the OK
 * and Cancel actions and their labels, and reset clears the scroll indicator images.
 */
package info.sybevex.komoro.navigation.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.settings.Layouts;
import info.sybevex.komoro.navigation.tree.ScrollIndicatorLayout;

public final class TextSizeDialog extends BaseDialog {

	/**
	 * Holds the panel width, so that setContent can size replacement content to the width minus
	 * padding.
	 */
	private int width = 10;

	/**
	 * Read by updateTextSizes and flipped only by TextSizeClickListener.
	 */
	float scale = 1f;
	private TextView label = null;
	private Button okButton = null;
	private Button cancelButton = null;
	ScrollIndicatorLayout scrollView = null;

	public TextSizeDialog(Activity context, String text, int panelWidth, int panelHeight) {
		super(context, panelWidth, panelHeight);

		width = panelWidth;

		// パネルのサイズからパディングを引いてスクロール部分のサイズを算出する
		int stringWidth = panelWidth - getPadding() * 2;
		int stringHeight = panelHeight - getPadding() * 2;

		// テキストの拡大・縮小ボタン
		ImageView zoomButton = new ImageView(getContext());
		zoomButton.setBackgroundResource(R.drawable.font_size_button);
		zoomButton.setClickable(true);
		zoomButton.setOnClickListener(new TextSizeClickListener(this));

		LinearLayout buttonWrapper = new LinearLayout(getContext());
		buttonWrapper.setOrientation(LinearLayout.HORIZONTAL);
		buttonWrapper.addView(zoomButton, createSquareParams(closeButtonSize));

		label = new TextView(getContext());
		label.setText(text);
		// The scale is still 1.0 here, so the label starts at the base text size.
		label.setTextSize(NavigationSettings.getTextSize2() * scale);
		label.setTextColor(Color.WHITE);
		label.setWidth(stringWidth);

		// 説明文
		scrollView = new ScrollIndicatorLayout((Activity)getContext());

		Bitmap top = BitmapFactory.decodeResource(getResources(), R.drawable.scroll_top_image);
		Bitmap bottom = BitmapFactory.decodeResource(getResources(), R.drawable.scroll_bottom_image);
		scrollView.setTopImage(top);
		scrollView.setBottomImage(bottom);
		scrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
		scrollView.setContentPadding(0, getPadding(), getPadding());
		scrollView.setIndicatorMinWidth(stringWidth);
		scrollView.addView(label, Layouts.wrapContentParams);

		// OK ボタン
		okButton = new Button(getContext());
		okButton.setTextSize(NavigationSettings.getTextSize2());
		okButton.setText("OK");
		okButton.setMinimumWidth(NavigationSettings.getScreenWidth() / 4);
		okButton.setBackgroundResource(R.drawable.background_button);

		// Cancel ボタン
		cancelButton = new Button(getContext());
		cancelButton.setTextSize(NavigationSettings.getTextSize2());
		cancelButton.setText("Cancel");
		cancelButton.setMinimumWidth(NavigationSettings.getScreenWidth() / 4);
		cancelButton.setBackgroundResource(R.drawable.background_button);

		// Both sizes grow with scaled density; for example, density 2 gives a spacing of 12 and a
		// button height of 64.
		int buttonSpacing = (int)(6.0f * NavigationSettings.getScaledDensity());
		int buttonHeight = (int)(32.0f * NavigationSettings.getScaledDensity());
		LinearLayout buttons = new LinearLayout(getContext());
		buttons.setGravity(Gravity.CENTER);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.addView(okButton);
		buttons.addView(new View(getContext()), buttonSpacing, buttonSpacing);
		buttons.addView(cancelButton);

		// 全体を格納する
		LinearLayout body = new LinearLayout(getContext());
		body.setPadding(getPadding(), getPadding(), getPadding(), getPadding());
		body.setOrientation(LinearLayout.VERTICAL);
		body.addView(buttonWrapper, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, closeButtonSize));
		// The scroll height is the inner height minus the zoom row, the button row and one
		// padding; for example, panel 400 with padding 10, button size 40 and density 2 gives 380
		// − 40 − 64 − 10 = 266.
		body.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, stringHeight - closeButtonSize - buttonHeight - getPadding()));
		body.addView(buttons, new LinearLayout.LayoutParams(stringWidth, LinearLayout.LayoutParams.FILL_PARENT));
		getContentFrame().addView(body, Layouts.wrapContentParams);
	}

	/**
	 * Each child is tried first as a TextView, then as a ViewGroup that gets the same recursive
	 * pass. A failed cast is swallowed, so plain views are skipped and nested groups are reached
	 * at any depth.
	 */
	void updateTextSizes(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			try {
				TextView view = (TextView)group.getChildAt(i);
				view.setTextSize(NavigationSettings.getTextSize2() * scale);
			} catch (Exception e) { }
			try {
				ViewGroup child = (ViewGroup)group.getChildAt(i);
				updateTextSizes(child);
			} catch (Exception e) { }
		}
	}

	public final void setOkListener(OnClickListener listener) {
		okButton.setOnClickListener(listener);
		okButton.setClickable(true);
	}

	public final void setContent(View textView) {
		scrollView.removeAllViews();
		// The new content is sized to the panel width minus both paddings, then resized to the
		// current scale.
		scrollView.addView(textView, this.width - getPadding() * 2, LinearLayout.LayoutParams.WRAP_CONTENT);
		updateTextSizes(scrollView);
	}

	public final void setOkText(String text) {
		okButton.setText(text);
	}

	public final void setCancelListener(OnClickListener listener) {
		cancelButton.setOnClickListener(listener);
		cancelButton.setClickable(true);
	}

	public final void setCancelText(String text) {
		cancelButton.setText(text);
	}

	public final void reset() {
		scrollView.clearImages();
	}

}
