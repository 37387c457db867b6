package info.sybevex.komoro.navigation.ar;

import android.view.View;

final class ARHideClickListener implements View.OnClickListener {

    final ARActivity activity;

    ARHideClickListener(ARActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Closes the tag selection list through the view's context.
        ARActivity.closeTagSelect(v.getContext());
    }

}
