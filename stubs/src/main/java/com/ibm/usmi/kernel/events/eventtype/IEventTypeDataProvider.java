package com.ibm.usmi.kernel.events.eventtype;

/* Stand-in for the platform: IEventTypeDataProvider is not available here; only the members this project calls. */
public interface IEventTypeDataProvider {
}
