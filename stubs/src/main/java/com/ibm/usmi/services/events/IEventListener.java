package com.ibm.usmi.services.events;

/* Stand-in for the platform: IEventListener is not available here; only the members this project calls. */
public interface IEventListener {
}
