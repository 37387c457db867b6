/*
 * Shows a campaign picture beside a close button. The picture is a mutable copy of a supplied
 * bitmap or, when none is given, the campaign's thumbnail. The caller attaches the close action
 * and later makes the button clickable.
 */
package info.sybevex.komoro.navigation.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.common.CampaignData;
import info.sybevex.komoro.navigation.settings.Layouts;
import info.sybevex.komoro.navigation.tree.ToggleImageView;

public final class ImagePanel extends BaseDialog {

	private int size = 1;
	private ToggleImageView coverView = null;
	private ImageView closeButton = null;

	private Bitmap bitmap = null;

	public ImagePanel(Activity context, CampaignData data, int panelWidth, int panelHeight, Bitmap bitmap) {
		super(context, panelWidth, panelHeight);

		this.bitmap = bitmap;
		// The image is as tall as the panel minus top and bottom padding and 1.4 times as wide;
		// for example, height 300 and padding 10 give 280 by 392.
		size = panelHeight - getPadding() * 2;
		closeButton = new ImageView(getContext());
		closeButton.setBackgroundResource(R.drawable.batsu_button);

		coverView = new ToggleImageView(getContext());
		if (this.bitmap != null) {
			// The view gets its own ARGB_8888 mutable copy, while the field keeps the bitmap the
			// caller passed in.
			coverView.setImageBitmap(this.bitmap.copy(Bitmap.Config.ARGB_8888, true));
		} else {
			loadThumbnail(coverView, data);
		}

		// 全体を格納する
		LinearLayout wrapper = new LinearLayout(getContext());
		wrapper.setOrientation(LinearLayout.HORIZONTAL);
		wrapper.setGravity(Gravity.TOP | Gravity.LEFT);
		wrapper.setPadding(getPadding(), getPadding(), getPadding(), getPadding());
		wrapper.addView(closeButton, Layouts.wrapContentParams);
		wrapper.addView(new View(getContext()), createSquareParams(getPadding()));
		wrapper.addView(coverView, createParams((int)(size * 1.4), size));
		getContentFrame().addView(wrapper, Layouts.wrapContentParams);
	}

	public final void setCloseListener(OnClickListener listener) {
		closeButton.setOnClickListener(listener);
	}

	public final void enableClose() {
		closeButton.setClickable(true);
	}

}
