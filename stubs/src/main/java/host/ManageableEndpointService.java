package host;

import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpoint;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpointService;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for the platform's manageable endpoint service: the cached resources that are accessed via an access point. */
public class ManageableEndpointService implements IManageableEndpointService {
    private final ManageableElementService elements;

    public ManageableEndpointService(ManageableElementService elements) {
        this.elements = elements;
    }

    public List<IManageableEndpoint> getAll() {
        List<IManageableEndpoint> endpoints = new ArrayList<IManageableEndpoint>();
        for (IManageableElement element : elements.find(elements::isEndpoint)) {
            endpoints.add((IManageableEndpoint) element);
        }
        return endpoints;
    }
}
