/*
 * Each tick calls updateTags on the stored activity. Any Exception or Error it throws is logged
 * under the same label instead of propagating out of onTick.
 */
package info.sybevex.komoro.navigation.ar;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.helper.TickHandler;
import info.sybevex.komoro.navigation.logging.AppLogger;

/**
 * Periodic tick that drives ARActivity.updateTags.
 */
final class ARUpdateTimer extends TickHandler {

    final ARActivity activity;

    ARUpdateTimer(ARActivity activity, int interval) {
        super(interval);
        this.activity = activity;
    }

    @Override
    final public void onTick(Object obj) {
        Math.abs(NavigationSettings.getOrientationSensor().getHeading());
        try {
            ARActivity.updateTags(activity);
        } catch (Exception exception) {
            AppLogger.getInstance();
            AppLogger.logException("ARActivity.onUpdateState:", exception);
        } catch (Error excep) {
            AppLogger.getInstance();
            AppLogger.logException("ARActivity.onUpdateState:", excep);
        }
    }

}
