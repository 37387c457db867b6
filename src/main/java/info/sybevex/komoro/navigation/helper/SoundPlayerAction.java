/*
 * Owns one MediaPlayer, which execute creates on a worker thread. start, pause and stop can arrive
 * from other threads before or after that player exists. Until the player is published, start and
 * pause only record the request in playRequested, and execute applies it once the player is ready.
 * Under playerLock a stop is final for this instance: later starts do nothing, and a player
 * published after the stop is released at once.
 */
package info.sybevex.komoro.navigation.helper;

import android.media.MediaPlayer;
import android.net.Uri;

import info.sybevex.komoro.navigation.common.CampaignData;
import info.sybevex.komoro.navigation.common.Task;
import info.sybevex.komoro.navigation.logging.AppLogger;

/**
 * This class is a sound player Action.
 */
public final class SoundPlayerAction implements Task {
    final SoundController owner;
    /**
     * Held for the whole of execute, so runs of execute on this instance do not overlap.
     */
    public Object lock;
    /**
     * Never cleared, so a stopped action stays stopped; SoundController.start makes a new action
     * instead.
     */
    private boolean stopRequested;
    private boolean prepared;
    private boolean playRequested;
    private MediaPlayer player;
    /**
     * Guards player, prepared, playRequested and stopRequested between the worker thread and the
     * callers' threads.
     */
    public Object playerLock;

    private OnSoundCompleteListener listener = null;

    private CampaignData spot;

    public SoundPlayerAction(SoundController owner, CampaignData spot, OnSoundCompleteListener listener) {
        super();
        this.owner = owner;
        lock = new Object();
        stopRequested = false;
        prepared = false;
        playRequested = false;
        playerLock = new Object();

        this.listener = null;

        this.spot = spot;

        this.listener = listener;
    }

    public final void start() {
        synchronized (playerLock) {
            // Start sound playing
            try {
                // With a prepared player, start acts at once; otherwise the request waits for
                // execute.
                if (player != null) {
                    if (!stopRequested) {
                        if (prepared) {
                            player.start();
                        } else {
                            playRequested = true;
                        }
                    }
                } else {
                    if (!stopRequested) {
                        playRequested = true;
                    }
                }
            } catch (Exception e) {
                AppLogger.getInstance();
                AppLogger.logException("SoundPlayer.SoundPlayerThreadAction.start:", e);
            }
        }
    }

    @Override
    public final void onFinish(Object obj) {
    }

    public final void pause() {
        synchronized (playerLock) {
            // Pause sound playing
            try {
                if (player != null) {
                    if (!stopRequested) {
                        if (prepared) {
                            player.pause();
                        } else {
                            // Before the player is ready, pause only withdraws a pending start.
                            playRequested = false;
                        }
                    }
                } else {
                    if (!stopRequested) {
                        playRequested = false;
                    }
                }
            } catch (Exception e) {
                AppLogger.getInstance();
                AppLogger.logException("SoundPlayer.SoundPlayerThreadAction.pause:", e);
            }
        }
    }

    @Override
    public final void execute(Object obj) {
        synchronized (lock) {
            // run action content
            try {
                Uri pathUri = Uri.parse(spot.getFileName());
                if (pathUri != null) {
                    // Set up unpublished; start, pause and stop see it only under playerLock.
                    MediaPlayer created = MediaPlayer.create(owner.activity, pathUri);
                    if (created != null) {
                        created.setOnCompletionListener(new SoundCompletionListener(owner, listener));
                        try {
                            created.prepare();
                        } catch (Exception e) {
                            AppLogger.getInstance();
                            AppLogger.logException("SoundPlayer.SoundPlayerThreadAction.runningAction1:", e);
                        }
                        created.seekTo(0); //reset player;

                        // Publishing under playerLock means a stop either ran first, so its flag
                        // makes this block release the new player, or runs afterwards and finds
                        // the player to stop and release.
                        synchronized (playerLock) {
                            prepared = true;
                            player = created;
                            if (stopRequested) {
                                player.release();
                                player = null;
                            } else if (playRequested) {
                                player.start();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                AppLogger.getInstance();
                AppLogger.logException("SoundPlayer.SoundPlayerThreadAction.runningAction2:", e);
            }
        }
    }

    public final void stop() {
        synchronized (playerLock) {
            // The flag is set before the null check, so a stop that arrives while execute is still
            // creating the player still takes effect when the player is published.
            stopRequested = true;
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
        }
    }
}
