/*
 * Click handler that closes the activity's campaign list through the static
 * ARActivity.closeCampaignList; the tapped view plays no part.
 */
package info.sybevex.komoro.navigation.ar;

import android.view.View;

final class ARRefreshOnlyClickListener implements View.OnClickListener {

    final ARActivity activity;

    ARRefreshOnlyClickListener(ARActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Only closes the campaign list.
        ARActivity.closeCampaignList(activity);
    }

}
