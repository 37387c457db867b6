/*
 * Click handler that closes the activity's tag campaign dialog through the static
 * ARActivity.closeTagCampaign; the tapped view plays no part.
 */
package info.sybevex.komoro.navigation.ar;

import android.view.View;

final class ARRefreshClickListener implements View.OnClickListener {

    final ARActivity activity;

    ARRefreshClickListener(ARActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Closes the tag's campaign dialog on tap.
        ARActivity.closeTagCampaign(activity);
    }

}
