/*
 * Client-side front end for the polling service. start binds to RequestServiceRecived, passing the
 * server, mobile id, language, area and period as intent extras. Once ServiceConnectionImpl holds
 * the IRecvd reference, the setters forward changes, and registered DataListeners receive each
 * response string through CallbackImpl and ListenerHandler. Every setter stores its value before
 * calling the service and swallows any exception, including the NullPointerException thrown while
 * no service is bound. close unbinds first and then unregisters the callback.
 */
package info.sybevex.komoro.navigation.campaign;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.RemoteException;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

public final class CampaignClient
    implements Closeable
{
    private Context context = null;
    private String server = "";
    
    private String mobileId;
    /**
     * Read by ListenerHandler on the handler's thread. ArrayList is not synchronized, so
     * addListener and clearListeners belong on that same thread.
     */
    List listeners = new ArrayList();
    IRecvd service = null;
    IRecvdCallback callback;
    Handler handler;
    
    private int lang = 0;
    private int area = 0;
    double lat = 0.0D;
    double lng = 0.0D;
    String statusUtc = "";
    String campUtc = "";

    /**
     * One connection object serves both bindService and unbindService; unbinding needs the same
     * instance that was bound.
     */
    private ServiceConnection connection = new ServiceConnectionImpl(this);

    public CampaignClient(Context context1)
    {
        // Handler's no-argument constructor ties it to the Looper of the thread running this
        // constructor, so that thread must have a Looper, and listeners are called on it.
        handler = (new ListenerHandler(this));
        callback = (new CallbackImpl(this));
        
        context = context1;
    }

    /**
     * removeAll with the list itself as argument removes every element, leaving the list empty.
     */
    public final void clearListeners()
    {
        listeners.removeAll(listeners);
    }

    /**
     * The location is kept here too, so a value set before the binding is made reaches the
     * service when it connects. The same holds for setStatusUtc and setCampUtc.
     */
    public final void setLocation(double d, double d1)
    {
        try
        {
            lat = d;
            lng = d1;
            service.setLocation(d, d1);
        }
        catch(RemoteException remoteexception) { }
        catch(Exception exception) { }
    }

    /**
     * A language set before start travels to the service in the bind intent's extras. After the
     * connection it goes straight to the service. In between, service is null, so only the field
     * changes. The same holds for setArea and setMobileId.
     */
    public final void setLang(int i)
    {
        try
        {
            lang = i;
            service.setLang(lang);
        }
        catch(RemoteException remoteexception) { }
        catch(Exception exception) { }
    }

    public final void addListener(DataListener datalistener)
    {
        listeners.add(datalistener);
    }

    public final void setServer(String s)
    {
        server = s;
    }

    /**
     * context must be non-null. The action and extra keys must match what
     * RequestServiceRecived.onBind checks and reads, or the service returns no binder or polls
     * with defaults. Failures, including a missing service, are swallowed.
     */
    public final void start()
    {
        try
        {
            Intent intent = new Intent(IRecvd.class.getName());
            
            // setClassName makes the intent explicit: this application's package plus the service
            // class.
            intent.setClassName(context.getApplicationContext().getPackageName(), RequestServiceRecived.class.getName());
            intent.putExtra("Server", server);
            // A fixed 20000 ms, the same as the service's own default interval.
            intent.putExtra("Period", 20000L);
            intent.putExtra("MobileID", mobileId);
            intent.putExtra("Lang", lang);
            intent.putExtra("Area", area);
            // BIND_AUTO_CREATE creates the service if it is not running.
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
        catch(Exception exception) { }
    }

    public final void setArea(int i)
    {
        try
        {
            area = i;
            service.setArea(area);
        }
        catch(RemoteException remoteexception) { }
        catch(Exception exception) { }
    }

    public final void setMobileId(String s)
    {
        try
        {
            mobileId = s;
            service.setMobileId(mobileId);
        }
        catch(RemoteException remoteexception) { }
        catch(Exception exception) { }
    }

    /**
     * unbindService throws IllegalArgumentException when nothing is bound, for example when stop
     * runs before start or twice in a row. That exception is caught here.
     */
    public final void stop()
    {
        try
        {
            context.unbindService(connection);
        }
        catch(Exception exception) { }
    }

    public final void setStatusUtc(String s)
    {
        try
        {
            statusUtc = s;
            service.setStatusUtc(s);
        }
        catch(RemoteException remoteexception) { }
        catch(Exception exception) { }
    }

    @Override
    public final void close()
    {
        stop();
        try
        {
            // Unbinding does not clear service; only onServiceDisconnected does, so the stored
            // reference is still used here. If no service was ever bound, the NullPointerException
            // is caught as a RuntimeException.
            service.unregisterCallback(callback);
        }
        catch(RemoteException remoteexception) { }
        catch(RuntimeException runtimeexception) { }
    }

    public final void setCampUtc(String s)
    {
        try
        {
            campUtc = s;
            service.setCampUtc(s);
        }
        catch(RemoteException remoteexception) { }
        catch(Exception exception) { }
    }
}
