/*
 * Opens a large image panel for a tapped keyword thumbnail on its SpotCard, adds it to the
 * activity's container and hides the card's detail popup. The card's imagePanel field serves as
 * the open flag: taps do nothing while it is set. DismissClickListener is attached as the panel's
 * close listener and closes it through the card.
 */
package info.sybevex.komoro.navigation.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.common.ContainerProvider;
import info.sybevex.komoro.navigation.logging.AppLogger;
import info.sybevex.komoro.navigation.settings.Layouts;
import info.sybevex.komoro.navigation.tree.ToggleImageView;

/**
 * キーワード画像タップ時のリスナー 画像パネルを表示する
 */
final class KeywordClickListener implements View.OnClickListener {

	// 関連するコンテントカード
	final SpotCard host;

	/**
	 * @param host
	 *            関連するコンテントカード
	 */
	KeywordClickListener(SpotCard host) {
		this.host = host;
	}

	/**
	 * キーワード画像タップ時の処理
	 */
	@Override
	public final void onClick(View view) {
		// 同時に複数開かれるのを防ぐ
		if (host.imagePanel == null) {
			// Any Exception or Error raised while building or adding the panel is logged under a
			// fixed label and swallowed.
			try {
				Activity activity = null;
				// The view's context must be an Activity that also implements ContainerProvider,
				// and the view must be a ToggleImageView.
				activity = (Activity) view.getContext();
				ToggleImageView keyword = (ToggleImageView) view;
				// Only a tag with a non-empty path opens a panel; otherwise the tap does nothing
				// and imagePanel stays null.
				if (keyword.getTagInfo() != null
						&& keyword.getTagInfo().getPath() != null
						&& keyword.getTagInfo().getPath().length() != 0) {
					Bitmap keywordBmp = null;
					// Only a highlighted thumbnail hands its current bitmap to the panel;
					// otherwise the panel receives null.
					if (keyword.isHighlighted()) {
						keywordBmp = keyword.getBitmap();
					}

					// タップした画像を表示する
					host.imagePanel = new ImagePanel(activity, keyword.getTagInfo(),
							NavigationSettings.getScreenWidth() - 40,
							NavigationSettings.getScreenHeight() - 40,
							keywordBmp);
					// The panel is 40 pixels narrower and shorter than the screen and is padded 20
					// on the top and left, leaving a 20-pixel margin on every side.
					host.imagePanel.setPadding(20, 20, 0, 0);
					host.imagePanel.enableClose();
					host.imagePanel
							.setCloseListener(new DismissClickListener(this));
					((ContainerProvider) view.getContext()).getContainer()
							.addView(host.imagePanel, Layouts.wrapContentParams);
					// The detail popup is hidden once the panel is on screen.
					host.detailPopup.setVisibility(View.INVISIBLE);
				}
			} catch (Exception err) {
				AppLogger.getInstance().logException(
						"MessageTag.llKeyword.onClick:",
						err);
			} catch (Error err) {
				AppLogger.getInstance().logException(
						"MessageTag.llKeyword.onClick:",
						err);

			}
		}
	}
}
