package info.sybevex.komoro.navigation.dialog;

import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.helper.OnSoundCompleteListener;

/**
 * Completion callback for the first speech player. It restores the speaker icon and clears
 * speaking.
 */
final class SpeechEndListener implements OnSoundCompleteListener {

	final ArticleView article;

	SpeechEndListener(ArticleView article) {
		super();
		this.article = article;
	}

	@Override
	public final void onComplete() {
		article.speakerButton.setBackgroundResource(R.drawable.background_button_speaker);
		article.speakerButton.invalidate();
		article.speaking = false;
	}
}
