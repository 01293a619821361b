package com.ibm.usmi.services.events;

/* Stand-in for the platform's event router: queued events are logged and handed to every listener. */
public interface IEventRouterService {
    void queueEvent(IEvent event);

    void addListener(IEventListener listener);

    void removeListener(IEventListener listener);
}
