/*
 * Closes the video panel opened by the route button listener. It releases the panel, removes it
 * from the root container, clears the activity field so a new panel can open, and makes the spot
 * card visible again.
 */
package info.sybevex.komoro.navigation.taglist;

import android.view.View;

/**
 * Route映像クローズ押下リスナー.
 */
final class RouteMapCloseListener implements View.OnClickListener {

    final RouteButtonListener movieListener;

    RouteMapCloseListener(RouteButtonListener movieListener) {
        this.movieListener = movieListener;
    }


    /**
     * リスナーのonClick.
     *
     * @param v クリックされたView.
     */
    @Override
    final public void onClick(View v) {
        if (movieListener.adapter.activity.videoPanel != null) {
            movieListener.adapter.activity.videoPanel.release();
            movieListener.adapter.activity.getContainer().removeView(
                    movieListener.adapter.activity.videoPanel);
            movieListener.adapter.activity.videoPanel = null;

            movieListener.adapter.activity.tagPanel.setVisibility(View.VISIBLE);
        }

        // The spot card is made visible again even when no video panel is open.
        if (movieListener.adapter.activity.tagPanel != null) {
            movieListener.adapter.activity.tagPanel.setVisibility(View.VISIBLE);
        }
    }
}
