package com.ibm.sysmgmt.resource.collection;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for the platform's resource collection model: relationship filters joined as a union or an intersection. */
public class RelationshipFilterClause {
    public static final int UNION = 0;
    public static final int INTERSECTION = 1;

    private final int operator;
    private final List<RelationshipFilter> filters = new ArrayList<RelationshipFilter>();

    public RelationshipFilterClause(int operator) {
        this.operator = operator;
    }

    public int getOperator() { return operator; }

    public void addRelationshipFilter(RelationshipFilter filter) { filters.add(filter); }

    public List<RelationshipFilter> getRelationshipFilters() { return filters; }
}
