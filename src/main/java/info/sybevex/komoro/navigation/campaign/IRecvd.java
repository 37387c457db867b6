/*
 * Remote interface through which a client feeds the polling service its query parameters and
 * subscribes for results. IRecvdProxy marshals each method into a numbered transaction, and
 * IRecvdStub unmarshals it on the service side. Each method may throw RemoteException when the
 * binder call fails.
 */
package info.sybevex.komoro.navigation.campaign;

import android.os.IInterface;
import android.os.RemoteException;

public interface IRecvd extends IInterface
{
    public abstract void setLocation(double d, double d1)
        throws RemoteException;

    public abstract void setLang(int i)
        throws RemoteException;

    public abstract void registerCallback(IRecvdCallback iInterface)
        throws RemoteException;

    public abstract void setMobileId(String s)
        throws RemoteException;

    public abstract void setArea(int i)
        throws RemoteException;

    public abstract void unregisterCallback(IRecvdCallback iInterface)
        throws RemoteException;

    public abstract void setStatusUtc(String s)
        throws RemoteException;

    public abstract void setCampUtc(String s)
        throws RemoteException;
}
