/*
 * Builds and runs the spot detail card: buildViews lays out a left column (close and text-size
 * buttons, thumbnail, movie and speaker buttons, optional info link) beside a scrollable text area
 * with a route button, plus an optional banner. Its package fields (speech, speaking,
 * speakerButton, detailPopup, imagePanel, videoPanel) are shared state that the small listener
 * classes read and write through the card passed to their constructors. Clicking a keyword opens
 * one ArticleView over the card and hides the card; PopupCloseListener, closeImagePanel and
 * closeVideoPanel restore visibility. The context must be an Activity implementing
 * ContainerProvider, and release stops sound and frees bitmaps.
 */
package info.sybevex.komoro.navigation.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.banner.BannerItem;
import info.sybevex.komoro.navigation.banner.BannerView;
import info.sybevex.komoro.navigation.common.CampaignData;
import info.sybevex.komoro.navigation.common.CategoryItem;
import info.sybevex.komoro.navigation.common.ContainerProvider;
import info.sybevex.komoro.navigation.helper.SoundController;
import info.sybevex.komoro.navigation.settings.Layouts;
import info.sybevex.komoro.navigation.tree.ScrollIndicatorLayout;
import info.sybevex.komoro.navigation.tree.ToggleImageView;

import java.util.ArrayList;

/**
 * スポット詳細表示クラス
 */
public final class SpotCard extends BaseDialog implements View.OnClickListener {
	/**
	 * Starts at 1.5 so that the toggleTextSize call at the end of buildViews leaves the first
	 * display at scale 1.0; each later toggle alternates between 1.0 and 1.5.
	 */
	private float textScale = 1.5f;
	private TextView nameLabel = null;
	private TextView nameValue = null;
	private TextView keywordLabel = null;
	private ToggleImageView photoView = null;
	/**
	 * Created only when the spot has a sound file name; otherwise it stays null, and release sets
	 * it back to null.
	 */
	SoundController speech;
	private ImageView closeButton = null;
	/**
	 * Holds at most one keyword popup at a time; while it is non-null, the popup is in the
	 * container and the card is hidden.
	 */
	ArticleView detailPopup  = null;
	ImagePanel imagePanel    = null;
	VideoPanel videoPanel    = null;
	private LinearLayout contentLayout = null;
	ImageView speakerButton = null;
	/**
	 * True while the speaker button shows the pause icon; SpeechToggleListener2 sets it, and that
	 * listener or SpeechEndListener2 clears it.
	 */
	boolean speaking = false;
	/**
	 * Null when the spot has no media URL, which turns setMovieListener into a no-op.
	 */
	private ImageView movieButton = null;
	/** ルート検索ボタン */
	private Button routeButton = null;
	private ScrollIndicatorLayout scrollView = null;
	private CampaignData spot = null;

	/**
	 * コンストラクタ
	 * @param activity
	 * @param spot
	 * @param width
	 * @param height
	 */
	public SpotCard(Activity activity, CampaignData spot, int width, int height) {
		super(activity, width, height);
		this.spot = spot;
		buildViews(spot, width, height, View.VISIBLE);
	}

	/**
	 * コンストラクタ
	 * @param activity
	 * @param spot
	 * @param width
	 * @param height
	 * @param none
	 */
	public SpotCard(Activity activity, CampaignData spot, int width, int height, byte none) {
		// The byte argument only selects this overload and its value is never read; INVISIBLE
		// hides the route row but still reserves its layout space.
		super(activity, width, height);
		this.spot = spot;
		//ルート検索ボタンを非表示にする
		buildViews(spot, width, height, View.INVISIBLE);
    }

    /**
     * Builds the whole view tree once per card; the visibility argument applies only to the route
     * button row ll3. All text rows must be in contentLayout before the final toggleTextSize call,
     * which sizes them.
     */
    private void buildViews(CampaignData spot, int width, int height, int visibility) {
		int cl = closeButtonSize;
		//右上閉じるボタンとテキストモードボタンコンテナ作成
		closeButton = new ImageView(getContext());
		closeButton.setBackgroundResource(R.drawable.batsu_button);
		ImageView textButton = new ImageView(getContext());
		textButton.setBackgroundResource(R.drawable.font_size_button);
		textButton.setClickable(true);
		textButton.setOnClickListener(new TextSizeToggleListener(this));
		LinearLayout titleRow = new LinearLayout(getContext());
		titleRow.setOrientation(LinearLayout.HORIZONTAL);
		titleRow.addView(closeButton, createSquareParams(cl));
		// The spacer is the icon size minus two button sizes, so the row spans exactly the
		// thumbnail width; e.g. icon 120 and cl 30 give a spacer 60 wide.
		titleRow.addView(new View(getContext()), new LinearLayout.LayoutParams(NavigationSettings.getIconSize() - (cl * 2), 1));
		titleRow.addView(textButton, createSquareParams(cl));
		//サムネイルアイコン作成
		photoView = new ToggleImageView(getContext());
		photoView.setHighlighted(false);
		loadThumbnail(photoView, spot);
		photoView.setTagInfo(spot);
		//全体を縦長に配置
		photoView.setPadding(0, getPadding(), 0, 0);
		LinearLayout topLayout = new LinearLayout(getContext());
		topLayout.setOrientation(LinearLayout.VERTICAL);
		topLayout.setGravity(Gravity.TOP | Gravity.LEFT);
		topLayout.addView(titleRow, Layouts.wrapContentParams); //タイトルバー
		topLayout.addView(photoView, createSquareParams(NavigationSettings.getIconSize()));

		//下段ボタン行コンテナ作成
		LinearLayout operationRow = new LinearLayout(getContext());
		operationRow.setOrientation(LinearLayout.HORIZONTAL);
		//ムービーがある場合
		if (spot.getMediaUrl().length() > 0) {
			movieButton = new ImageView(getContext());
			movieButton.setBackgroundResource(R.drawable.background_button_movie);
			movieButton.setTag(spot);
			operationRow.addView(movieButton, createSquareParams(cl));
		} else {
			//ダミー追加
			operationRow.addView(new View(getContext()), createSquareParams(cl));
		}
		//スペーサ作成
		operationRow.addView(new View(getContext()), new LinearLayout.LayoutParams(NavigationSettings.getIconSize() - (cl * 2), 1));
		//スピーカー作成
		if (spot.getFileName().length() > 0) {
			// The controller is created and started here, but speaking stays false; only the
			// speaker button listener flips the play state.
			speech = new SoundController(activity, spot);
			speech.setListener(new SpeechEndListener2(this));
			speech.start();
			speaking = false;
			speakerButton = new ImageView(getContext());
			speakerButton.setBackgroundResource(R.drawable.background_button_speaker);
			speakerButton.setOnClickListener(new SpeechToggleListener2(this));
			operationRow.addView(speakerButton, Layouts.wrapContentParams);
		}
		//縦行に追加
		topLayout.addView(operationRow, Layouts.wrapContentParams);
		//詳細を表示するスクロールエリアコンテナ作成
		contentLayout = new LinearLayout(getContext());
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		routeButton = new Button(getContext());
		routeButton.setBackgroundResource(R.drawable.background_button);
		routeButton.setText(R.string.routesearch);
		routeButton.setTextColor(Color.BLACK);
		routeButton.setTextSize(NavigationSettings.getTextSize2() * 1.08f);;
		LinearLayout ll2 = new LinearLayout(getContext());
		ll2.setPadding(1, 0, 0, 0);
		ll2.setBackgroundColor(Color.argb(0, 0, 0, 0));
		ll2.addView(routeButton, Layouts.wrapContentParams);
		LinearLayout ll3 = new LinearLayout(getContext());
		ll3.setGravity(Gravity.RIGHT | Gravity.TOP);
		ll3.addView(ll2, Layouts.wrapContentParams);

		// Only the route row takes the constructor's visibility; everything else is always shown.
		ll3.setVisibility(visibility);
		//名前タイトルは常に追加
		nameLabel = createTitleView(R.string.name, width);
		contentLayout.addView(nameLabel);
		nameValue = createTextView(spot.getName(), width, false);
		contentLayout.addView(nameValue);

		//ふりがなのタイトルを追加
		if (spot.getTitle() != null && spot.getTitle().length() > 0) {
			TextView titleLabel = createTitleView(R.string.furigana, width);
			contentLayout.addView(titleLabel);
			TextView titleValue = createTextView(spot.getTitle(), width, false);
			contentLayout.addView(titleValue);
		}
		//カテゴリー項目を追加
		if (spot.getCategories() != null) {
			CategoryItem category;
			// Each category adds a name row styled by the true flag and a value row built from its
			// URL and category id.
			for (Object object : spot.getCategories()) {
				category = (CategoryItem)object;
				TextView typeLabel = createTextView(category.getName(), width, true);
				contentLayout.addView(typeLabel);
				TextView typeValue = createTextViewWithOptions(category.getUrl(), width, false, category.getCategoryId());
				contentLayout.addView(typeValue);
			}
		}

		scrollView = new ScrollIndicatorLayout((Activity)getContext());
		Bitmap topImage = BitmapFactory.decodeResource(getResources(), R.drawable.scroll_top_image);
		Bitmap bottomImage = BitmapFactory.decodeResource(getResources(), R.drawable.scroll_bottom_image);
		scrollView.setTopImage(topImage);
		scrollView.setBottomImage(bottomImage);
		scrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		scrollView.setContentPadding(0, 0, 0);
		// dw is also used as the width of the tag image and the route row, so all three line up.
		int dw = computeTextWidth(width);
		scrollView.setIndicatorMinWidth(dw);
		scrollView.addView(contentLayout, Layouts.wrapContentParams);

		//キーワード項目を作成
		ArrayList pois = spot.getPois();
		// Keywords are appended after the scroll view already holds contentLayout; the keyword
		// title appears only when the spot has POI ids.
		if (pois.size() > 0) {
			keywordLabel = createTitleView(R.string.keyword, width);
			contentLayout.addView(keywordLabel);
		}

		for (Object obj : pois) {
			Long poiId = (Long)obj;
			// Ids the spot manager cannot find are skipped, adding no link row.
			CampaignData _spot = NavigationSettings.getSpotManager().findTag(poiId.longValue());
			if (_spot != null) {
				LinkTextView keyword = new LinkTextView(activity, _spot);
				// Keyword clicks land in this card's onClick, which opens the detail popup for
				// that link's spot.
				keyword.setOnClickListener(this);
				contentLayout.addView(keyword);
			}
		}

		LinearLayout mainLayout = new LinearLayout(getContext());
		mainLayout.setPadding(getPadding(), getPadding(), getPadding(), getPadding());
		mainLayout.setOrientation(LinearLayout.HORIZONTAL);
		mainLayout.addView(topLayout, Layouts.wrapContentParams);
		//本来のポップアップ部分を作成
		//バナーがあれば高さを変更
		int bannerHeight = 0;
		//バナーがあれば下部に表示、ない場合は非表示
		BannerItem[] banners = null;
		// A banner is built only when both its URL and its link are non-empty, and it goes to
		// BannerView as a one-entry array.
		if (spot.getBannerUrl() != null && spot.getBannerUrl().length() > 0
				&& spot.getBannerLink() != null && spot.getBannerLink().length() > 0) {
			banners = new BannerItem[1];
			banners[0] = new BannerItem();
			banners[0].setUrl(spot.getBannerUrl());
			banners[0].setLink(spot.getBannerLink());

		}
		if (banners != null && banners.length > 0) {
			// The banner height is reserved so that the scroll column shrinks to leave room for
			// it.
			bannerHeight = BannerView.getBannerHeight();
		}

		//android tag挿入
		FrameLayout tagLayout = new FrameLayout(getContext());
		tagLayout.setPadding(getPadding(), 0, 0, 0);
		ImageView tagIcon = new ImageView(getContext());
		tagIcon.setImageResource(R.drawable.android_tag);
		tagIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The tag image, scroll area and route row are stacked in one FrameLayout, so the route
		// row overlays the top of the text area.
		tagLayout.addView(tagIcon, computeTextWidth(width), LinearLayout.LayoutParams.FILL_PARENT);
		tagLayout.addView(scrollView, Layouts.matchParentParams);
		tagLayout.addView(ll3, computeTextWidth(width), LinearLayout.LayoutParams.WRAP_CONTENT);

		//スクロールエリア挿入。高さを合わせるため、計算しLayoutParamsにして設定する
		mainLayout.addView(tagLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height - getPadding() * 2 - bannerHeight));
		getContentFrame().addView(mainLayout, Layouts.wrapContentParams);
		// The info link is added to the left column only for a non-empty explanation URL; the URL
		// travels in the view tag, where WebLinkListener reads it.
		if (!spot.getExplanationUrl().equals("")) {
			TextView bannerInfo = new TextView(activity);
			bannerInfo.setPadding(0, 2, 0, 2);
			SpannableString ss = new SpannableString(activity.getResources().getString(R.string.tag_add_info));
			ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0); //下線を装飾として追加
			bannerInfo.setText(ss);
			bannerInfo.setTextColor(Color.BLUE);
			bannerInfo.setBackgroundColor(Color.argb(220, 220, 220, 255));
			bannerInfo.setTextSize(NavigationSettings.getTextSize2());
			bannerInfo.setGravity(Gravity.CENTER);
			bannerInfo.setTag(spot.getExplanationUrl());
			bannerInfo.setClickable(true);
			bannerInfo.setOnClickListener(new WebLinkListener(this));
			topLayout.addView(bannerInfo, new LinearLayout.LayoutParams(NavigationSettings.getIconSize(), LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		//バナーを追加
		if (banners != null && banners.length > 0) {
			// The banner is added to the content frame after mainLayout, at the card width minus
			// one padding.
			BannerView banner = new BannerView(activity, NavigationSettings.getIconSize() + NavigationSettings.getListLimit() + getPadding(), (height - NavigationSettings.getListLimit()) - (getPadding() / 2), banners);
			getContentFrame().addView(banner, width - getPadding(), LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		// Since textScale starts at 1.5, this first call sets it to 1.0 and applies the base text
		// size to every text row.
		toggleTextSize();
	}

	/**
	 * 画像ポップアップを閉じる
	 * @param context
	 */
	final void closeImagePanel(Context context) {
		ContainerProvider provider = (ContainerProvider)context;
		if (imagePanel != null) {
			provider.getContainer().removeView(imagePanel);
			imagePanel = null;
		}
		//詳細ポップアップがあればそれを、なければ自分を再度表示
		if (detailPopup != null) {
			detailPopup.setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 動画ポップアップを閉じる
	 * @param context
	 */
	final void closeVideoPanel(Context context) {
		// Unlike closeImagePanel, this never makes the card itself visible again.
		ContainerProvider provider = (ContainerProvider)context;
		if (videoPanel != null) {
			videoPanel.release();
			provider.getContainer().removeView(videoPanel);
			videoPanel = null;
		}
		if (detailPopup != null) {
			detailPopup.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Flips the scale between 1.0 and 1.5 and sets every child of contentLayout to the base text
	 * size times that scale; e.g. base 14 gives 14 or 21. Children that are not TextViews fail the
	 * cast, and the empty catch skips them.
	 */
	final void toggleTextSize() {
		if (textScale == 1.0f) {
			textScale = 1.5f;
		} else {
			textScale = 1.0f;
		}
		TextView tv;
		for (int i = 0; i < contentLayout.getChildCount(); i++) {
			try {
				tv = (TextView)contentLayout.getChildAt(i);
				tv.setTextSize(NavigationSettings.getTextSize2() * textScale);
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * 閉じるボタンクリック時の処理を設定
	 * @param listener
	 */
	public final void setCloseListener(View.OnClickListener listener) {
		// The close button becomes clickable only here, so it does not react until a listener is
		// set.
		closeButton.setOnClickListener(listener);
		closeButton.setClickable(true);
	}

	/**
	 * アイコンをクリックされたときの処理を設定
	 * @param listener
	 */
	public final void setPhotoListener(View.OnClickListener listener) {
		// The thumbnail becomes clickable only once a listener is set here.
		photoView.setOnClickListener(listener);
		photoView.setClickable(true);
	}

	/**
	 * 動画ボタンクリック時の処理を設定
	 * @param listener
	 */
	public final void setMovieListener(View.OnClickListener listener) {
		//動画がある場合だけ有効となる
		if (movieButton != null) movieButton.setOnClickListener(listener);
	}

	/**
	 * ルート検索の処理を登録する
	 * @param listener
	 */
	public final void setRouteListener(View.OnClickListener listener) {
		// buildViews always creates routeButton, even when its row is hidden.
		if (routeButton != null) routeButton.setOnClickListener(listener);
	}

	/**
	 * スポット情報を返す
	 * @return スポット情報
	 */
	public final CampaignData getSpot() {
		return spot;
	}

	/**
	 * リソースを解放する
	 */
	public final void release() {
		// Order: stop the sound, close the video panel (releasing it) and the image panel, release
		// and remove the detail popup, then free decode options, scroll images and the thumbnail
		// bitmap.
		if (speech != null) {
			speech.stop();
			speech = null;
		}
		// Open image, video and keyword panels go with the card.
		closeVideoPanel(getContext());
		// Closing the image panel also sets the detail popup or the card visible again.
		closeImagePanel(getContext());
		if (detailPopup != null) {
			detailPopup.release();
			((ContainerProvider)getContext()).getContainer().removeView(detailPopup);
			detailPopup = null;
		}
		releaseDecodeOptions();
		//スクロールエリアを解放する
		scrollView.clearImages();
		//アイコン自体を解放する
		Bitmap bm = photoView.getBitmap();
		if (bm != null) {
			// The view is cleared before recycle so it never draws a recycled bitmap; the pauses
			// and gc run only when a bitmap was actually freed.
			photoView.setImageBitmap(null);
			bm.recycle();
			BaseDialog.pause();
			System.gc();
			BaseDialog.pause();
		}
	}

	/**
	 * 経路探索範囲内にいるかチェック
	 * @return 範囲内の場合<code>true</code>
	 */
	public final boolean isWithinRange() {
		//経路探索範囲外だったら諦める
		Location now = new Location("place");
		// Distance runs from the tracker's current position to the spot, measured with
		// Location.distanceTo in metres.
		now.setLatitude(NavigationSettings.getLocationTracker().getLatitude());
		now.setLongitude(NavigationSettings.getLocationTracker().getLongitude());

		Location spotLocation = new Location("target");
		spotLocation.setLatitude(spot.getLocation().getLatitude());
		spotLocation.setLongitude(spot.getLocation().getLongitude());
		float distance = now.distanceTo(spotLocation); //スポットまでの距離
		// Beyond 50,000 m, e.g. a spot 60 km away, a message dialog is shown whose OK button
		// dismisses it through DismissListener, and false is returned.
		if (distance > 1000 * 50 /*50km*/) {
			LayoutInflater lif = activity.getLayoutInflater();
			View layout1 = lif.inflate(R.layout.simple_dialog, null);
			AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
			builder1.setView(layout1);
			AlertDialog dialog1 = builder1.show();
			TextView mes = (TextView)layout1.findViewById(R.id.messageText);
			mes.setText(R.string.message_navi_error1);
			View okButton = layout1.findViewById(R.id.okButton);
			okButton.setOnClickListener(new DismissListener(this, dialog1));
			return false;
		}
		return true;
	}

	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View view) {
		// The exact class comparison means only LinkTextView instances, not subclasses, open a
		// popup; other views are ignored.
		if (view.getClass() == LinkTextView.class) {
			final LinkTextView keywordView = (LinkTextView)view;
			Context context = view.getContext();
			final int margin = 20;
			final CampaignData subSpot = keywordView.getItem();
			// A keyword click while a popup exists does nothing, so at most one ArticleView is
			// open.
			if (detailPopup == null) {
				// The popup is the screen size minus a margin of 20 on each side, e.g. 480x800
				// becomes 440x760, and the same margin offsets it at the top left.
				detailPopup = new ArticleView((Activity)context, subSpot, NavigationSettings.getScreenWidth() - margin * 2, NavigationSettings.getScreenHeight() - margin * 2);
				detailPopup.setPadding(margin, margin, 0, 0);
				// The back-reference lets the popup reach this card; its close, cover and movie
				// listeners are all built around this card.
				detailPopup.card = this;
				detailPopup.setCloseListener(new PopupCloseListener(this));
				detailPopup.setCoverListener(new KeywordClickListener(this));
				detailPopup.setMovieListener(new MessageClickListener(this));
				((ContainerProvider)context).getContainer().addView(detailPopup, Layouts.wrapContentParams);
				//自分自身を非表示とする
				setVisibility(View.INVISIBLE);
			}
		}
	}
}
