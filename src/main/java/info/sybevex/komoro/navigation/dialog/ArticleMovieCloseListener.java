package info.sybevex.komoro.navigation.dialog;

import android.view.View;

final class ArticleMovieCloseListener implements View.OnClickListener {
	final ArticleMovieClickListener parent;

	ArticleMovieCloseListener(ArticleMovieClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(View view) {
		// Closing goes through the owning card, reached via the opening listener.
		parent.host.closeVideoPanel(view.getContext());
	}

}
