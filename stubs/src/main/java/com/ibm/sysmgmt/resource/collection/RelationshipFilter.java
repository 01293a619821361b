package com.ibm.sysmgmt.resource.collection;

/*
 * Stand-in for the platform's resource collection model: selects relationships by type, a filter string
 * over their properties and filters on their ends. Inside a resource filter it asks that the resource
 * have (or, with setExists(false), not have) such a relationship: a source filter puts the resource at
 * the target end, a target filter at the source end, a resource filter at either end.
 */
public class RelationshipFilter {
    private final String relationshipType;
    private final String filterString;
    private ResourceFilter sourceFilter;
    private ResourceFilter targetFilter;
    private ResourceFilter resourceFilter;
    private boolean exists = true;

    public RelationshipFilter(String relationshipType) {
        this(relationshipType, null, null);
    }

    public RelationshipFilter(String relationshipType, String namespace, String filterString) {
        this.relationshipType = relationshipType;
        this.filterString = filterString;
    }

    public String getRelationshipType() { return relationshipType; }

    public String getFilterString() { return filterString; }

    public ResourceFilter getSourceResourceFilter() { return sourceFilter; }

    public void setSourceResourceFilter(ResourceFilter sourceFilter) { this.sourceFilter = sourceFilter; }

    public ResourceFilter getTargetResourceFilter() { return targetFilter; }

    public void setTargetResourceFilter(ResourceFilter targetFilter) { this.targetFilter = targetFilter; }

    public ResourceFilter getResourceFilter() { return resourceFilter; }

    public void setResourceFilter(ResourceFilter resourceFilter) { this.resourceFilter = resourceFilter; }

    public boolean getExists() { return exists; }

    public void setExists(boolean exists) { this.exists = exists; }

    public String toString() {
        return "RelationshipFilter[" + relationshipType + (exists ? "" : " not") + " source=" + sourceFilter
                + " target=" + targetFilter + (resourceFilter != null ? " either=" + resourceFilter : "") + "]";
    }
}
