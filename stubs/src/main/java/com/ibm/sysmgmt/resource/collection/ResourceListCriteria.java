package com.ibm.sysmgmt.resource.collection;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for the platform's resource collection model: the resource filters of a query, any of which may match. */
public class ResourceListCriteria {
    private final List<ResourceFilter> filters = new ArrayList<ResourceFilter>();

    public ResourceListCriteria() {
    }

    public ResourceListCriteria(String resourceType) {
        filters.add(new ResourceFilter(resourceType));
    }

    public ResourceListCriteria(String resourceType, String namespace, String filterString) {
        filters.add(new ResourceFilter(resourceType, namespace, filterString));
    }

    public void addResourceFilter(ResourceFilter filter) { filters.add(filter); }

    /** Sets the filter string of every filter of this criteria. */
    public void setQueryString(String query) {
        for (ResourceFilter filter : filters) filter.setFilterString(query);
    }

    public ResourceFilter[] getResourceFilters() { return filters.toArray(new ResourceFilter[0]); }

    public String toString() { return "ResourceListCriteria" + filters; }
}
