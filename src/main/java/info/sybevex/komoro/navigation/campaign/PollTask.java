/*
 * Timer job for RequestServiceRecived. Each run fetches the server response once and pushes the
 * same string to every registered callback.
 */
package info.sybevex.komoro.navigation.campaign;

import android.os.RemoteException;

import java.util.TimerTask;

final class PollTask extends TimerTask
{
    final RequestServiceRecived service;

    PollTask(RequestServiceRecived requestservicerecived)
    {
        super();
        service = requestservicerecived;
    }

    @Override
    public final void run()
    {
        String s = service.fetchData();
        // beginBroadcast takes a snapshot of the registered callbacks and returns its size. It
        // must be paired with finishBroadcast before the next broadcast can begin.
        int i = service.callbacks.beginBroadcast();
        
        for(int j = 0; j < i; j++)
        {
            // A callback whose process has gone away throws RemoteException; it is skipped, so the
            // remaining callbacks still get the data.
            try
            {
                ((IRecvdCallback)service.callbacks.getBroadcastItem(j)).onData(s);
            }
            catch(RemoteException remoteexception) { }
        }

        service.callbacks.finishBroadcast();
    }
}
