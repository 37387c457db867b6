/*
 * Forwards MediaPlayer's completion callback to an OnSoundCompleteListener, calling its onComplete
 * when the player it is registered on finishes.
 */
package info.sybevex.komoro.navigation.helper;

import android.media.MediaPlayer;

/**
 * This class is a sound completion listener.
 */
public final class SoundCompletionListener implements MediaPlayer.OnCompletionListener {
    final SoundController owner;

    private OnSoundCompleteListener listener = null;

    public SoundCompletionListener(SoundController owner, OnSoundCompleteListener listener) {
        super();
        this.owner = owner;

        this.listener = null;
        this.listener = listener;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // A null listener is allowed, so a player can be set up without a callback.
        if (this.listener != null) {
            this.listener.onComplete();
        }
    }
}
