package host;

import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.usmi.services.discovery.BasicDiscoveryModuleAttributes;
import com.ibm.usmi.services.discovery.integrator.IDiscoveryIntegratorService;

/* Stand-in for the platform's discovery integrator: a discovered collection is stored in the resource cache. */
public class DiscoveryIntegratorService implements IDiscoveryIntegratorService {
    private final ResourceCachingService rcs;

    public DiscoveryIntegratorService(ResourceCachingService rcs) {
        this.rcs = rcs;
    }

    public void integrateData(BasicDiscoveryModuleAttributes attributes, ResourceCollection collection)
            throws ResourceCachingException {
        rcs.updateResourceCollection(collection);
    }
}
