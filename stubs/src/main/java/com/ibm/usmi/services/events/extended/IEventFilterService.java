package com.ibm.usmi.services.events.extended;

import java.util.List;

/* Stand-in for the platform's event filter service: the stored event filters. */
public interface IEventFilterService {
    List<IEventFilter> getFilters();

    void deleteFilter(long key);
}
