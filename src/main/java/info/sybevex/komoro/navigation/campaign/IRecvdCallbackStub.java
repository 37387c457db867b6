/*
 * Receiving side of IRecvdCallback. onTransact checks the token, reads the string and calls the
 * abstract onData, which CallbackImpl implements. asInterface turns a binder received from
 * elsewhere into something callable, either this object or a proxy.
 */
package info.sybevex.komoro.navigation.campaign;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IRecvdCallbackStub extends Binder implements IRecvdCallback
{
    public IRecvdCallbackStub()
    {
        // Registers this object under the descriptor, so queryLocalInterface in asInterface finds
        // it when caller and callback share a process.
        attachInterface(this, "info.sybevex.komoro.navigation.campaign.IfRecvdCallback");
    }

    /**
     * Returns null for a null binder. A binder that is local and carries the callback descriptor
     * comes back as the object itself, with no marshalling. Any other binder is wrapped in an
     * IRecvdCallbackProxy.
     */
    public static IRecvdCallback asInterface(IBinder ibinder)
    {
        IRecvdCallback result;
        
        if(ibinder == null)
        {
            result = null;
        }
        else
        {
            IInterface iinterface = ibinder.queryLocalInterface("info.sybevex.komoro.navigation.campaign.IfRecvdCallback");
            
            if(iinterface != null && ((iinterface instanceof IRecvdCallback)))
            {
                result = (IRecvdCallback)iinterface;
            }
            else
            {
                result = new IRecvdCallbackProxy(ibinder);
            }
        }
        
        return result;
    }

    @Override
    public IBinder asBinder()
    {
        return this;
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j) throws RemoteException
    {
        boolean flag = true;
        
        switch(i)
        {
        default:
            flag = super.onTransact(i, parcel, parcel1, j);
            break;

        // Answers a descriptor query by writing the callback descriptor into the reply.
        case 1598968902:
            parcel1.writeString("info.sybevex.komoro.navigation.campaign.IfRecvdCallback");
            break;

        case 1:
            // enforceInterface throws when the parcel's leading token differs from this
            // descriptor. The string that follows is read in the order IRecvdCallbackProxy.onData
            // wrote it.
            parcel.enforceInterface("info.sybevex.komoro.navigation.campaign.IfRecvdCallback");
            onData(parcel.readString());
            break;
        }
        
        // true for each code handled here; an unknown code returns whatever Binder.onTransact
        // decides.
        return flag;
    }
}
