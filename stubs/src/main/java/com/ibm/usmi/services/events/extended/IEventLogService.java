package com.ibm.usmi.services.events.extended;

/* Stand-in for the platform: IEventLogService is not available here; only the members this project calls. */
public class IEventLogService {
    public java.util.List<com.ibm.usmi.services.events.IEvent> getEvents(java.util.Locale locale, int iValue1, int iValue, Object value, java.util.List<com.ibm.usmi.services.manageableelement.IManageableElement> list) { return null; }
    public Object deleteEvent(com.ibm.usmi.services.events.IEvent iEvent) { return null; }
}
