package com.ibm.usmi.services.events;

import java.util.Date;
import java.util.List;

/* Stand-in for the platform's event service: an event as the router delivers it and the event log keeps it. */
public interface IEvent {
    long getMEID();

    void setMEID(long meid);

    Date getGeneratedDate();

    String getTextTemplate();

    String getText();

    /** The key the event log gave the event when it was logged; 0 before. */
    long getEventLogKey();

    List<IEventDetail> getDetails();

    String getSender();

    IEventDescriptor getEventDescriptor();

    String getConditionValue();

    String[] getComponentCategory();

    String getComponentType();
}
