package host;

import com.ibm.usmi.client.services.IUsmiClientService;
import com.ibm.usmi.server.security.cts.services.CTSException;
import com.ibm.usmi.server.security.cts.services.IAuthRegistry;
import com.ibm.usmi.server.security.cts.services.ICTS;
import com.ibm.usmi.server.security.cts.services.IIdentity;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for the platform's client service: the identities the credential store holds for an endpoint's access
   info (the registries associated with it), of the asked credential types; SNMP is credential types 3 and 4. */
public class UsmiClientService implements IUsmiClientService {
    private final ICTS cts;

    public UsmiClientService(ICTS cts) {
        this.cts = cts;
    }

    public List<IIdentity> getCredentials(String accessInfo, String protocol, List<Integer> credentialTypes) {
        List<IIdentity> found = new ArrayList<IIdentity>();
        try {
            for (IAuthRegistry registry : cts.getAllAuthRegistriesByTargetService(accessInfo)) {
                for (IIdentity identity : registry.getAllIdentities()) {
                    if (credentialTypes.contains(identity.getCredential().getCredentialType())) found.add(identity);
                }
            }
        } catch (CTSException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    /* Removes the registries holding the protocol's credentials for the access info. */
    public void removeAllCredentials(String accessInfo, String protocol) {
        List<Integer> types = "SNMP".equalsIgnoreCase(protocol) ? List.of(3, 4) : List.of(1);
        try {
            for (IAuthRegistry registry : cts.getAllAuthRegistriesByTargetService(accessInfo)) {
                for (IIdentity identity : registry.getAllIdentities()) {
                    if (types.contains(identity.getCredential().getCredentialType())) {
                        cts.removeAuthRegistry(registry.getRegistryId());
                        break;
                    }
                }
            }
        } catch (CTSException e) {
            throw new IllegalStateException(e);
        }
    }
}
