package com.ibm.sysmgmt.resource.collection;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for the platform's resource collection model: the resources that a collection query starts from. */
public class ResourceCollectionContextCriteria {
    private final List<ResourceListCriteria> criteria = new ArrayList<ResourceListCriteria>();

    public void addResourceListCriteria(ResourceListCriteria listCriteria) { criteria.add(listCriteria); }

    public List<ResourceListCriteria> getResourceListCriteria() { return criteria; }
}
