package com.ibm.usmi.services.events;

/* Stand-in for the platform: IEvent is not available here; only the members this project calls. */
public class IEvent extends com.tivoli.twg.alertmgr.TWGEvent {
    public long getMEID() { return 0; }
    public java.util.Date getGeneratedDate() { return null; }
    public String getTextTemplate() { return null; }
    public long getEventLogKey() { return 0; }
    public Object setMEID(long lValue) { return null; }
    public String getText() { return null; }
    public java.util.List getDetails() { return null; }
    public String getSender() { return null; }
    public com.ibm.usmi.services.events.IEventDescriptor getEventDescriptor() { return null; }
    public String getConditionValue() { return null; }
    public String[] getComponentCategory() { return null; }
    public String getComponentType() { return null; }
}
