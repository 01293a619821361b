package host;

import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.usmi.services.discovery.BasicDiscoveryModuleAttributes;
import com.ibm.usmi.services.discovery.integrator.IDiscoveryIntegratorService;

/* Stand-in for the platform's discovery integrator: a discovered collection is stored in the resource cache; a new
   remote service access point without a communication state gets 2 (OK: discovery reached it). */
public class DiscoveryIntegratorService implements IDiscoveryIntegratorService {
    private final ResourceCachingService rcs;

    public DiscoveryIntegratorService(ResourceCachingService rcs) {
        this.rcs = rcs;
    }

    public void integrateData(BasicDiscoveryModuleAttributes attributes, ResourceCollection collection)
            throws ResourceCachingException {
        for (ResourceInstance r : collection.getResourceInstances()) {
            if ("RemoteServiceAccessPoint".equals(r.getResourceType()) && r.getInternalId() == null && r.getProperty("CommunicationState") == null) {
                try {
                    r.setProperty(new Property("CommunicationState", Integer.valueOf(2), 10));
                } catch (ResourceCollectionException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        rcs.updateResourceCollection(collection);
    }
}
