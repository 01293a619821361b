package com.ibm.usmi.services.events.extended;

import com.ibm.usmi.services.events.IEvent;
import com.ibm.usmi.services.manageableelement.IManageableElement;

import java.util.List;
import java.util.Locale;

/* Stand-in for the platform's event log: the events the router logged. */
public interface IEventLogService {
    /**
     * The logged events, oldest first, from index start; count 0 means all; a filter or a list of
     * manageable elements, when given, keeps only the events they select.
     */
    List<IEvent> getEvents(Locale locale, int start, int count, IEventFilter filter, List<IManageableElement> elements);

    void deleteEvent(IEvent event);
}
