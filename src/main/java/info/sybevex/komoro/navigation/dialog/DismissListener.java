/*
 * Dismisses the AlertDialog passed to it on any click; SpotCard.isWithinRange wires it to the OK
 * button of its out-of-range message.
 */
package info.sybevex.komoro.navigation.dialog;

import android.app.AlertDialog;
import android.view.View;

/**
 * クリックリスナー
 */
final class DismissListener implements android.view.View.OnClickListener {
    final SpotCard card;
	private final AlertDialog dialog;

    /**
     * コンストラクタ
     * @param card
     * @param dialog 
     */
    DismissListener(SpotCard card, AlertDialog dialog) {
        this.card = card;
	    this.dialog = dialog;
	}

	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View arg0) {
        dialog.dismiss();
	}
}
