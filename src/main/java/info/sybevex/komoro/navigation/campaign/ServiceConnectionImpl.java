/*
 * Links CampaignClient to the service binder. On connect it stores the IRecvd interface, pushes
 * the client's stored location and time fields, then registers the client's callback so that poll
 * results start reaching it. On disconnect it clears the reference, so later setters fail inside
 * their own try blocks.
 */
package info.sybevex.komoro.navigation.campaign;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

final class ServiceConnectionImpl
    implements ServiceConnection
{
    final CampaignClient client;

    ServiceConnectionImpl(CampaignClient campaignclient)
    {
        client = campaignclient;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        client.service = IRecvdStub.asInterface(ibinder);
        
        try
        {
            // Values set before the binding was made are handed over now.
            client.service.setLocation(client.lat, client.lng);
            client.service.setStatusUtc(client.statusUtc);
            client.service.setCampUtc(client.campUtc);
            // Registration comes last, so a RemoteException in one of the earlier calls skips it
            // and leaves the client without results.
            client.service.registerCallback(client.callback);
        }
        catch(RemoteException remoteexception) { }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        // Called when the service's process dies, not on unbindService. After this, the client's
        // setters hit a NullPointerException that they catch.
        client.service = null;
    }
}
