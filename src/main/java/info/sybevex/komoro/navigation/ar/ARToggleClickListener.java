/*
 * Click handler that opens the campaign list, but only while no overlay is open; taps behind an
 * overlay do nothing.
 */
package info.sybevex.komoro.navigation.ar;

import android.view.View;

final class ARToggleClickListener implements View.OnClickListener {

    final ARActivity activity;

    ARToggleClickListener(ARActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!activity.isOverlayOpen()) {
            ARActivity.openCampaignList(activity);
        }
    }

}
