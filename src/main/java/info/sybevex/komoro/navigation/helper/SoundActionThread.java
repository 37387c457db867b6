/*
 * Passes the action and activity to TimedThread's constructor and keeps the SoundController that
 * created it in owner.
 */
package info.sybevex.komoro.navigation.helper;

import android.app.Activity;

import info.sybevex.komoro.navigation.common.TimedThread;

public final class SoundActionThread extends TimedThread {
    final SoundController owner;

    public SoundActionThread(SoundController controller, SoundPlayerAction action, Activity activity) {
        super(action, activity);
        owner = controller;
    }
}
