/*
 * Service-side base of IRecvd. An incoming transaction reaches onTransact, which checks the
 * interface token and reads the arguments in the order IRecvdProxy wrote them. It then calls the
 * matching abstract method, which ServiceStub implements. asInterface gives a caller in the same
 * process this stub object directly and wraps a binder from another process in an IRecvdProxy.
 */
package info.sybevex.komoro.navigation.campaign;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IRecvdStub extends Binder implements IRecvd
{
    public IRecvdStub()
    {
        // Registers this object under the descriptor, so queryLocalInterface in asInterface finds
        // it for callers in the same process.
        attachInterface(this, "info.sybevex.komoro.navigation.campaign.IfRecvd");
    }

    /**
     * Returns null for a null binder. A local binder that carries this descriptor comes back as
     * the object itself. Any other binder is wrapped in an IRecvdProxy.
     */
    public static IRecvd asInterface(IBinder ibinder)
    {
        IRecvd result;
        
        if(ibinder == null)
        {
            result = null;
        }
        else
        {
            IInterface iinterface = ibinder.queryLocalInterface("info.sybevex.komoro.navigation.campaign.IfRecvd");
            
            if(iinterface != null && ((iinterface instanceof IRecvd)))
            {
                result = (IRecvd)iinterface;
            }
            else
            {
                result = new IRecvdProxy(ibinder);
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
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        boolean flag = true;

        switch(code)
        {
        default:
            // Codes outside 1 to 8 and the descriptor query go to Binder's own handling.
            flag = super.onTransact(code, data, reply, flags);
            break;

        case 1598968902:
            // Answers a descriptor query by writing this interface's descriptor into the reply.
            reply.writeString("info.sybevex.komoro.navigation.campaign.IfRecvd");
            break;

        case 1: // '\001'
            // enforceInterface throws when the parcel's token is not this descriptor, so an
            // unmatched parcel never reaches the methods below.
            data.enforceInterface("info.sybevex.komoro.navigation.campaign.IfRecvd");
            // The callback binder is passed through IRecvdCallbackStub.asInterface. A callback
            // from another process becomes an IRecvdCallbackProxy; one from this process is the
            // callback object itself.
            registerCallback(IRecvdCallbackStub.asInterface(data.readStrongBinder()));
            break;

        case 2:// '\002'
            data.enforceInterface("info.sybevex.komoro.navigation.campaign.IfRecvd");
            unregisterCallback(IRecvdCallbackStub.asInterface(data.readStrongBinder()));
            break;

        case 3:// '\003'
            data.enforceInterface("info.sybevex.komoro.navigation.campaign.IfRecvd");
            // Java evaluates arguments left to right, so the first double read is latitude, as
            // IRecvdProxy.setLocation wrote it.
            setLocation(data.readDouble(), data.readDouble());
            break;

        case 4: // '\004'
            data.enforceInterface("info.sybevex.komoro.navigation.campaign.IfRecvd");
            setLang(data.readInt());
            break;

        case 5: // '\005'
            data.enforceInterface("info.sybevex.komoro.navigation.campaign.IfRecvd");
            setMobileId(data.readString());
            break;

        case 6: // '\006'
            data.enforceInterface("info.sybevex.komoro.navigation.campaign.IfRecvd");
            setArea(data.readInt());
            break;

        case 7: // '\007'
            data.enforceInterface("info.sybevex.komoro.navigation.campaign.IfRecvd");
            setStatusUtc(data.readString());
            break;

        case 8: // '\b'
            data.enforceInterface("info.sybevex.komoro.navigation.campaign.IfRecvd");
            setCampUtc(data.readString());
            break;
        }

        return flag;
    }
}
