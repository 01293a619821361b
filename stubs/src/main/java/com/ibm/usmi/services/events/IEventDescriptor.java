package com.ibm.usmi.services.events;

/* Stand-in for the platform's event service: the event type of an event, a family and its qualifiers. */
public interface IEventDescriptor {
    String getFamily();

    String[] getQualifiers();
}
