/*
 * Wraps caller-supplied content in a message box that sizes to fit: the content, a spacer and a
 * button labelled OK, stacked and centred in a padded vertical layout. The base background image
 * is hidden and the same background_msg drawable is set on that layout instead. Callers attach the
 * button action with setOkListener and may relabel the button with setOkText.
 */
package info.sybevex.komoro.navigation.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.helper.AppUtils;
import info.sybevex.komoro.navigation.settings.Layouts;

/**
 * 説明文付きOKボタンダイアログ
 */
public final class OkDialog extends BaseDialog {

	// OKボタン
	private Button okButton = null;

	public OkDialog(Activity activity, View contents) {
		// Passing WRAP_CONTENT for both sizes lets the base background and frame follow the
		// content's size.
		super(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		okButton = new Button(getContext());
		okButton.setTextSize(NavigationSettings.getTextSize2());
		okButton.setText("OK");
		// ボタンの背景画像
		okButton.setBackgroundResource(R.drawable.background_button);

		LinearLayout root = new LinearLayout(getContext());
		root.setPadding(getPadding(), getPadding(), getPadding(), getPadding());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);

		// 少しボタンとの余白
		int pad = AppUtils.scale(getPadding());
		// contents must not already have a parent, since addView rejects a child that is attached
		// elsewhere.
		root.addView(contents, Layouts.wrapContentParams);
		// The spacer is a square whose side is the padding passed through AppUtils.scale.
		root.addView(new View(getContext()), pad, pad);
		root.addView(okButton, Layouts.wrapContentParams);

		// 共通の背景画像を隠し、レイアウトに背景を設定
		this.hideBackground();
		root.setBackgroundResource(R.drawable.background_msg);
		this.getContentFrame().addView(root, Layouts.wrapContentParams);
	}

	/**
	 * @param listener
	 *            OKボタンのon-clickリスナー
	 */
	public final void setOkListener(OnClickListener listener) {
		// Until this is called, the button has no click listener.
		okButton.setOnClickListener(listener);
		okButton.setClickable(true);
	}

	/**
	 * @param str
	 *            OKボタンのテキスト
	 */
	public final void setOkText(String str) {
		okButton.setText(str);
	}

}
