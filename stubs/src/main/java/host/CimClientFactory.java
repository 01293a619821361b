package host;

import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import com.ibm.usmi.client.cim.IUsmiCimClient;
import com.ibm.usmi.client.cim.IUsmiCimClientFactory;

import java.net.URI;
import java.util.Locale;

import javax.cim.CIMObjectPath;
import javax.security.auth.Subject;
import javax.wbem.WBEMException;

/*
 * Stand-in for the platform's CIM client factory service: a client (host.CimClient) for the CIM server at an access
 * point's AccessInfo (a URL, or an address with the port from the setting cim.port, default 5989), at an endpoint's
 * CIM access point, or at a server path.
 */
public class CimClientFactory implements IUsmiCimClientFactory {
    private final ResourceCachingService rcs;

    public CimClientFactory(ResourceCachingService rcs) { this.rcs = rcs; }

    public IUsmiCimClient getClientByAccessPoint(String accessInfo) throws WBEMException {
        URI uri = URI.create(accessInfo.contains("://") ? accessInfo : "https://" + accessInfo);
        return getClient("CIM-XML", new CIMObjectPath(uri.getScheme(), uri.getHost(), String.valueOf(uri.getPort()), null, null, null), null, null);
    }

    public IUsmiCimClient getClientByEndpoint(String endpointMoid) throws WBEMException {
        try {
            for (ResourceInstance rsap : rcs.getRelatedResources(new ResourceReference(Long.valueOf(endpointMoid), null, null),
                    "accessedVia", "RemoteServiceAccessPoint")) {
                Property type = rsap.getProperty("AccessType"), info = rsap.getProperty("AccessInfo");
                if (type != null && "CIM".equals(type.getValue()) && info != null) return getClientByAccessPoint(info.getValue());
            }
        } catch (Exception e) {
            throw new WBEMException("CIM_ERR_FAILED: " + e);
        }
        throw new WBEMException("CIM_ERR_FAILED: no CIM access point for endpoint " + endpointMoid);
    }

    public IUsmiCimClient getClient(String protocol, CIMObjectPath server, Subject subject, Locale[] locales) throws WBEMException {
        CimClient client = new CimClient();
        client.initialize(server, subject, locales);
        return client;
    }
}
