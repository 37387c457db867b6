/*
 * Carries each string the service pushes, which arrives on a binder thread, over to the client's
 * handler as message 0. ListenerHandler then hands it to the listeners on the handler's thread.
 */
package info.sybevex.komoro.navigation.campaign;

import android.os.Message;

final class CallbackImpl extends IRecvdCallbackStub
{
    final CampaignClient client;

    CallbackImpl(CampaignClient campaignclient)
    {
        super();
        client = campaignclient;
    }

    @Override
    public final void onData(String s)
    {
        client.handler.sendMessage(Message.obtain(client.handler, 0, s));
    }
}
