package com.ibm.usmi.services.events;

import java.util.Vector;

/* Stand-in for the platform's event service: a listener the event router hands its events and event types to. */
public interface IEventListener {
    void receiveEvent(IEvent event);

    void receivePublishEventType(IEventType eventType);

    void receivePublishList(Vector eventTypes);

    void receiveUnpublishEventType(IEventType eventType);
}
