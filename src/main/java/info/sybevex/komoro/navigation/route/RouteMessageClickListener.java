/*
 * Opens a movie panel over the route detail screen, built from the CampaignData in the clicked
 * view's tag, and hides the spot card behind it. The activity's videoPanel field serves as the
 * "panel open" flag, and an OverlayCloseListener is attached as the panel's close handler.
 */
package info.sybevex.komoro.navigation.route;

import android.app.Activity;
import android.view.View;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.common.CampaignData;
import info.sybevex.komoro.navigation.dialog.VideoPanel;
import info.sybevex.komoro.navigation.logging.AppLogger;
import info.sybevex.komoro.navigation.settings.Layouts;

/** OnClickListener.onClick implementation for the movie button of the spot card. */
final class RouteMessageClickListener implements View.OnClickListener {

	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View view) {
		RouteDetailActivity activity = (RouteDetailActivity)view.getContext();

		// Only one movie panel at a time. A second click while one is shown does nothing.
		if (activity.videoPanel != null)
			return;

		try {
			// The panel is the screen less 40 pixels on each axis, offset by padding of 20 at left
			// and top; a 720x1280 screen gives a 680x1240 panel.
			int width = NavigationSettings.getScreenWidth() - 40;
			int height = NavigationSettings.getScreenHeight() - 40;
			activity.videoPanel = new VideoPanel((Activity)view.getContext(), (CampaignData)view.getTag(), width, height);
			activity.videoPanel.setPadding(20, 20, 0, 0);
			activity.videoPanel.enableClose();
			activity.videoPanel.setCloseListener(new OverlayCloseListener(this));
			activity.frameLayout.addView(activity.videoPanel, Layouts.wrapContentParams);
			activity.spotCard.setVisibility(View.INVISIBLE);
		} catch (Exception exception) {
			// Errors as well as exceptions are caught and logged, so a failure such as running out
			// of memory while building the panel is not thrown out of onClick.
			AppLogger.getInstance().logException("RouteMapActivity.llMessage.onClick:", exception);
		} catch (Error error) {
			AppLogger.getInstance().logException("RouteMapActivity.llMessage.onClick:", error);
		}
	}

}
