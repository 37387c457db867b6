package info.sybevex.komoro.navigation.helper;

import android.app.Activity;

import info.sybevex.komoro.navigation.common.CampaignData;

/**
 * Plays the sound of the given campaign data on a background thread.
 */
public final class SoundController {

    Activity activity = null;
    private SoundActionThread playerThread = null;
    private SoundPlayerAction soundPlayer = null;
    private OnSoundCompleteListener listener = null;

    private CampaignData spot;

    /**
     * @param activity Activity the player is created for.
     * @param spot data holding the sound file name.
     */
    public SoundController(Activity activity, CampaignData spot) {
        this.activity = activity;
        this.spot = spot;
    }

    /**
     * Each call stops the previous action, creates a new action and thread, and play, pause and
     * stop then act on the newest one. Set the listener before this, because it is handed to the
     * action here.
     */
    public final void start() {
        // The previous action's player is stopped and released before it is replaced.
        stop();
        // create the player action and run it on its own thread
        soundPlayer = new SoundPlayerAction(this, spot, listener);

        playerThread = new SoundActionThread(this, soundPlayer, activity);
        playerThread.start();
    }

    public final void setListener(OnSoundCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Before start() these calls do nothing.
     */
    public final void play() {
        if (soundPlayer != null) {
            soundPlayer.start();
        }
    }

    public final void pause() {
        if (soundPlayer != null) {
            soundPlayer.pause();
        }
    }

    public final void stop() {
        if (soundPlayer != null) {
            soundPlayer.stop();
        }
    }

}
