/*
 * When sound playback completes, restores the card's speaker icon and clears its speaking flag, so
 * the next tap on the speaker button plays again.
 */
package info.sybevex.komoro.navigation.dialog;

import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.helper.OnSoundCompleteListener;

/**
 * スピーチ終了リスナー
 */
final class SpeechEndListener2 implements OnSoundCompleteListener {
    final SpotCard card;

    /**
     * コンストラクタ
     * @param card
     */
    SpeechEndListener2(SpotCard card) {
        this.card = card;
    }

    /* (非 Javadoc)
     * @see info.sybevex.komoro.navigation.helper.OnSoundCompleteListener#onComplete()
     */
    @Override
    public final void onComplete() {
        //アイコンをスピーカーに戻す
        card.speakerButton.setBackgroundResource(R.drawable.background_button_speaker);
        card.speakerButton.invalidate();
        card.speaking = false;
    }
}
