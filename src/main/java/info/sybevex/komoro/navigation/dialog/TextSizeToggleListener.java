/*
 * On click, switches the card's text between its base size and 1.5 times that size through
 * SpotCard.toggleTextSize.
 */
package info.sybevex.komoro.navigation.dialog;

import android.view.View;

/**
 * 文字サイズ切替ボタンクリックリスナー
 */
final class TextSizeToggleListener implements View.OnClickListener {
    final SpotCard card;

    /**
     * コンストラクタ
     * @param card
     */
    TextSizeToggleListener(SpotCard card) {
        this.card = card;
    }

    /* (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View view) {
        //テキスト表示モードをトグルする
        card.toggleTextSize();
    }
}
