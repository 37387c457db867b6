/*
 * Shows a campaign spot's name underlined in the theme's default link colour and briefly tints its
 * background when touched. On ACTION_DOWN, if no highlight task is pending, it sets a
 * half-transparent white background and starts a LinkHighlightTask. That task later clears the
 * tint and sets task back to null.
 */
package info.sybevex.komoro.navigation.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import info.sybevex.komoro.navigation.common.CampaignData;
import info.sybevex.komoro.navigation.helper.TickHandler;

/**
 * 下線付きのリンク風テキストビュー（タッチ時に一時的にハイライトする）
 */
public class LinkTextView extends TextView implements
		View.OnTouchListener {

	// タッチ時のハイライトを一定時間後に解除するためのタイマータスク
	TickHandler task = null;
	// 表示するデータ
	private CampaignData item = null;

	/**
	 * @param context
	 *            アクティビティ
	 * @param item
	 *            表示するデータ
	 */
	public LinkTextView(Context context, CampaignData item) {
		// item must be non-null; the underline span covers the whole name.
		super(context);
		this.item = item;

		String strContent = item.getName();

		// 下線を引く
		SpannableString content = new SpannableString(strContent);
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		super.setText(content);
		// テキストをリンク色に
		setTextColor(super.getLinkTextColors().getDefaultColor());
		// onTouchListener登録
		setOnTouchListener(this);
	}

	/**
	 * @return item 表示するデータ
	 */
	public final CampaignData getItem() {
		return item;
	}

	@Override
	public boolean onTouch(View item, MotionEvent event) {
		// Further downs while a task is pending are ignored. Returning false leaves the event
		// unconsumed, so the view's own touch and click handling still runs.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (task == null) {
				// テキストビューの背景を半透明の白色に
				LinkTextView.this
						.setBackgroundColor(Color.argb(128, 255, 255, 255));
				task = new LinkHighlightTask(LinkTextView.this,
						LinkTextView.this);
				task.start();
			}
		}

		return false;
	}
}
