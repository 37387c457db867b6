package info.sybevex.komoro.navigation.location;

import info.sybevex.komoro.navigation.helper.TickHandler;

/**
 * Regular handler for the location provider. Checks if any position update
 * occurred within the last time period. If not, invalidates the current
 * position.
 */
final class TimedUpdater extends TickHandler
{
    final LocationTracker tracker;

    TimedUpdater(LocationTracker tracker)
    {
        // Tick period passed to TickHandler.
        super(5000);
        this.tracker = tracker;
    }

    public final void onTick(Object arg)
    {
        // Reached only when a whole period passed with no fix clearing the flag.
        if (tracker.timedOut)
        {
            tracker.state = 0;
        }
        // A fix arriving before the next tick clears this again.
        tracker.timedOut = true;
    }
}
