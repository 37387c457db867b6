/*
 * Sends a tap on the article's font-size button to applyFontScale(false), which flips the text
 * between 1.0 and 1.5 scale.
 */
package info.sybevex.komoro.navigation.dialog;

import android.view.View;

final class FontToggleListener implements View.OnClickListener {

	final ArticleView article;

	FontToggleListener(ArticleView article) {
		super();
		this.article = article;
	}

	public final void onClick(View view) {
		article.applyFontScale(false);
	}
}
