/*
 * Clears a LinkTextView's touch highlight when the TickHandler fires, then cancels and drops the
 * owner's task so that a later touch can highlight the view again.
 */
package info.sybevex.komoro.navigation.dialog;

import android.graphics.Color;

import info.sybevex.komoro.navigation.helper.TickHandler;

/**
 * リンクテキストをタップしたときのハイライトを一定時間後に解除するタイマー
 */
final class LinkHighlightTask extends TickHandler {
	// ハイライト対象のテキストビュー
	final LinkTextView owner;

	LinkHighlightTask(LinkTextView owner, Object item) {
		super(100, item);
		this.owner = owner;
	}

	/**
	 * テキストをハイライトするタイマーを解除する
	 * 
	 * @param item
	 *            タイマーを解除するテキストビュー
	 */
	@Override
	public final void onTick(Object item) {
		// ビューの色を戻す
		LinkTextView view = (LinkTextView) item;
		view.setBackgroundColor(Color.argb(0, 255, 255, 255));

		// Resetting owner.task to null is what lets LinkTextView.onTouch start a new highlight.
		if (owner.task != null) {
			owner.task.cancel();
			owner.task = null;
		}
	}

}
