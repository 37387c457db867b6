/*
 * Delivers the strings CallbackImpl posts to every DataListener registered on the client, on the
 * thread whose Looper the handler was created with.
 */
package info.sybevex.komoro.navigation.campaign;

import android.os.Handler;
import android.os.Message;

import java.util.Iterator;

final class ListenerHandler extends Handler
{
    final CampaignClient client;

    ListenerHandler(CampaignClient campaignclient)
    {
        super();
        client = campaignclient;
    }

    @Override
    public final void handleMessage(Message message)
    {
        String s = message.obj.toString();
        
        // The iterator is fail-fast, so a listener that adds or clears listeners from inside
        // onMessage makes the next step throw ConcurrentModificationException.
        for(Iterator listenerItr = client.listeners.iterator(); listenerItr.hasNext();)
        {
            DataListener datalistener = (DataListener)listenerItr.next();
            datalistener.onMessage(s);
        }
    }
}
