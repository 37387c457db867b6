/*
 * Builds a dialog that presents one campaign. The left column holds close and font-size buttons, a
 * cover thumbnail and a footer with an optional movie button and an optional speaker button. The
 * right column is a scrolling list of texts and links. A SoundController is started during
 * construction, and the speaker button pauses or plays it through the shared speaking flag.
 * Font-size taps flip fontScale between 1.0 and 1.5, and applyFontScale resizes every child of the
 * static detailContainer. Callers attach close, cover and movie listeners after construction and
 * call release to stop speech and free the cover bitmap.
 */
package info.sybevex.komoro.navigation.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.common.CampaignData;
import info.sybevex.komoro.navigation.common.CategoryItem;
import info.sybevex.komoro.navigation.helper.SoundController;
import info.sybevex.komoro.navigation.settings.Layouts;
import info.sybevex.komoro.navigation.tree.ScrollIndicatorLayout;
import info.sybevex.komoro.navigation.tree.ToggleImageView;

import java.util.ArrayList;

public final class ArticleView extends BaseDialog {

	/**
	 * Static like detailContainer, so each new ArticleView overwrites it.
	 */
	private static LinearLayout rootLayout = null;
	private TextView keywordLabel = null;
	private TextView titleLabel = null;
	private TextView keywordHeader = null;
	/**
	 * Static, so the most recently built ArticleView owns it.
	 */
	static LinearLayout detailContainer = null;
	private ImageView movieButton = null;

	private ToggleImageView coverView = null;
	private ImageView closeButton = null;
	/** The card that opened this article. */
	SpotCard card = null;
	private ScrollIndicatorLayout scrollView = null;

	SoundController speechPlayer = null;
	/**
	 * Starts at 1.5 only because the constructor's closing applyFontScale(false) flips it, so text
	 * first appears at 1.0.
	 */
	float fontScale = 1.5f;

	/**
	 * Panel width, used as the width of every text and title view that populateInfo creates.
	 */
	private int contentWidth = 1;

	ImageView speakerButton = null;

	/**
	 * Read and written by SpeechToggleListener and cleared by the completion listeners; false
	 * means the next speaker tap calls play().
	 */
	boolean speaking = false;

	public ArticleView(Activity activity, CampaignData campaign, int panelWidth, int panelHeight) {
		super(activity, panelWidth, panelHeight);
		this.contentWidth = panelWidth;

		closeButton = new ImageView(getContext());
		closeButton.setBackgroundResource(R.drawable.batsu_button);

		ImageView resizeButton = new ImageView(getContext());
		resizeButton.setBackgroundResource(R.drawable.font_size_button);
		resizeButton.setClickable(true);
		resizeButton.setOnClickListener(new FontToggleListener(this));

		LinearLayout header = new LinearLayout(getContext());
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.addView(closeButton, createSquareParams(closeButtonSize));
		View filler = new View(getContext());
		// The filler takes the icon width minus two buttons, so the header row is as wide as the
		// cover; for example, icon 96 and button 32 give a filler of 32.
		header.addView(filler, new LinearLayout.LayoutParams(NavigationSettings.getIconSize() - closeButtonSize * 2, 1));
		header.addView(resizeButton, createSquareParams(closeButtonSize));

		coverView = new ToggleImageView(getContext());
		/**
		 * xxx デフォルトの選択状態を隠したかったらこれ
		 */
		coverView.setHighlighted(false);
		loadThumbnail(coverView, campaign);
		/**
		 * タグ情報を覚えておく
		 */
		coverView.setTagInfo(campaign);
		coverView.setPadding(0, getPadding(), 0, 0);

		// Every campaign gets a started player here, whether or not it has a file name.
		speechPlayer = new SoundController(activity, campaign);
		speechPlayer.setListener(new SpeechEndListener(this));
		speechPlayer.start();

		LinearLayout topLayout = new LinearLayout(getContext());
		topLayout.setOrientation(LinearLayout.VERTICAL);
		topLayout.setGravity(Gravity.TOP | Gravity.LEFT);

		topLayout.addView(header, Layouts.wrapContentParams);
		topLayout.addView(coverView, createSquareParams(NavigationSettings.getIconSize()));

		LinearLayout footer = new LinearLayout(getContext());
		footer.setOrientation(LinearLayout.HORIZONTAL);

		// Without a media URL, a blank view of the same size takes the movie button's place, so
		// the footer spacing stays the same.
		if (campaign.getMediaUrl().length() > 0) {
			movieButton = new ImageView(getContext());
			movieButton.setBackgroundResource(R.drawable.background_button_movie);
			// The button carries the campaign as its tag for the listener that setMovieListener
			// attaches.
			movieButton.setTag(campaign);

			footer.addView(movieButton, createSquareParams(closeButtonSize));
		} else {
			footer.addView(new View(getContext()), createSquareParams(closeButtonSize));
		}
		filler = new View(getContext());

		footer.addView(filler, new LinearLayout.LayoutParams(NavigationSettings.getIconSize() - closeButtonSize * 2, 1));
		// The speaker button appears only for a non-empty file name. The first player is stopped,
		// this one replaces the field, and SpeechCompleteListener handles its completion.
		if (campaign.getFileName().length() > 0) {
			speechPlayer.stop();
			speechPlayer = new SoundController(activity, campaign);
			speechPlayer.setListener(new SpeechCompleteListener(this));
			speechPlayer.start();
			// Cleared after start() so the first tap on the speaker button takes the play() branch
			// and shows the pause icon.
			speaking = false;

			speakerButton = new ImageView(getContext());
			speakerButton.setBackgroundResource(R.drawable.background_button_speaker);
			speakerButton.setOnClickListener(new SpeechToggleListener(this));

			footer.addView(speakerButton, Layouts.wrapContentParams);
		}
		topLayout.addView(footer, Layouts.wrapContentParams);

		// Must exist before populateInfo and applyFontScale, both of which work on this static
		// container.
		detailContainer = new LinearLayout(getContext());
		detailContainer.setOrientation(LinearLayout.VERTICAL);
		populateInfo(campaign);

		// スクロールさせる
		scrollView = new ScrollIndicatorLayout((Activity)getContext());

		Bitmap top = BitmapFactory.decodeResource(getResources(), R.drawable.scroll_top_image);
		Bitmap bottom = BitmapFactory.decodeResource(getResources(), R.drawable.scroll_bottom_image);
		scrollView.setTopImage(top);
		scrollView.setBottomImage(bottom);
		scrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
		scrollView.setContentPadding(getPadding(), 0, 0);
		// The indicator's minimum width comes from the panel width through computeTextWidth.
		scrollView.setIndicatorMinWidth(computeTextWidth(panelWidth));
		scrollView.addView(detailContainer, Layouts.wrapContentParams);

		// 本文
		rootLayout = new LinearLayout(getContext());
		rootLayout.setPadding(getPadding(), getPadding(), getPadding(), getPadding());
		rootLayout.setOrientation(LinearLayout.HORIZONTAL);
		rootLayout.addView(topLayout, Layouts.wrapContentParams);
		// The scroll column is as tall as the panel minus the root's top and bottom padding; for
		// example, 400 with padding 10 gives 380.
		rootLayout.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, panelHeight - getPadding() * 2 + 0 + 0));

		getContentFrame().addView(rootLayout, Layouts.wrapContentParams);

		// 初期状態のフォントサイズを適用する
		applyFontScale(false);
	}

	/**
	 * Appends views in a fixed order: a keyword heading with the summary, the title under a
	 * furigana heading when it is non-empty, a name and link pair for each category, then a second
	 * keyword heading with one link for each POI id that the spot manager resolves. Ids that
	 * findTag cannot resolve add nothing, and if none resolve only the heading appears.
	 */
	void populateInfo(CampaignData cd) {
		keywordLabel = createTitleView(R.string.keyword, contentWidth);
		detailContainer.addView(keywordLabel);

		titleLabel = createTextView(cd.getSummary(), contentWidth, false);
		detailContainer.addView(titleLabel);

		if (cd.getTitle() != null && cd.getTitle().length() > 0) {
			TextView furiganaLabel = createTitleView(R.string.furigana, contentWidth);
			detailContainer.addView(furiganaLabel);

			TextView furigana = createTextView(cd.getTitle(), contentWidth, false);
			detailContainer.addView(furigana);
		}

		if (cd.getCategories() != null) {
			for (CategoryItem ti : (ArrayList<CategoryItem>) cd.getCategories()) {
				TextView categoryNameLabel = createTextView(ti.getName(), contentWidth, true);
				detailContainer.addView(categoryNameLabel);

				TextView categoryLinkLabel = createTextViewWithOptions(ti.getUrl(), contentWidth, false, ti.getCategoryId());
				detailContainer.addView(categoryLinkLabel);
			}
		}

		if (cd.getPois() != null && cd.getPois().size() > 0) {

			keywordHeader = createTitleView(R.string.keyword, contentWidth);
			detailContainer.addView(keywordHeader);

			for (int i = 0; i < cd.getPois().size(); i++) {
				// Each POI entry is cast to Long, so the list must hold Long ids.
				CampaignData ti = NavigationSettings.getSpotManager().findTag((Long) cd.getPois().get(i));

				LinkTextView infoLink = null;
				if (ti != null) {
					infoLink = new LinkTextView(activity, ti);
					// The link keeps the raw id as its tag and opens through ArticleItemListener.
					infoLink.setTag(cd.getPois().get(i));
					infoLink.setOnClickListener(new ArticleItemListener(this));
					detailContainer.addView(infoLink);
				}
			}
		}
	}

	/**
	 * With nochange false the scale flips: exactly 1.0 becomes 1.5, and any other value becomes
	 * 1.0. Each child is then set to getTextSize2() times the scale; for example, 16 × 1.5 = 24.
	 * Every child of detailContainer is cast to TextView, so only TextViews may be added there.
	 */
	void applyFontScale(boolean nochange) {
		// 大きさ変更
		if (!nochange) {
			if (fontScale == 1.0f) {
				fontScale = 1.5f;
			} else {
				fontScale = 1.0f;
			}
		}
		for (int i = 0; i < detailContainer.getChildCount(); i++) {
			try {
				TextView view = (TextView)detailContainer.getChildAt(i);
				view.setTextSize(NavigationSettings.getTextSize2() * fontScale);
			} finally {

			}
		}
	}

	/**
	 * Does nothing when the campaign had no media URL, because no movie button exists.
	 */
	public final void setMovieListener(OnClickListener listener) {
		if (movieButton != null) {
			movieButton.setOnClickListener(listener);
		}
	}

	public final void setCloseListener(OnClickListener listener) {
		closeButton.setOnClickListener(listener);
		closeButton.setClickable(true);
	}

	public final void setCoverListener(OnClickListener listener) {
		coverView.setOnClickListener(listener);
		coverView.setClickable(true);
	}

	/**
	 * Stops only the player held in the field; when a file name exists, the first player was
	 * already stopped in the constructor. The cover is detached before its bitmap is recycled, so
	 * the view never draws a recycled bitmap. This cleanup runs only when the cover holds a
	 * bitmap.
	 */
	public final void release() {
		if (speechPlayer != null) {
			speechPlayer.stop();
		}
		releaseDecodeOptions();
		scrollView.clearImages();
		Bitmap b = coverView.getBitmap();
		if (b != null) {
			coverView.setImageBitmap(null);
			b.recycle();
			pause();
			System.gc();
			pause();
		}
	}

}
