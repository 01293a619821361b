package com.ibm.usmi.services.events;

/* Stand-in for the platform: IEventType is not available here; only the members this project calls. */
public class IEventType {
}
