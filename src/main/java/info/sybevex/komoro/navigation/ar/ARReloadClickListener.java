package info.sybevex.komoro.navigation.ar;

import android.view.View;

final class ARReloadClickListener implements View.OnClickListener {

    final ARActivity activity;

    ARReloadClickListener(ARActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Reloads the AR activity on tap.
        ARActivity.reload(activity);
    }

}
