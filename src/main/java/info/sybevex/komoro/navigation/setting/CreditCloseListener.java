/*
 * Closes the credit screen: any click finishes the CreditActivity given to the constructor,
 * whichever view was clicked.
 */
package info.sybevex.komoro.navigation.setting;

import android.view.View;

/**
 * クレジット画面終了ボタンクリック時のリスナークラス
 */
final class CreditCloseListener implements View.OnClickListener {

	final CreditActivity activity;

	/**
	 * コンストラクタ
	 * @param activity CreditActivity
	 */
	CreditCloseListener(CreditActivity activity) {
		this.activity = activity;
	}

	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		// Only the stored activity is finished; the clicked view is not used.
		activity.finish();
	}

}
