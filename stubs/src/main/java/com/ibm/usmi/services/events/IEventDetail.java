package com.ibm.usmi.services.events;

/* Stand-in for the platform: IEventDetail is not available here; only the members this project calls. */
public interface IEventDetail {
    String getID();
    Object getData();
    String getLabel();
}
