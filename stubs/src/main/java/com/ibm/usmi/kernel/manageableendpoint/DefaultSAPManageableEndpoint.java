package com.ibm.usmi.kernel.manageableendpoint;

import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionStatus;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.utils.PropertyHintList;
import com.ibm.usmi.kernel.manageableelement.USMSManageableElementService;
import com.ibm.usmi.services.accesspoint.IServiceAccessPoint;
import com.ibm.usmi.services.accesspoint.ServiceAccessPointRegistryListener;
import com.ibm.usmi.services.discovery.IExtendedDiscoveryStatusListener;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpoint;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpointFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

/*
 * Stand-in for the platform's endpoint base class: an endpoint over a cached resource instance, whose properties it reads and
 * writes, and which it queries through the access point registered for the protocol of its service access points.
 */
public abstract class DefaultSAPManageableEndpoint implements IManageableEndpoint {
    protected long oid;
    private ResourceInstance resourceInstance;
    private final IManageableEndpointFactory factory;
    private boolean encryptionEnabled;

    public DefaultSAPManageableEndpoint(ResourceInstance resourceInstance, String[] imageURLs, String resourceBundleLocation,
            IManageableEndpointFactory factory) {
        this.resourceInstance = resourceInstance;
        this.factory = factory;
        this.oid = resourceInstance.getResourceReference().getInternalId();
    }

    public abstract PropertyHintList getPropertyHintListForQuery();

    public abstract void updateAfterQuery(ArrayList<PropertyHintList> propertyLists);

    public abstract ServiceAccessPointRegistryListener getServiceAccessPointRegistryListener();

    public abstract ThreadPoolExecutor getThreadPoolExecutor();

    public long getObjectID() { return oid; }

    public String getGUID() { return resourceInstance.getResourceId(); }

    public String getName() { return resourceInstance.getResourceName(); }

    public String getResourceType() { return resourceInstance.getResourceType(); }

    public String getElementType() { return resourceInstance.getResourceType(); }

    public ResourceInstance getResourceInstance() { return resourceInstance; }

    public Property getProperty(String propId, Locale locale) { return resourceInstance.getProperty(propId); }

    /** Sets the property and stores it on the element's resource in the caching service. */
    public void setProperty(Property property) throws ResourceCollectionException {
        setPropertyData(property, true);
        ResourceCachingService rcs = factory instanceof DefaultManageableEndpointFactory
                ? ((DefaultManageableEndpointFactory) factory).resourceCachingService : null;
        if (rcs == null) return;
        ResourceInstance changed = new ResourceInstance(getGUID(), getName(), getResourceType());
        changed.setInternalId(oid);
        changed.setProperty(property);
        ResourceCollection collection = new ResourceCollection();
        collection.addResourceInstance(getResourceType(), changed);
        try {
            rcs.updateResourceCollection(collection);
        } catch (ResourceCachingException e) {
            throw new ResourceCollectionException(e.toString());
        }
    }

    public void setPropertyData(Property property, boolean notify) throws ResourceCollectionException {
        resourceInstance.setProperty(property);
    }

    public void setPropertyQualifiers(Property[] properties, Locale locale) {
    }

    /** Stores the changed resource instance in the caching service. */
    public void changeResource(ResourceInstance changed) throws ResourceCachingException {
        resourceInstance = changed;
        ResourceCachingService rcs = factory instanceof DefaultManageableEndpointFactory
                ? ((DefaultManageableEndpointFactory) factory).resourceCachingService : null;
        if (rcs != null) {
            ResourceCollection collection = new ResourceCollection();
            collection.addResourceInstance(changed.getResourceType(), changed);
            rcs.updateResourceCollection(collection);
        }
    }

    public String getAccessState() {
        Property p = resourceInstance.getProperty("AccessState");
        return p == null ? null : p.getValue();
    }

    public void setAccessState(String state) { set("AccessState", state, 1); }

    public void setCommunicationState(int state) { set("CommunicationState", Integer.valueOf(state), 10); }

    private void set(String name, Object value, int type) {
        try {
            setPropertyData(new Property(name, value, type), true);
        } catch (ResourceCollectionException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isEncryptionEnabled() { return encryptionEnabled; }

    public void setEncryptionEnabled(boolean enabled) { encryptionEnabled = enabled; }

    public List<ResourceInstance> getServiceAccessPoints() { return null; }

    public void delete() { USMSManageableElementService.getInstance().unregisterElement(this); }

    /** Queries the endpoint on its thread pool through the first of its access points whose protocol has an access point extension. */
    public void query(final int level, final String requestId, final IExtendedDiscoveryStatusListener listener) {
        getThreadPoolExecutor().execute(new Runnable() {
            public void run() {
                ResourceCollectionStatus status = new ResourceCollectionStatus();
                status.setOverallStatus(3);
                List<ResourceInstance> saps = getServiceAccessPoints();
                for (ResourceInstance sap : saps == null ? new ArrayList<ResourceInstance>() : saps) {
                    Property type = sap.getProperty("AccessType"), info = sap.getProperty("AccessInfo");
                    IServiceAccessPoint accessPoint = type == null || info == null ? null
                            : getServiceAccessPointRegistryListener().getServiceAccessPoint(type.getValue());
                    if (accessPoint != null) {
                        PropertyHintList hints = getPropertyHintListForQuery();
                        status = accessPoint.query(info.getValue(), level, hints);
                        ArrayList<PropertyHintList> lists = new ArrayList<PropertyHintList>();
                        lists.add(hints);
                        updateAfterQuery(lists);
                        break;
                    }
                }
                if (listener != null) listener.discoveryComplete(requestId, status);
            }
        });
    }
}
