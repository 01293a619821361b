package com.ibm.usmi.services.events.extended;

/* Stand-in for the platform's event filter service: a stored event filter, known by its key. */
public interface IEventFilter {
    long getKey();
}
