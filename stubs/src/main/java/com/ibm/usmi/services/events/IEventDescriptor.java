package com.ibm.usmi.services.events;

/* Stand-in for the platform: IEventDescriptor is not available here; only the members this project calls. */
public class IEventDescriptor {
    public String getFamily() { return null; }
    public String[] getQualifiers() { return null; }
}
