package host;

import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import com.ibm.usmi.services.manageableelement.IManageableElement;

import java.util.Locale;

/* Stand-in for the platform's manageable element: a resource of the resource cache, read and written there. */
public class ManageableElement implements IManageableElement {
    protected final ResourceCachingService rcs;
    private final long oid;
    private final String resourceType;

    public ManageableElement(ResourceCachingService rcs, ResourceInstance resource) {
        this.rcs = rcs;
        this.oid = resource.getInternalId();
        this.resourceType = resource.getResourceType();
    }

    /** The resource as the cache holds it now; null once removed. */
    public ResourceInstance getResource() {
        try {
            return rcs.getResource(new ResourceReference(oid, resourceType, null));
        } catch (ResourceCachingException e) {
            return null;
        }
    }

    public long getObjectID() { return oid; }

    public String getResourceType() { return resourceType; }

    public String getElementType() { return resourceType; }

    /** The Guid property (as the energy manager reads a server's), else the resource id. */
    public String getGUID() {
        ResourceInstance resource = getResource();
        if (resource == null) return null;
        Property guid = resource.getProperty("Guid");
        return guid != null ? guid.getValue() : resource.getResourceId();
    }

    public Property getProperty(String name, Locale locale) {
        ResourceInstance resource = getResource();
        return resource == null ? null : resource.getProperty(name);
    }

    public String getName() {
        Property name = getProperty("DisplayName", null);
        if (name == null) name = getProperty("Name", null);
        return name != null ? name.getValue() : getGUID();
    }

    public void setProperty(Property property) throws ResourceCollectionException {
        ResourceInstance resource = getResource();
        if (resource == null) {
            throw new ResourceCollectionException("No resource " + oid);
        }
        ResourceInstance update = new ResourceInstance(resource.getResourceId(), resource.getResourceName(), resourceType);
        update.setInternalId(oid);
        update.setProperty(property);
        ResourceCollection collection = new ResourceCollection();
        collection.addResourceInstance(String.valueOf(oid), update);
        try {
            rcs.updateResourceCollection(collection);
        } catch (ResourceCachingException e) {
            throw new ResourceCollectionException(e.toString());
        }
    }

    public void delete() {
        try {
            rcs.removeResource(new ResourceReference(oid, resourceType, null));
        } catch (ResourceCachingException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean equals(Object other) {
        return other instanceof ManageableElement && ((ManageableElement) other).oid == oid;
    }

    public int hashCode() { return Long.hashCode(oid); }

    public String toString() { return resourceType + "[" + oid + "]"; }
}
