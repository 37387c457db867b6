/*
 * Closes the card's keyword detail popup and shows the card again when the popup's close button is
 * clicked.
 */
package info.sybevex.komoro.navigation.dialog;

import android.view.View;

import info.sybevex.komoro.navigation.common.ContainerProvider;

/**
 * 閉じるボタンクリックリスナー
 */
final class PopupCloseListener implements View.OnClickListener {
    final SpotCard card;

    /**
     * コンストラクタ
     * @param card
     */
    PopupCloseListener(SpotCard card) {
        this.card = card;
    }

    /* (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View view) {
        // The clicked view's context must implement ContainerProvider, whose container is where
        // the card added the popup.
        ContainerProvider provider = (ContainerProvider)view.getContext();
        //詳細ポップアップを閉じる
        if (card.detailPopup != null) {
            card.detailPopup.release();
            provider.getContainer().removeView(card.detailPopup);
            // Clearing the field lets the card's next keyword click open a new popup.
            card.detailPopup = null;
        }
        //自分を再度表示
        card.setVisibility(View.VISIBLE);
    }
}
