package host;

import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionStatus;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.usmi.services.discovery.IExtendedDiscoveryStatusListener;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpoint;

/* Stand-in for the platform's manageable endpoint: a cached resource with access points; a query reports back at once. */
public class ManageableEndpoint extends ManageableElement implements IManageableEndpoint {
    public ManageableEndpoint(ResourceCachingService rcs, ResourceInstance resource) {
        super(rcs, resource);
    }

    public void query(int queryType, String requestId, IExtendedDiscoveryStatusListener listener) {
        if (listener != null) {
            listener.discoveryComplete(requestId, new ResourceCollectionStatus());
        }
    }
}
