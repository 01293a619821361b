package com.ibm.sysmgmt.resource.collection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/* Stand-in for the platform's resource collection model: the relationship filters of a query, any of which may match. */
public class RelationshipListCriteria {
    private final List<RelationshipFilter> filters = new ArrayList<RelationshipFilter>();

    public RelationshipListCriteria() {
    }

    /** Relationships of one type between a source type and a target type. */
    public RelationshipListCriteria(String relationshipType, String sourceType, String targetType) {
        RelationshipFilter filter = new RelationshipFilter(relationshipType);
        filter.setSourceResourceFilter(new ResourceFilter(sourceType));
        filter.setTargetResourceFilter(new ResourceFilter(targetType));
        filters.add(filter);
    }

    public void addRelationshipFilter(RelationshipFilter filter) { filters.add(filter); }

    public void setRelationshipFilters(RelationshipFilter[] relationshipFilters) {
        filters.clear();
        filters.addAll(Arrays.asList(relationshipFilters));
    }

    public RelationshipFilter[] getRelationshipFilters() { return filters.toArray(new RelationshipFilter[0]); }

    public String toString() { return "RelationshipListCriteria" + filters; }
}
