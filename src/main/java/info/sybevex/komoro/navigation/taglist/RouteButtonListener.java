/*
 * Opens a video panel for a tag when the spot card's movie button is tapped, adds it to the
 * activity's root container and hides the spot card. The panel is held in the activity's field, so
 * only one opens at a time. Its close button gets a listener that releases it and shows the spot
 * card again.
 */
package info.sybevex.komoro.navigation.taglist;

import android.app.Activity;
import android.view.View;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.common.CampaignData;
import info.sybevex.komoro.navigation.dialog.VideoPanel;
import info.sybevex.komoro.navigation.logging.AppLogger;
import info.sybevex.komoro.navigation.settings.Layouts;

/**
 * Route映像リスナー.
 */
final class RouteButtonListener implements View.OnClickListener {

    final TagListAdapter adapter;

    RouteButtonListener(TagListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * リスナーのonClick.
     *
     * @param v クリックされたView.
     */
    @Override
    final public void onClick(View v) {
        if (adapter.activity.videoPanel != null) {
            return;
        }

        try {
            int width = NavigationSettings.getScreenWidth()-40;
            int height = NavigationSettings.getScreenHeight()-40;
            // The view's context must be an Activity and its tag a CampaignData; otherwise the
            // cast throws before the field is assigned, the catch logs it, and the field stays
            // null.
            adapter.activity.videoPanel = new VideoPanel((Activity) v.getContext(),
                    (CampaignData) v.getTag(), width, height);
            adapter.activity.videoPanel.setPadding(20, 20, 0, 0);
            adapter.activity.videoPanel.enableClose();

            adapter.activity.videoPanel.setCloseListener(new RouteMapCloseListener(this));
            adapter.activity.getContainer().addView(
                    adapter.activity.videoPanel,
                    Layouts.wrapContentParams);

            adapter.activity.tagPanel.setVisibility(View.INVISIBLE);

        } catch (Exception exp) {
            AppLogger.getInstance().logException("RouteMapActivity.llMessage.onClick:", exp);
        } catch (Error err) {
            AppLogger.getInstance().logException("RouteMapActivity.llMessage.onClick:", err);
        }
    }
}
