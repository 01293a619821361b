package host;

import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingListener;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.RelationshipInstance;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import com.ibm.sysmgmt.utils.PropertyHintList;
import com.ibm.usmi.services.accesspoint.IServiceAccessPoint;
import com.ibm.usmi.services.accesspoint.ServiceAccessPointRegistryListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

/*
 * Stand-in for the platform's inventory collection of discovered systems: a new OperatingSystem accessed via a remote
 * service access point whose protocol (AccessType) has a registered access point is queried through it at level 1 a
 * second after it appears (the inventory job that follows discovery); requestAccess is the user's "request access" on
 * such a system: the access point's requestAccess with the credentials and, once granted, the system and its access point
 * unlocked (AccessState) and an inventory query (level 2).
 * The query carries the system's OID as the hint "OID".
 */
public class SystemsInventory implements ResourceCachingListener {
    private static final Logger LOGGER = Logger.getLogger("host");
    private final ResourceCachingService rcs;
    private final ScheduledExecutorService jobs = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "inventory");
        t.setDaemon(true);
        return t;
    });

    public SystemsInventory(ResourceCachingService rcs) {
        this.rcs = rcs;
    }

    public void resourcesAdded(ResourceInstance[] resources) {
        for (ResourceInstance resource : resources) {
            long oid = resource.getInternalId();
            jobs.schedule(() -> query(oid, 1), 1, TimeUnit.SECONDS);
        }
    }

    /** Requests access with the credentials; on success (0) collects the inventory. Returns the access point's code, -1 without one. */
    public int requestAccess(long oid, String user, String password) {
        ResourceInstance sap = accessPoint(oid);
        IServiceAccessPoint accessPoint = sap == null ? null : ServiceAccessPointRegistryListener.find(sap.getProperty("AccessType").getValue());
        if (accessPoint == null) return -1;
        int rc = accessPoint.requestAccess(sap.getProperty("AccessInfo").getValue(), user, password, hints(oid));
        if (rc == 0) {
            unlock(oid, sap);
            query(oid, 2);
        }
        return rc;
    }

    /** Queries the system through its access point at the level; the collection's overall status, -1 without an access point. */
    public int query(long oid, int level) {
        ResourceInstance sap = accessPoint(oid);
        IServiceAccessPoint accessPoint = sap == null ? null : ServiceAccessPointRegistryListener.find(sap.getProperty("AccessType").getValue());
        if (accessPoint == null) return -1;
        int status = accessPoint.query(sap.getProperty("AccessInfo").getValue(), level, hints(oid)).getOverallStatus();
        LOGGER.info("Inventory of " + oid + " at level " + level + ": status " + status);
        return status;
    }

    /** Access granted: the system and its access point are unlocked. */
    private void unlock(long oid, ResourceInstance sap) {
        try {
            ResourceCollection collection = new ResourceCollection();
            for (ResourceInstance r : new ResourceInstance[] { rcs.getResource(new ResourceReference(oid, null, null)), sap }) {
                r.setProperty(new Property("AccessState", "Unlocked", 1));
                collection.addResourceInstance(r.getResourceType(), r);
            }
            rcs.updateResourceCollection(collection);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static PropertyHintList hints(long oid) {
        PropertyHintList hints = new PropertyHintList();
        hints.setAttributeValue("OID", Long.valueOf(oid));
        return hints;
    }

    /** The system's access point (accessedVia) whose protocol has a registered access point. */
    private ResourceInstance accessPoint(long oid) {
        try {
            for (ResourceInstance sap : rcs.getRelatedResources(new ResourceReference(oid, null, null), "accessedVia", "RemoteServiceAccessPoint")) {
                Property type = sap.getProperty("AccessType");
                if (type != null && sap.getProperty("AccessInfo") != null && ServiceAccessPointRegistryListener.find(type.getValue()) != null) return sap;
            }
            return null;
        } catch (ResourceCachingException e) {
            throw new IllegalStateException(e);
        }
    }

    public void resourcesChanged(ResourceInstance[] oldResources, ResourceInstance[] newResources) { }

    public void resourcesRemoved(ResourceInstance[] resources) { }

    public void relationshipsAdded(RelationshipInstance[] relationships) { }

    public void relationshipsChanged(RelationshipInstance[] oldRelationships, RelationshipInstance[] newRelationships) { }

    public void relationshipsRemoved(RelationshipInstance[] relationships) { }
}
