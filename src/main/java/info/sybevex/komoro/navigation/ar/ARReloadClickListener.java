package info.sybevex.komoro.navigation.ar;

import android.view.View;

final class ARReloadClickListener implements View.OnClickListener {

    final ARActivity activity;

    ARReloadClickListener(ARActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Steps to the next display range on tap.
        ARActivity.switchDisplayRange(activity);
    }

}
