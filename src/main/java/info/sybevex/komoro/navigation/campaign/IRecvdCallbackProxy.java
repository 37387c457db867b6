package info.sybevex.komoro.navigation.campaign;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class IRecvdCallbackProxy
    implements IRecvdCallback
{
    private IBinder remote;

    IRecvdCallbackProxy(IBinder ibinder)
    {
        remote = ibinder;
    }

    @Override
    public final void onData(String s) throws RemoteException
    {
        Parcel parcel = Parcel.obtain();
        
        try
        {
            parcel.writeInterfaceToken("info.sybevex.komoro.navigation.campaign.IfRecvdCallback");
            parcel.writeString(s);
            remote.transact(1, parcel, null, 1);
        }
        finally
        {
            // Recycled in finally, so the pooled parcel goes back even when transact throws.
            parcel.recycle();
        }

    }

    @Override
    public final IBinder asBinder()
    {
        return remote;
    }
}
