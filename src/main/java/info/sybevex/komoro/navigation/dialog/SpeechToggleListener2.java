/*
 * Toggles the card's speech between play and pause on each speaker-button click, swapping the icon
 * and flipping the shared speaking flag.
 */
package info.sybevex.komoro.navigation.dialog;

import android.view.View;

import info.sybevex.komoro.navigation.R;

/**
 * 音声トグルリスナー
 */
final class SpeechToggleListener2 implements View.OnClickListener {
    final SpotCard card;

    /**
     * コンストラクタ
     * @param card
     */
    SpeechToggleListener2(SpotCard card) {
        this.card = card;
    }

    /* (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View arg0) {
        // The card's speaking flag, not the controller, decides the direction; SpeechEndListener2
        // resets it when playback ends, so icon and flag stay in step.
        if (card.speaking) {
            //アイコンをスピーカーに戻す
            card.speakerButton.setBackgroundResource(R.drawable.background_button_speaker);
            card.speakerButton.invalidate();
            card.speaking = false;
            card.speech.pause();
        } else {
            //アイコンをポーズに変える
            card.speakerButton.setBackgroundResource(R.drawable.background_button_pause);
            card.speakerButton.invalidate();
            card.speaking = true;
            card.speech.play();
        }
    }
}
