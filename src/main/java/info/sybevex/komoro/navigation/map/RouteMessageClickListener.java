/*
 * Opens a video panel over the map for the campaign tagged on the clicked view, and hides the
 * place popup while the panel shows. The panel is stored in the activity's videoPanel field, and
 * that field is what blocks a second panel. The CloseMessageClickListener handed to the panel
 * reaches back through this listener's mapActivity to dismiss it.
 */
package info.sybevex.komoro.navigation.map;

import android.app.Activity;
import android.view.View;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.common.CampaignData;
import info.sybevex.komoro.navigation.dialog.VideoPanel;
import info.sybevex.komoro.navigation.logging.AppLogger;
import info.sybevex.komoro.navigation.settings.Layouts;

final class RouteMessageClickListener implements View.OnClickListener {
	final RouteMapActivity mapActivity;
	
	RouteMessageClickListener(RouteMapActivity activity) {
		mapActivity = activity;
	}
	
	/**
	 * Only one video panel at a time: clicks are ignored while mapActivity.videoPanel is set.
	 */
	public final void onClick(View v) {
		if(mapActivity.videoPanel == null) {
			try {
				// The panel is 40 smaller than the screen on each axis and padded 20 at the left
				// and top, so a 480-wide screen gives a 440-wide panel inset by 20.
				int width = NavigationSettings.getScreenWidth() - 40;
				int height = NavigationSettings.getScreenHeight() - 40;
				mapActivity.videoPanel = new VideoPanel((Activity)v.getContext(), (CampaignData)v.getTag(), width, height);
				mapActivity.videoPanel.setPadding(20, 20, 0, 0);
				mapActivity.videoPanel.enableClose();
				mapActivity.videoPanel.setCloseListener(new CloseMessageClickListener(this));
				mapActivity.mapContainer.addView(mapActivity.videoPanel, Layouts.wrapContentParams);
				mapActivity.placePopup.setVisibility(View.INVISIBLE);
				
			} catch(Exception e) {
				AppLogger.getInstance().logException("RouteMapActivity.llMessage.onClick:", e);
			
			} catch(Error e) {
				AppLogger.getInstance().logException("RouteMapActivity.llMessage.onClick:", e);
			}
		}
	}
}
