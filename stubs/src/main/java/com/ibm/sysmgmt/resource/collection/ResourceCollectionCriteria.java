package com.ibm.sysmgmt.resource.collection;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for the platform's resource collection model: a query for resources and relationships around a context. */
public class ResourceCollectionCriteria {
    private final List<ResourceListCriteria> resourceCriteria = new ArrayList<ResourceListCriteria>();
    private final List<RelationshipListCriteria> relationshipCriteria = new ArrayList<RelationshipListCriteria>();
    private ResourceCollectionContextCriteria contextCriteria;
    private int folderThreshold;
    private int buildDepth;

    public void addResourceListCriteria(ResourceListCriteria criteria) { resourceCriteria.add(criteria); }

    public List<ResourceListCriteria> getResourceListCriteria() { return resourceCriteria; }

    public void addRelationshipListCriteria(RelationshipListCriteria criteria) { relationshipCriteria.add(criteria); }

    public ResourceCollectionContextCriteria getContextCriteria() { return contextCriteria; }

    public void setContextCriteria(ResourceCollectionContextCriteria contextCriteria) { this.contextCriteria = contextCriteria; }

    public void setFolderThreshold(int folderThreshold) { this.folderThreshold = folderThreshold; }

    public void setBuildDepth(int buildDepth) { this.buildDepth = buildDepth; }
}
