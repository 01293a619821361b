package com.ibm.usmi.services.events;

/* Stand-in for the platform: IEventRouterService is not available here; only the members this project calls. */
public class IEventRouterService {
    public Object queueEvent(com.ibm.usmi.services.events.IEvent iEvent) { return null; }
    public Object removeListener(Object value) { return null; }
    public Object addListener(Object value) { return null; }
}
