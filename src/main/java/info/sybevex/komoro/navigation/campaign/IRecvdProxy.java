/*
 * Client-side implementation of IRecvd over a remote binder. Each method obtains a parcel, writes
 * the interface token and then its arguments, sends them under its own transaction code and
 * recycles the parcel in finally. Codes and argument order must agree with IRecvdStub.onTransact:
 * 1 registers, 2 unregisters, 3 sets the location, 4 the language, 5 the mobile id, 6 the area, 7
 * the status time and 8 the campaign time. No reply parcel is passed, so nothing is read back from
 * any call.
 */
package info.sybevex.komoro.navigation.campaign;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class IRecvdProxy
    implements IRecvd
{
    private IBinder remote;

    IRecvdProxy(IBinder ibinder)
    {
        remote = ibinder;
    }

    @Override
    public final void setLocation(double d, double d1)
        throws RemoteException
    {
        Parcel parcel = Parcel.obtain();
        try
        {
            // The token must equal the descriptor that IRecvdStub enforces, or the service side
            // rejects the transaction.
            parcel.writeInterfaceToken("info.sybevex.komoro.navigation.campaign.IfRecvd");
            // Latitude goes first; the stub's two readDouble calls take the values back in that
            // order.
            parcel.writeDouble(d);
            parcel.writeDouble(d1);
            remote.transact(3, parcel, null, 1);
        }
        finally
        {
            // Recycling in finally returns the pooled parcel even when transact throws
            // RemoteException; every method here does the same.
            parcel.recycle();
        }

    }

    @Override
    public final void setLang(int i)
        throws RemoteException
    {
        Parcel parcel = Parcel.obtain();
        
        try
        {
            parcel.writeInterfaceToken("info.sybevex.komoro.navigation.campaign.IfRecvd");
            parcel.writeInt(i);
            remote.transact(4, parcel, null, 1);
        }
        finally
        {
            parcel.recycle();
        }

    }

    @Override
    public final void registerCallback(IRecvdCallback iInterface) throws RemoteException
    {
        IBinder ibinder = null;
        Parcel parcel = Parcel.obtain();
        
        try
        {
            parcel.writeInterfaceToken("info.sybevex.komoro.navigation.campaign.IfRecvd");
            // A null callback is written as a null binder, which the stub's asInterface turns back
            // into null.
            if(iInterface != null)
            {
                ibinder = iInterface.asBinder();
            }
            // Sends the callback object's binder, which the service can later use to call onData
            // on it.
            parcel.writeStrongBinder(ibinder);
            remote.transact(1, parcel, null, 1);
        }
        finally
        {
            parcel.recycle();
        }

    }

    @Override
    public final void setMobileId(String s) throws RemoteException
    {
        Parcel parcel = Parcel.obtain();
        
        try
        {
            parcel.writeInterfaceToken("info.sybevex.komoro.navigation.campaign.IfRecvd");
            parcel.writeString(s);
            remote.transact(5, parcel, null, 1);
        }
        finally
        {
            parcel.recycle();
        }

    }

    @Override
    public final IBinder asBinder()
    {
        // Returns the remote binder rather than this proxy, so a proxy written into a parcel sends
        // the underlying service binder.
        return remote;
    }

    @Override
    public final void setArea(int i) throws RemoteException
    {
        Parcel parcel = Parcel.obtain();
        
        try
        {
            parcel.writeInterfaceToken("info.sybevex.komoro.navigation.campaign.IfRecvd");
            parcel.writeInt(i);
            remote.transact(6, parcel, null, 1);
        }
        finally
        {
            parcel.recycle();
        }

    }

    @Override
    public final void unregisterCallback(IRecvdCallback iInterface) throws RemoteException
    {
        IBinder ibinder = null;
        Parcel parcel = Parcel.obtain();
        
        try
        {
            parcel.writeInterfaceToken("info.sybevex.komoro.navigation.campaign.IfRecvd");
            // Must be the same callback object's binder as at registration, because the service's
            // RemoteCallbackList matches entries by binder.
            if(iInterface != null)
            {
                ibinder = iInterface.asBinder();
            }
            parcel.writeStrongBinder(ibinder);
            remote.transact(2, parcel, null, 1);
        }
        finally
        {
            parcel.recycle();
        }

    }

    @Override
    public final void setStatusUtc(String s) throws RemoteException
    {
        Parcel parcel = Parcel.obtain();
       
        try
        {
            parcel.writeInterfaceToken("info.sybevex.komoro.navigation.campaign.IfRecvd");
            parcel.writeString(s);
            remote.transact(7, parcel, null, 1);
        }
        finally
        {
            parcel.recycle();
        }

    }

    @Override
    public final void setCampUtc(String s) throws RemoteException
    {
        Parcel parcel = Parcel.obtain();
        
        try
        {
            parcel.writeInterfaceToken("info.sybevex.komoro.navigation.campaign.IfRecvd");
            parcel.writeString(s);
            remote.transact(8, parcel, null, 1);
        }
        finally
        {
            parcel.recycle();
        }

    }
}
