package com.tivoli.twg.alertmgr;

import com.ibm.usmi.services.events.extended.IEventFilter;
import com.tivoli.twg.util.DataStoreException;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for the platform's event filter store: filters added here get a key; the event filter service lists them. */
public class TWGEventFilterManager {
    private static final List<IEventFilter> FILTERS = new ArrayList<IEventFilter>();
    private static long nextKey = 1;

    /** Stores the filter and returns its new key. */
    public static synchronized long addNewFilter(TWGSimpleEventFilter filter, Object owner) throws DataStoreException {
        if (filter.getNameKey() == null) {
            throw new DataStoreException("A filter needs a name");
        }
        filter.setKey(nextKey++);
        FILTERS.add(filter);
        return filter.getKey();
    }

    public static synchronized List<IEventFilter> getFilters() {
        return new ArrayList<IEventFilter>(FILTERS);
    }

    public static synchronized boolean deleteFilter(long key) {
        return FILTERS.removeIf(filter -> filter.getKey() == key);
    }
}
