/*
 * Opens a video panel for the CampaignData stored as the tapped view's tag and adds it to the
 * activity's container. The panel is set 20 pixels inside the screen on each side, and the
 * SpotCard's detail popup is hidden. While host.videoPanel is non-null a tap does nothing, and
 * MessageDismissListener closes the panel through the card. Any Exception or Error is logged under
 * a fixed label and swallowed.
 */
package info.sybevex.komoro.navigation.dialog;

import android.app.Activity;
import android.view.View;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.common.CampaignData;
import info.sybevex.komoro.navigation.common.ContainerProvider;
import info.sybevex.komoro.navigation.logging.AppLogger;
import info.sybevex.komoro.navigation.settings.Layouts;

/**
 * メッセージタップ時のリスナー 動画をプレビューする
 */
final class MessageClickListener implements View.OnClickListener {

	// 関連するコンテントカード
	final SpotCard host;

	/**
	 * @param host
	 *            関連するコンテントカード
	 */
	MessageClickListener(SpotCard host) {
		this.host = host;
	}

	/**
	 * 動画画面を表示する
	 */
	@Override
	public final void onClick(View view) {
		if (host.videoPanel == null) {
			try {
				// Worked example: a 480x800 screen gives a 440x760 panel which, padded 20 on the
				// top and left, leaves a 20-pixel margin all round.
				int padding = 20;
				int dialogWidth = NavigationSettings.getScreenWidth()
						- (padding * 2);
				int dialogHeight = NavigationSettings.getScreenHeight()
						- (padding * 2);

				// 動画パネル
				Activity activity = (Activity) view.getContext();
				// The view's tag must be a CampaignData, and its context an Activity implementing
				// ContainerProvider.
				host.videoPanel = new VideoPanel(activity, (CampaignData) view
						.getTag(), dialogWidth, dialogHeight);
				host.videoPanel.setPadding(padding, padding, 0, 0);
				host.videoPanel.enableClose();
				host.videoPanel
						.setCloseListener(new MessageDismissListener(this));
				((ContainerProvider) view.getContext()).getContainer()
						.addView(host.videoPanel, Layouts.wrapContentParams);
				host.detailPopup.setVisibility(View.INVISIBLE);
			} catch (Exception err) {
				AppLogger.getInstance().logException(
						"RouteMapActivity.llMessage.onClick:",
						err);
			} catch (Error err) {
				AppLogger.getInstance().logException(
						"RouteMapActivity.llMessage.onClick:",
						err);
			}
		}
	}
}
