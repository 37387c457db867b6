/*
 * Interface through which the service pushes each poll's response string back to a client.
 */
package info.sybevex.komoro.navigation.campaign;

import android.os.IInterface;
import android.os.RemoteException;

public interface IRecvdCallback extends IInterface
{
    public abstract void onData(String s)
        throws RemoteException;
}
