/*
 * Opens the tag list screen unless an overlay is open, by starting TagListActivity through
 * ARActivity.startIntentForResult with the arguments false and 0.
 */
package info.sybevex.komoro.navigation.ar;

import android.content.Intent;
import android.view.View;

import info.sybevex.komoro.navigation.taglist.TagListActivity;

final class ARTagListClickListener implements View.OnClickListener {

    final ARActivity activity;

    ARTagListClickListener(ARActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Taps made while an overlay is open are ignored.
        if (!activity.isOverlayOpen()) {
            Intent intent = new Intent(activity, TagListActivity.class);
            ARActivity.startIntentForResult(activity, intent, false, 0);
        }
    }

}
