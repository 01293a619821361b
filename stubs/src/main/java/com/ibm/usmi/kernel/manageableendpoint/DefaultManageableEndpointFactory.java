package com.ibm.usmi.kernel.manageableendpoint;

import com.ibm.sysmgmt.resource.caching.ResourceCachingListener;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.RelationshipInstance;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpointFactory;

import java.util.Locale;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;

/*
 * Stand-in for the platform's endpoint factory base class: its resource type comes from its extension's "resourceType"
 * attribute, and it listens to the caching service for changes of that type.
 */
public abstract class DefaultManageableEndpointFactory implements IManageableEndpointFactory, ResourceCachingListener, IExecutableExtension {
    protected ResourceCachingService resourceCachingService;
    protected String resourceBundleLocation;
    private String resourceType;

    public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
        resourceType = config.getAttribute("resourceType");
        resourceBundleLocation = config.getAttribute("resourceBundle");
    }

    public void setResourceCachingService(ResourceCachingService service) { resourceCachingService = service; }

    public String getResourceType() { return resourceType; }

    public String[] getImageURLs() { return new String[0]; }

    public String getString(Locale locale, String key) { return key; }

    public void resourcesAdded(ResourceInstance[] resources) {
    }

    public void resourcesChanged(ResourceInstance[] oldResources, ResourceInstance[] newResources) {
    }

    public void resourcesRemoved(ResourceInstance[] resources) {
    }

    public void relationshipsAdded(RelationshipInstance[] relationships) {
    }

    public void relationshipsChanged(RelationshipInstance[] oldRelationships, RelationshipInstance[] newRelationships) {
    }

    public void relationshipsRemoved(RelationshipInstance[] relationships) {
    }
}
