package host;

import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingListener;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.RelationshipInstance;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceFilter;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import com.ibm.usmi.kernel.manageableelement.USMSManageableElementService;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.manageableelement.IManageableElementListener;
import com.ibm.usmi.services.manageableelement.IManageableElementService;
import com.ibm.usmi.services.manageableelement.ManageableElementEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/*
 * Stand-in for the platform's manageable element service: the resources of the resource cache as
 * elements (endpoints when they are accessed via an access point); listeners hear of the cache's
 * resource changes that their criteria select.
 */
public class ManageableElementService implements IManageableElementService {
    private final ResourceCachingService rcs;
    private final Map<IManageableElementListener, ResourceCachingListener> listeners = new ConcurrentHashMap<>();

    public ManageableElementService(ResourceCachingService rcs) {
        this.rcs = rcs;
    }

    /** The element a factory registered for the resource, else one over the cached resource. */
    IManageableElement element(ResourceInstance resource) {
        IManageableElement registered = USMSManageableElementService.getInstance().getByID(resource.getInternalId());
        return registered != null ? registered : isEndpoint(resource) ? new ManageableEndpoint(rcs, resource) : new ManageableElement(rcs, resource);
    }

    boolean isEndpoint(ResourceInstance resource) {
        try {
            return rcs.getRelatedResources(resource.getResourceReference(), "accessedVia", "RemoteServiceAccessPoint").length > 0;
        } catch (ResourceCachingException e) {
            return false;
        }
    }

    List<IManageableElement> find(Predicate<ResourceInstance> test) {
        List<IManageableElement> found = new ArrayList<IManageableElement>();
        ResourceListCriteria all = new ResourceListCriteria();
        all.addResourceFilter(new ResourceFilter((String) null));
        try {
            for (ResourceInstance resource : rcs.getResources(all)) {
                if (test.test(resource)) found.add(element(resource));
            }
        } catch (ResourceCachingException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    public IManageableElement getByID(long oid) {
        try {
            ResourceInstance resource = rcs.getResource(new ResourceReference(oid, null, null));
            return resource == null ? null : element(resource);
        } catch (ResourceCachingException e) {
            return null;
        }
    }

    public List<IManageableElement> getByID(List<Long> oids) {
        List<IManageableElement> found = new ArrayList<IManageableElement>();
        for (Long oid : oids) {
            IManageableElement element = getByID(oid);
            if (element != null) found.add(element);
        }
        return found;
    }

    public List<IManageableElement> getByProperty(Property property) {
        return find(resource -> resource.getProperty(property.getName()) != null
                && Objects.equals(resource.getProperty(property.getName()).getValue(), property.getValue()));
    }

    public List<IManageableElement> getByGUID(String guid) {
        return find(resource -> guid.equals(resource.getProperty("Guid") != null
                ? resource.getProperty("Guid").getValue() : resource.getResourceId()));
    }

    public List<IManageableElement> getByCriteria(ResourceCollectionCriteria criteria) {
        List<IManageableElement> found = new ArrayList<IManageableElement>();
        try {
            for (ResourceListCriteria list : criteria.getResourceListCriteria()) {
                for (ResourceInstance resource : rcs.getResources(list)) {
                    found.add(element(resource));
                }
            }
        } catch (ResourceCachingException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    /** From the resource's HWControlType property (FSM or DOMAIN_SERVER); NONE without it. */
    public HARDWARE_CONTROL_TYPE getHWControlType(long oid) {
        IManageableElement element = getByID(oid);
        Property type = element == null ? null : element.getProperty("HWControlType", null);
        return type == null ? HARDWARE_CONTROL_TYPE.NONE : HARDWARE_CONTROL_TYPE.valueOf(type.getValue());
    }

    public void registerNotificationListener(IManageableElementListener listener, ResourceCollectionCriteria criteria) {
        ResourceCachingListener adapter = new ResourceCachingListener() {
            public void resourcesAdded(ResourceInstance[] resources) {
                for (ResourceInstance resource : resources) {
                    listener.manageableElementCreated(new ManageableElementEvent(element(resource), new String[0]));
                }
            }

            public void resourcesChanged(ResourceInstance[] oldResources, ResourceInstance[] newResources) {
                for (int i = 0; i < newResources.length; i++) {
                    List<String> changed = new ArrayList<String>();
                    for (Property property : newResources[i].getProperties()) {
                        Property old = oldResources[i].getProperty(property.getName());
                        if (old == null || !Objects.equals(old.getValueObject(), property.getValueObject())) {
                            changed.add(property.getName());
                        }
                    }
                    listener.manageableElementPropertiesChanged(
                            new ManageableElementEvent(element(newResources[i]), changed.toArray(new String[0])));
                }
            }

            public void resourcesRemoved(ResourceInstance[] resources) {
                for (ResourceInstance resource : resources) {
                    listener.manageableElementDeleted(new ManageableElementEvent(new ManageableElement(rcs, resource), new String[0]));
                }
            }

            public void relationshipsAdded(RelationshipInstance[] relationships) { }

            public void relationshipsChanged(RelationshipInstance[] oldRelationships, RelationshipInstance[] newRelationships) { }

            public void relationshipsRemoved(RelationshipInstance[] relationships) { }
        };
        try {
            for (ResourceListCriteria list : criteria.getResourceListCriteria()) {
                rcs.registerListener(adapter, list, ResourceCachingService.NOTIFY_ON_ALL);
            }
        } catch (ResourceCachingException e) {
            throw new IllegalStateException(e);
        }
        listeners.put(listener, adapter);
    }

    public void unregisterNotificationListener(IManageableElementListener listener) {
        ResourceCachingListener adapter = listeners.remove(listener);
        if (adapter != null) {
            try {
                rcs.deregisterListener(adapter);
            } catch (ResourceCachingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
