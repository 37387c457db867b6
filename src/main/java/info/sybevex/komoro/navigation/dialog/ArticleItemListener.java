package info.sybevex.komoro.navigation.dialog;

import android.view.View;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.common.CampaignData;

final class ArticleItemListener implements View.OnClickListener {

	final ArticleView article;

	ArticleItemListener(ArticleView article) {
		super();
		this.article = article;
	}

	/**
	 * Clears the details first because populateInfo only appends. It then shows the tapped POI's
	 * campaign and passes true so the current font scale is kept rather than toggled.
	 */
	public final void onClick(View item) {
		ArticleView.detailContainer.removeAllViews();

		CampaignData data = NavigationSettings.getSpotManager().findTag((Long)item.getTag());

		article.populateInfo(data);
		article.applyFontScale(true);
	}
}
