/*
 * The panel is 40 px smaller than the screen both ways and is added on top of the activity's frame
 * layout, with the tag detail hidden behind it. ARPopupCloseListener closes it through
 * ARActivity.closeVideoPanel.
 */
package info.sybevex.komoro.navigation.ar;

import android.app.Activity;
import android.view.View;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.common.CampaignData;
import info.sybevex.komoro.navigation.dialog.VideoPanel;
import info.sybevex.komoro.navigation.logging.AppLogger;
import info.sybevex.komoro.navigation.settings.Layouts;

/**
 * Opens a VideoPanel for the campaign stored in the view's tag. Only one is open at a time,
 * guarded by videoPanel.
 */
final class ARPopupClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        // The tapped view's context must be the ARActivity.
        final ARActivity context = (ARActivity)v.getContext();

        if (context.videoPanel == null) {
            try {
                final int width = NavigationSettings.getScreenWidth() - 40;
                final int height = NavigationSettings.getScreenHeight() - 40;
                // The tapped view's tag must hold the CampaignData to play.
                CampaignData info = (CampaignData) v.getTag();
                context.videoPanel = new VideoPanel((Activity) v.getContext(), info, width, height);
                context.videoPanel.setPadding(20, 20, 0, 0);
                context.videoPanel.enableClose();
                context.videoPanel.setCloseListener(new ARPopupCloseListener(this));

                context.frameLayout.addView(context.videoPanel, Layouts.wrapContentParams);
                context.tagDetailView.setVisibility(View.INVISIBLE);

            } catch (Exception exception1) {
                AppLogger.getInstance();
                AppLogger.logException("ARActivity.llMessage.onClick:", exception1);
            } catch (Error error) {
                AppLogger.getInstance();
                AppLogger.logException("ARActivity.llMessage.onClick:", error);
            }
        }
    }

}
