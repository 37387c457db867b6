package info.sybevex.komoro.navigation.helper;

import android.os.Handler;
import android.os.Message;

/**
 * TickHandler provides a handler subclass which triggers a timed event at the given interval.
 */
public abstract class TickHandler extends Handler {
    private int delayMillis;
    private boolean started = false;
    private Object payload = null;

    /**
     * Called on every tick while the scheduler is started.
     *
     * @param payload the object given to the constructor
     */
    public abstract void onTick(Object payload);

    /**
     * TickHandler creator.
     *
     * @param delay interval in milliseconds
     */
    public TickHandler(int delay) {
        // The handler binds to the constructing thread's looper, and onTick runs on that thread.
        super();
        delayMillis = delay;
    }

    /**
     * TickHandler creator with Payload Object.
     *
     * @param delay   interval in milliseconds
     * @param payload object passed to each tick
     */
    public TickHandler(int delay, Object payload) {
        super();
        delayMillis = delay;
        this.payload = payload;
    }

    /**
     * The method returns true if scheduler has been started, else it will return false.
     */
    public final boolean isStarted() {
        return started;
    }

    /**
     * The method cancels the scheduler.
     */
    public final void cancel() {
        started = false;
        removeMessages(0);
    }

    /**
     * Start a scheduler.
     */
    public void start() {
        if (!started) {
            started = true;
            // The first tick comes one full interval after start, not immediately.
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }

    /**
     * Restart the scheduler, so the next tick comes one full interval from now.
     */
    public void reset() {
        cancel();
        start();
    }

    @Override
    public void handleMessage(Message msg) {
        // cancel also removes the queued message, so a start soon after it does not leave a
        // second chain of ticks.
        if (started) {
            onTick(payload);
            // Rescheduled after onTick returns, so the period is the interval plus onTick's
            // running time. A cancel in onTick ends the chain here too.
            if (started) {
                sendMessageDelayed(obtainMessage(0), delayMillis);
            }
        }
    }
}
