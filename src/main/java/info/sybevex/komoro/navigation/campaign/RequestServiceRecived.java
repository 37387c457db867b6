/*
 * Bound service that polls a server on a timer on behalf of CampaignClient. onBind takes the
 * server, mobile id, language, area and period from the bind intent and schedules PollTask.
 * ServiceStub then updates the query fields from binder threads. On the timer thread, fetchData
 * builds the query from those fields and reads the whole response as one string, which PollTask
 * broadcasts to the registered callbacks. onDestroy cancels the timer.
 */
package info.sybevex.komoro.navigation.campaign;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteCallbackList;

import info.sybevex.komoro.navigation.helper.AppUtils;
import info.sybevex.komoro.navigation.helper.ServerAccess;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class RequestServiceRecived extends Service
{
    /**
     * Written by ServiceStub on binder threads and read by fetchData on the timer thread; volatile
     * makes each new value visible to the next poll.
     */
    volatile String mobileId;
    private String server;
    final public long period = 20000L;

    /**
     * Holds the clients' IRecvdCallback binders. RemoteCallbackList removes an entry on its own
     * when that client's process dies.
     */
    final RemoteCallbackList callbacks = new RemoteCallbackList();

    /**
     * Runs PollTask on the Timer's single background thread, not on the main thread, so the
     * network read does not block it.
     */
    private Timer timer = new Timer();

    volatile int lang = 0;
    volatile int area = 0;
    volatile String statusUtc = "";
    volatile String campUtc = "";
    double lat = 0.0D;
    double lng = 0.0D;

    /**
     * Created once per service instance. A TimerTask can be scheduled only once, so polling starts
     * from the first onBind that carries extras.
     */
    private TimerTask pollTask = new PollTask(this);
    private IRecvdStub serviceStub = new ServiceStub(this);

    /**
     * Builds the query parameters from the current fields and asks ServerAccess for a response
     * stream, then concatenates every line. It returns an empty string when no stream opens or on
     * a malformed-URL or I/O error, so a normal return is never null.
     */
    public final String fetchData()
    {
        String result;
        
        try
        {
            result = "";
            // Spaces become + and colons become %3A, encoding the timestamp by hand; for example
            // "a b:c" becomes "a+b%3Ac".
            String date = AppUtils.getTimestamp().replace(" ", "+");
            date = date.replace(":", "%3A");
            HashMap map = new HashMap();
            
            // mobileId may be null when the bind intent carried none; HashMap accepts a null
            // value.
            map.put("mobile_id", mobileId);
            // Read as a pair, under the lock that ServiceStub.setLocation writes them with.
            synchronized (this)
            {
                map.put("lat", Double.toString(lat));
                map.put("lng", Double.toString(lng));
            }
            map.put("c_lang", Integer.toString(lang));
            map.put("l_area", Integer.toString(area));
            map.put("utc", date);
            map.put("diff", Integer.toString(1));
            
            // The status and campaign times are sent only when non-empty, encoded the same way as
            // utc.
            if(statusUtc != null && statusUtc.length() > 0)
            {
                map.put("status_utc", statusUtc.replace(" ", "+").replace(":", "%3A"));
            }
            if(campUtc != null && campUtc.length() > 0)
            {
                map.put("camp_utc", campUtc.replace(" ", "+").replace(":", "%3A"));
            }

            InputStream inputstream = ServerAccess.openServerStream(server, map, AppUtils.getSkyPrefix(), AppUtils.getConfigKey());
            // Null when every attempt failed; this poll gives nothing and the next one tries again.
            if(inputstream == null)
            {
                return result;
            }

            InputStreamReader inputstreamreader = new InputStreamReader(inputstream);
            // The reader, and with it the stream, is closed on a read error too.
            try (BufferedReader bufferedreader = new BufferedReader(inputstreamreader))
            {
                while(true)
                {
                    String s = bufferedreader.readLine();
                    if(s == null)
                    {
                        return result;
                    }
                    // readLine strips line terminators and nothing is put back, so the lines "ab"
                    // and "cd" give "abcd".
                    result = (new StringBuilder(String.valueOf(result))).append(s).toString();
                }
            }
        }
        catch (MalformedURLException e)
        {
            result = "";
        }
        catch (IOException e)
        {
            result = "";
        }

        return result;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        IRecvdStub servicestub = null;
        
        // The action must be IRecvd's class name, as CampaignClient.start sets it. Any other
        // action gets null, and no binder is handed out.
        if(IRecvd.class.getName().equals(intent.getAction()))
        {
            Bundle bundle = intent.getExtras();
            long interval = 0L;
            
            // Without extras the fields keep their defaults and no polling is scheduled, but the
            // stub is still returned.
            if(bundle != null)
            {
                server = bundle.getString("Server");
                mobileId = bundle.getString("MobileID");
                lang = bundle.getInt("Lang");
                area = bundle.getInt("Area");
                interval = bundle.getLong("Period");
                
                // A period under one second falls back to 20 s. The first poll runs one period
                // later, once the client has connected and handed over its position.
                if(interval < 1000L)
                    interval = period;
                timer.schedule( pollTask, interval, interval);
            }
            servicestub = serviceStub;
        }
        return servicestub;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Timer.cancel discards the scheduled PollTask and lets the timer thread end; a poll
        // already running is allowed to finish.
        timer.cancel();
    }
}
