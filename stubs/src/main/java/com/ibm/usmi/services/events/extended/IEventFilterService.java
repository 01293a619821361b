package com.ibm.usmi.services.events.extended;

/* Stand-in for the platform: IEventFilterService is not available here; only the members this project calls. */
public class IEventFilterService {
    public Object deleteFilter(long lValue) { return null; }
    public java.util.List getFilters() { return null; }
}
