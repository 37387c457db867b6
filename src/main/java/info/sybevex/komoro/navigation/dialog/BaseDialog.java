/*
 * Provides the shared base for the app's dialogs: a horizontal LinearLayout holding one
 * FrameLayout whose first child is a clickable, stretched background image sized to the requested
 * width and height. Subclasses place their own content on top of that image through
 * getContentFrame. The constructor also decodes a transparent placeholder and a no-image bitmap,
 * and reads the close button width, which subclasses use when laying out headers and thumbnails.
 * decodeBitmap runs under one static lock and records its decode options in a list, so
 * releaseDecodeOptions can ask each recorded decode to cancel. Helper methods build text views and
 * start thumbnail loads using the shared static padding and the icon size.
 */
package info.sybevex.komoro.navigation.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.util.Linkify;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.common.ContentBase;
import info.sybevex.komoro.navigation.common.TimedThread;
import info.sybevex.komoro.navigation.helper.AppUtils;
import info.sybevex.komoro.navigation.settings.Layouts;
import info.sybevex.komoro.navigation.tree.ToggleImageView;

import java.util.ArrayList;

/**
 * ダイアログの共通クラス
 */
public abstract class BaseDialog extends LinearLayout {

	// 画像のデコードオブジェクトの排他制御用オブジェクト
	private static Object bitmapLock = new Object();
	// コンテント部分のパディング（ピクセル）
	private static int padding = 15;

	/**
	 * Activity passed to the constructor; decodeBitmap hands it to AppUtils.releaseMemory, and
	 * createTitleView reads string resources from it.
	 */
	protected Activity activity = null;
	// 本文コンテント
	private FrameLayout contentFrame = null;
	// 読み込み中に表示する透明画像
	protected Bitmap transparentBitmap = null;
	// 画像無し表示
	protected Bitmap noImageBitmap = null;
	// 閉じるボタンのサイズ（ピクセル）
	protected int closeButtonSize = 48;
	// 画像のデコードオプション（不要になったデコード処理を即中断するために使用）
	private ArrayList decodeOptions = new ArrayList();

	// 背景画像
	protected ImageView backgroundView = null;

	/**
	 * width and height become both the background's minimum size and its layout params inside the
	 * content frame, and OkDialog passes WRAP_CONTENT for both. activity is assigned before the
	 * decodes below because decodeBitmap passes it to releaseMemory.
	 */
	public BaseDialog(Activity activity, int width, int height) {
		super(activity);
		this.activity = activity;
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.TOP | Gravity.LEFT);
		backgroundView = new ImageView(getContext());
		// A clickable view consumes the touches it receives, so taps on the dialog's empty
		// background stop at this image.
		backgroundView.setClickable(true);
		backgroundView.setAlpha(255);
		backgroundView.setImageResource(R.drawable.background_msg);
		// FIT_XY stretches the drawable to exactly the view's bounds, ignoring its aspect ratio.
		backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
		backgroundView.setMinimumWidth(width);
		backgroundView.setMinimumHeight(height);
		contentFrame = new FrameLayout(this.getContext());
		contentFrame
				.addView(backgroundView, BaseDialog.createParams(width, height));
		this.addView(contentFrame, Layouts.wrapContentParams);
		transparentBitmap = decodeBitmap(getResources(), R.drawable.trans);
		noImageBitmap = decodeBitmap(getResources(), R.drawable.noimage);
		// Replaces the default of 48 with the first element of the size AppUtils.getImageSize
		// reports for the msg_batsu1 drawable; subclasses size their square close button and their
		// height sums with it.
		closeButtonSize = AppUtils.getImageSize(this.getContext()
				.getResources(), R.drawable.msg_batsu1)[0];
	}

	/**
	 * @return コンテント部分のパディング（ピクセル）
	 */
	public static int getPadding() {
		return padding;
	}

	/**
	 * bitmapをデコードして返す
	 * 
	 * @param res
	 *            リソースオブジェクト
	 * @param id
	 *            bitmapのリソースID
	 * @return bitmap
	 */
	private Bitmap decodeBitmap(Resources res, int id) {
		Bitmap result = null;

		// The static lock serialises decodes across every dialog instance. Each Options object is
		// kept in decodeOptions so that releaseDecodeOptions can later call requestCancelDecode on
		// it, and the list grows by one per decode until that method empties it.
		synchronized (bitmapLock) {
			BitmapFactory.Options option = new BitmapFactory.Options();
			result = BitmapFactory.decodeResource(res, id, option);
			decodeOptions.add(option);
			AppUtils.releaseMemory(activity);
		}

		return result;
	}

	/**
	 * 指定したサイズを持つLinearLayout.LayoutParamsを作成して返す
	 * 
	 * @param width
	 *            指定するサイズ（ピクセル）
	 * @return 作成したLinearLayout.LayoutParams
	 */
	protected static LayoutParams createSquareParams(int width) {
		return new LayoutParams(width, width);
	}

	/**
	 * 指定したサイズを持つLinearLayout.LayoutParamsを作成して返す
	 * 
	 * @param width
	 *            指定する横サイズ（ピクセル）
	 * @param height
	 *            指定する縦サイズ（ピクセル）
	 * @return 作成したLinearLayout.LayoutParams
	 */
	protected static LayoutParams createParams(int width, int height) {
		return new LayoutParams(width, height);
	}

	/**
	 * ダイアログの横幅から画像サイズ、余白サイズを引いてテキスト描画サイズを求める
	 * 
	 * @param width
	 *            ダイアログの横幅（ピクセル）
	 * @return テキスト描画サイズ（ピクセル）
	 */
	protected static int computeTextWidth(int width) {
		// Worked example: with width 300, an icon size of 48 and padding 15, the text width is 300
		// - 48 - 45 = 207 pixels. A narrow width can make the result zero or negative.
		int result = width
				- NavigationSettings.getIconSize()
				- padding * 3;
		return result;
	}

	/**
	 * スレッドを100ミリ秒一時停止させる
	 */
	protected static void pause() {
		// Any exception from sleep, including interruption, is swallowed, so callers return after
		// about 100 ms with the thread's interrupted status left cleared.
		try {
			Thread.sleep(100);
		} catch (Exception x) {
		}
	}

	/**
	 * テキストビューを作成
	 * 
	 * @param text
	 *            テキスト
	 * @param width
	 *            ビューの幅
	 * @param header
	 *            ヘッダかどうか
	 * @return 作成したテキストビュー
	 */
	protected final TextView createTextView(String text, int width,
			boolean header) {
		// linkFilter 0 never turns on auto-linking, so this variant always yields plain text.
		return createTextViewWithOptions(text, width, header, 0);
	}

	/**
	 * テキストビューを作成
	 * 
	 * @param text
	 *            テキスト
	 * @param width
	 *            ビューの幅
	 * @param header
	 *            ヘッダかどうか
	 * @param linkFilter
	 *            リンクフィルタ
	 * @return 作成したテキストビュー
	 */
	protected final TextView createTextViewWithOptions(String text, int width,
			boolean header, int linkFilter) {
		TextView view = new TextView(this.getContext());
		// Only body text (header false) with linkFilter exactly 1 gets web URLs made tappable; any
		// other value leaves the text plain.
		if (header == false && linkFilter == 1) {
			view.setAutoLinkMask(Linkify.WEB_URLS);
		}
		// text must be non-null; leading and trailing whitespace is trimmed before display.
		view.setText(text.trim());
		// Black is set for every view first, and the header branch below overrides it with white.
		view.setTextColor(Color.argb(255, 0, 0, 0));
		view.setWidth(computeTextWidth(width));
		if (header) {
			view.setTextColor(Color.argb(255, 255, 255, 255));
			view.setBackgroundResource(R.drawable.tameshi);
			view.setTypeface(Typeface.DEFAULT_BOLD);
		} else {
			// Body text gets a bottom padding of 16 passed through AppUtils.scale, separating it
			// from whatever is placed beneath.
			view.setPadding(0, 0, 0, AppUtils.scale(16));
		}
		return view;
	}

	/**
	 * 説明文ダイアログのサムネイルをロードするスレッドの開始
	 * 
	 * @param thumb
	 *            ロードしたサムネイルを表示するトグルイメージ
	 * @param item
	 *            画像コンテンツ情報
	 */
	protected final void loadThumbnail(ToggleImageView thumb,
			ContentBase item) {
		// A null or empty path skips loading and shows the no-image bitmap, marked highlighted
		// just as a finished load would leave it.
		if (item.getPath() != null && item.getPath().equals("") == false) {
			// ロード中は透明画像を表示
			thumb.setImageBitmap(transparentBitmap);

			// The cache path is built from AppUtils.getFileName of the item path. The task runs on
			// a TimedThread, and its onFinish later replaces the placeholder with the loaded
			// bitmap or noImageBitmap.
			ThumbnailLoadCallback task = new ThumbnailLoadCallback(this, thumb, item,
					(Activity) this.getContext(), AppUtils.getCachePath(AppUtils.getFileName(item
							.getPath())));
			new TimedThread(task, this.getContext()).start();
		} else {
			// 参照先パスが無ければ画像無し画像を表示
			thumb.setImageBitmap(noImageBitmap);
			thumb.setHighlighted(true);
		}
	}

	protected final FrameLayout getContentFrame() {
		return contentFrame;
	}

	/**
	 * タイトルテキストビュー作成
	 * 
	 * @param id
	 *            タイトルテキストの文字列ID
	 * @param width
	 *            ビューの幅
	 * @return 作成したタイトルテキストビュー
	 */
	protected final TextView createTitleView(int id, int width) {
		return createTextViewWithOptions(activity.getResources().getString(id),
				width, true, 0);
	}

	/**
	 * INVISIBLE keeps the background in the layout, so it still takes its space while not being
	 * drawn.
	 */
	protected final void hideBackground() {
		if (backgroundView != null) {
			backgroundView.setVisibility(INVISIBLE);
		}
	}

	/**
	 * 画像のデコードを中止
	 */
	protected final void releaseDecodeOptions() {
		synchronized (bitmapLock) {
			// Walks backwards so remove(ix) never shifts an element not yet visited; each recorded
			// decode is asked to cancel and is dropped, leaving the list empty.
			for (int ix = decodeOptions.size() - 1; ix >= 0; ix--) {
				((BitmapFactory.Options) decodeOptions.get(ix)).requestCancelDecode();
				decodeOptions.remove(ix);
			}
		}
	}
}
