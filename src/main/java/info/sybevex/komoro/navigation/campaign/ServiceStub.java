package info.sybevex.komoro.navigation.campaign;

/**
 * Writes client calls into the service's fields, which the next poll reads. Calls arrive on binder
 * threads while PollTask reads on the timer thread, so the fields are volatile and the location
 * pair is written under the service's lock.
 */
final class ServiceStub extends IRecvdStub
{
    final RequestServiceRecived service;

    ServiceStub(RequestServiceRecived requestservicerecived)
    {
        super();
        service = requestservicerecived;
    }

    @Override
    public final void setLocation(double d, double d1)
    {
        synchronized (service)
        {
            service.lat = d;
            service.lng = d1;
        }
    }

    @Override
    public final void setLang(int i)
    {
        service.lang = i;
    }

    @Override
    public final void registerCallback(IRecvdCallback iInterface)
    {
        // RemoteCallbackList keeps one entry per binder and drops a callback whose process dies.
        service.callbacks.register(iInterface);
    }

    @Override
    public final void setMobileId(String s)
    {
        service.mobileId = s;
    }

    @Override
    public final void setArea(int i)
    {
        service.area = i;
    }

    @Override
    public final void unregisterCallback(IRecvdCallback iInterface)
    {
        service.callbacks.unregister(iInterface);
    }

    @Override
    public final void setStatusUtc(String s)
    {
        service.statusUtc = s;
    }

    @Override
    public final void setCampUtc(String s)
    {
        service.campUtc = s;
    }
}
