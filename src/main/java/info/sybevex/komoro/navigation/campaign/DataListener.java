/*
 * Receives, on the client's handler thread, each response string the polling service pushes.
 */
package info.sybevex.komoro.navigation.campaign;

public abstract interface DataListener
{
    public abstract void onMessage(String s);
}
