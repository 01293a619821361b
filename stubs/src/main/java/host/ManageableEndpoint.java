package host;

import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionStatus;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.usmi.server.security.cts.impl.CTSImpl;
import com.ibm.usmi.services.discovery.IExtendedDiscoveryStatusListener;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpoint;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpointQuery;

import java.util.Locale;

/* Stand-in for the platform's manageable endpoint: a cached resource with access points. A query goes to the endpoint
   query extension that applies to it (see DiscoveryService), else reports back at once. Without an AccessState of its
   own it is Unlocked while the credential store holds credentials for one of its access points, else Locked. */
public class ManageableEndpoint extends ManageableElement implements IManageableEndpoint {
    public ManageableEndpoint(ResourceCachingService rcs, ResourceInstance resource) {
        super(rcs, resource);
    }

    public void query(int queryType, String requestId, IExtendedDiscoveryStatusListener listener) {
        ResourceInstance resource = getResource();
        IManageableEndpointQuery query = resource == null ? null : DiscoveryService.endpointQuery(resource);
        if (query != null) {
            query.mepQuery(getObjectID(), listener);
        } else if (listener != null) {
            listener.discoveryComplete(requestId, new ResourceCollectionStatus());
        }
    }

    public Property getProperty(String name, Locale locale) {
        Property property = super.getProperty(name, locale);
        ResourceInstance resource = getResource();
        if (property != null || !"AccessState".equals(name) || resource == null) return property;
        boolean unlocked = false;
        try {
            for (ResourceInstance sap : rcs.getRelatedResources(resource.getResourceReference(), "accessedVia", "RemoteServiceAccessPoint")) {
                Property info = sap.getProperty("AccessInfo");
                unlocked |= info != null && !CTSImpl.getInstance().getAllAuthRegistriesByTargetService(info.getValue()).isEmpty();
            }
            return new Property("AccessState", unlocked ? "Unlocked" : "Locked", 1);
        } catch (ResourceCachingException | ResourceCollectionException e) {
            throw new IllegalStateException(e);
        }
    }
}
