package com.ibm.sysmgmt.resource.collection;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for the platform's resource collection model: resource filters joined as a union or an intersection. */
public class ResourceFilterClause {
    public static final int UNION = 0;
    public static final int INTERSECTION = 1;

    private final int operator;
    private final List<ResourceFilter> filters = new ArrayList<ResourceFilter>();

    public ResourceFilterClause(int operator) {
        this.operator = operator;
    }

    public int getOperator() { return operator; }

    public void addResourceFilter(ResourceFilter filter) { filters.add(filter); }

    public List<ResourceFilter> getResourceFilters() { return filters; }
}
