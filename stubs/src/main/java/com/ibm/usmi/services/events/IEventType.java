package com.ibm.usmi.services.events;

/* Stand-in for the platform's event service: a published event type. */
public interface IEventType {
}
