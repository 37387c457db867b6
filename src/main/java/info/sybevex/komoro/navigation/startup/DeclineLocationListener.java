package info.sybevex.komoro.navigation.startup;

import android.view.View;

/**
 * Declining removes the consent panel, stores the refusal, and still continues start-up through
 * startWaitTimer.
 */
final class DeclineLocationListener implements View.OnClickListener {
    final StartActivity activity;

    DeclineLocationListener(StartActivity startActivity) {
        this.activity = startActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.frameLayout.removeView(activity.acceptPanel);
        activity.prefs.putBoolean("LocationAccept", false);
        activity.startWaitTimer();
    }
}
