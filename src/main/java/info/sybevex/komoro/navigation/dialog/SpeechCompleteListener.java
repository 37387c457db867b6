package info.sybevex.komoro.navigation.dialog;

import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.helper.OnSoundCompleteListener;

/**
 * Completion callback for the player created when a file name exists. It restores the speaker icon
 * and clears speaking.
 */
final class SpeechCompleteListener implements OnSoundCompleteListener {

	final ArticleView article;

	SpeechCompleteListener(ArticleView article) {
		super();
		this.article = article;
	}

	public final void onComplete() {
		article.speakerButton.setBackgroundResource(R.drawable.background_button_speaker);
		article.speakerButton.invalidate();
		article.speaking = false;
	}
}
