/*
 * Click handler that closes the tag detail through the tapped view's context.
 */
package info.sybevex.komoro.navigation.ar;

import android.view.View;

final class ARLaunchClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        ARActivity.closeTagDetail(v.getContext());
    }

}
