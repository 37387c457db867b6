package info.sybevex.komoro.navigation.dialog;

import android.view.View;

final class ArticleItemListener implements View.OnClickListener {

	final ArticleView article;

	ArticleItemListener(ArticleView article) {
		super();
		this.article = article;
	}

	/**
	 * Shows the tapped POI's campaign wholly, its cover, movie and speech as well as its text: the
	 * card closes this article and opens that campaign's own, at the current font scale.
	 */
	public final void onClick(View item) {
		SpotCard card = article.card;
		new PopupCloseListener(card).onClick(item);
		card.onClick(item);
		if (article.fontScale != 1.0f) {
			card.detailPopup.applyFontScale(false);
		}
	}
}
