package com.tivoli.twg.engine;

import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceReference;

import org.osgi.framework.BundleContext;

/* Stand-in for the platform's managed objects: the managed object of a resource the resource cache holds, by id. */
public class TWGManagedObject {
    private final String name;

    private TWGManagedObject(String name) { this.name = name; }

    public static TWGManagedObject getManagedObjectByID(int id) {
        BundleContext context = host.Host.context();
        try {
            ResourceInstance resource = context == null ? null : ((ResourceCachingService) context.getService(
                    context.getServiceReference(ResourceCachingService.class.getName()))).getResource(new ResourceReference((long) id, null, null));
            return resource == null ? null : new TWGManagedObject(resource.getResourceName());
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isAccessDenied() { return false; }

    public String getName() { return name; }
}
