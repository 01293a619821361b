package com.ibm.usmi.kernel.events.extended;

import com.tivoli.twg.alertmgr.TWGSimpleEventFilter;

/* Stand-in for the platform's default simple event filter: a filter known by its name key. */
public class DefaultSimpleEventFilter extends TWGSimpleEventFilter {
    private static final long serialVersionUID = 1L;

    public DefaultSimpleEventFilter(String nameKey) {
        setNameKey(nameKey);
    }
}
