package com.ibm.usmi.services.discovery.snmp;

import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.usmi.server.security.cts.impl.CTSImpl;
import com.ibm.usmi.server.security.cts.impl.credential.snmp.SNMPCredential;
import com.ibm.usmi.server.security.cts.impl.credential.snmpv3.SNMPV3Credentials;
import com.ibm.usmi.server.security.cts.services.CTSException;
import com.ibm.usmi.server.security.cts.services.ICredential;
import com.ibm.usmi.snmp.client.SNMP;
import com.ibm.usmi.snmp.client.SNMPAddressBlock;
import com.ibm.usmi.snmp.client.SNMPContext;
import com.ibm.usmi.snmp.client.SNMPDeviceData;
import com.ibm.usmi.snmp.client.SNMPEntity;
import com.ibm.usmi.snmp.client.SNMPPDU;
import com.ibm.usmi.snmp.client.SNMPv3Profile;
import com.ibm.usmi.snmp.client.SystemSubTree;
import com.ibm.usmi.snmp.client.helpers.SNMPResourceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/* Stand-in for the platform's SNMP discovery work item: asks one address for its system group with each configuration
   in turn (port: setting snmp.port), keeps what it learned as the device data of the agent's access info
   (snmp://address:161) and hands the first answer to createManageableEndpoints; the credentials that answered are
   kept in the credential store for the endpoint's access info. */
public abstract class SNMPDiscoveryQueueElement implements Runnable {
    protected final String ipAddress;
    protected final List<SNMPConfigurationData> configurations;
    private SNMPConfigurationData answered;

    public SNMPDiscoveryQueueElement(String ipAddress, List<SNMPConfigurationData> configurations) {
        this.ipAddress = ipAddress;
        this.configurations = configurations;
    }

    public abstract void createManageableEndpoints(SNMPAddressBlock[] addressBlock, SNMPDeviceData deviceData);

    /* The credentials that reached the device, stored in the credential store for accessInfo, as resources. */
    public List<ResourceInstance> getSNMPCredentialInstances(String discoveryInstanceId, String accessInfo) {
        List<ResourceInstance> list = new ArrayList<ResourceInstance>();
        if (answered == null) return list;
        SNMPContext c = answered.getContext();
        SNMPv3Profile p = c.getProfile();
        ICredential credential = p == null ? new SNMPCredential(c.getCommunity(), answered.getVersion())
                : new SNMPV3Credentials(p.getProfileName(), p.getAuthProtocol(), p.getAuthPassword() == null ? null : new String(p.getAuthPassword()),
                        p.getPrivProtocol(), p.getPrivPassword() == null ? null : new String(p.getPrivPassword()), p.getContextName(), p.getContextEngineID());
        try {
            CTSImpl cts = CTSImpl.getInstance();
            String name = "SNMP " + accessInfo;
            if (cts.getAuthRegistry(name, "domain_auth_registry") != null) cts.removeAuthRegistry(cts.getAuthRegistry(name, "domain_auth_registry").getRegistryId());
            String registry = cts.addAuthRegistry(name, new char[0], "domain_auth_registry");
            cts.associateTargetServiceToAuthRegistry(accessInfo, registry, true);
            cts.addIdentity(p == null ? "any_authenticated_user" : p.getUserName(), credential, registry);
            ResourceInstance resource = new ResourceInstance(name, null, p == null ? "SNMPCredentials" : "SNMPv3Credentials");
            resource.setProperty(new Property("Version", Integer.valueOf(answered.getVersion()), 7));
            if (p == null) resource.setProperty(new Property("Community", c.getCommunity(), 1));
            else resource.setProperty(new Property("UserPrincipal", p.getUserName(), 1));
            list.add(resource);
        } catch (CTSException | ResourceCollectionException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    public void run() {
        for (SNMPConfigurationData configuration : configurations) {
            final CountDownLatch done = new CountDownLatch(1);
            SNMPPDU get = new SNMPPDU(160, (o, arg) -> done.countDown());
            get.setVersion(configuration.getVersion());
            for (int i = 1; i <= 6; i++) get.AddVblItem(0, "1.3.6.1.2.1.1." + i + ".0");
            SNMPEntity target = new SNMPEntity(ipAddress);
            target.SetPort(0);
            try {
                if (SNMP.getInstance().SubmitPDU(new SNMPEntity("127.0.0.1"), target, configuration.getContext(), get) != 1
                        || !done.await(10, TimeUnit.SECONDS)) continue;
            } catch (InterruptedException e) {
                return;
            }
            SNMPPDU answer = get.GetResponsePDU();
            if (answer == null || answer.GetError() != 0 || answer.GetVblCount() != 6) continue;
            SNMPDeviceData data = new SNMPDeviceData(ipAddress);
            data.setPort(SNMP.defaultPort());
            data.setVersion(configuration.getVersion());
            data.setEngineID(answer.getEngineID());
            SystemSubTree system = data.getSystemSubTree();
            system.setSysDescr(answer.GetVblString(1));
            system.setSysObjectID(answer.GetVblString(2));
            system.setSysUpTime(answer.GetVblInt64(3));
            system.setSysContact(answer.GetVblString(4));
            system.setSysName(answer.GetVblString(5));
            system.setSysLocation(answer.GetVblString(6));
            answered = configuration;
            try {
                SNMPResourceHelper.storeDeviceData("snmp://" + ipAddress + ":161", data);
            } catch (ResourceCollectionException | ResourceCachingException e) {
                throw new IllegalStateException(e);
            }
            createManageableEndpoints(new SNMPAddressBlock[] { new SNMPAddressBlock(ipAddress, system.getSysName(), system.getSysDescr()) }, data);
            return;
        }
    }
}
