/*
 * Callback interface notified with the new value when an enabled state changes.
 */
package info.sybevex.komoro.navigation.campaign;

public abstract interface StatusListener
{
    public abstract void onEnabledChanged(boolean flag);
}
