package info.sybevex.komoro.navigation.taglist;

import android.view.View;

/**
 * Route映像クローズ押下リスナー.
 */
final class RouteMapCloseListener implements View.OnClickListener {

    final RouteButtonListener routeButtonListener;

    RouteMapCloseListener(RouteButtonListener routeButtonListener) {
        this.routeButtonListener = routeButtonListener;
    }


    /**
     * リスナーのonClick.
     *
     * @param v クリックされたView.
     */
    @Override
    final public void onClick(View v) {
        // Releases the panel before removing it, then clears the field so the route button can
        // open a new one. The spot card is shown again.
        if (routeButtonListener.adapter.activity.videoPanel != null) {
            routeButtonListener.adapter.activity.videoPanel.release();
            routeButtonListener.adapter.activity.getContainer().removeView(
                    routeButtonListener.adapter.activity.videoPanel);
            routeButtonListener.adapter.activity.videoPanel = null;

            routeButtonListener.adapter.activity.tagPanel.setVisibility(View.VISIBLE);
        }

        if (routeButtonListener.adapter.activity.tagPanel != null) {
            routeButtonListener.adapter.activity.tagPanel.setVisibility(View.VISIBLE);
        }
    }
}
