package info.sybevex.komoro.navigation.dialog;

import android.view.View;

import info.sybevex.komoro.navigation.R;

final class SpeechToggleListener implements View.OnClickListener {

	final ArticleView article;

	SpeechToggleListener(ArticleView article) {
		super();
		this.article = article;
	}

	/**
	 * When speaking is false, a tap calls play() and shows the pause icon. Otherwise it calls
	 * pause() and shows the speaker icon.
	 */
	public final void onClick(View view) {
		if (article.speaking) {
			article.speakerButton.setBackgroundResource(R.drawable.background_button_speaker);
			article.speakerButton.invalidate();
			article.speaking = false;
			article.speechPlayer.pause();
		} else {
			article.speakerButton.setBackgroundResource(R.drawable.background_button_pause);
			article.speakerButton.invalidate();
			article.speaking = true;
			article.speechPlayer.play();
		}
	}
}
