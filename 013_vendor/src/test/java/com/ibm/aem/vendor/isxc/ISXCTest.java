package com.ibm.aem.vendor.isxc;

import static com.ibm.aem.server.devicediscovery.SNMPDevices.await;
import static com.ibm.aem.server.devicediscovery.SNMPDevices.db;
import static com.ibm.aem.vendor.Appliances.address;
import static com.ibm.aem.vendor.Appliances.discover;
import static com.ibm.aem.vendor.Appliances.polledData;
import static com.ibm.aem.vendor.Appliances.resource;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.resource.EnergyManagedResource.ResourceType;
import com.ibm.aem.common.resource.Gateway;
import com.ibm.aem.common.resource.UPS;
import com.ibm.aem.polling.PollingControlAndStats;
import com.ibm.aem.server.devicediscovery.common.ApplianceDiscoveryModule;
import com.ibm.aem.vendor.Appliances;
import com.ibm.usmi.server.security.cts.impl.CTSImpl;
import com.ibm.usmi.server.security.cts.impl.credential.password.PasswordCredential;
import com.ibm.usmi.services.discovery.BasicDiscoveryModuleAttributes;

import host.ISXCDevice;

import org.junit.Test;

/** An ISXC server is discovered over SOAP once the user gives its credentials; its UPS is polled. Its UPS
    and PDU polled at once (their polls share the server's clients), their changed readings are stored by that poll. */
public class ISXCTest {
    @Test
    public void upsAndRackPdu() throws Exception {
        String address = address();
        ISXCDevice device = new ISXCDevice(address);
        Gateway gateway = discover(address, "apc", "apc");
        UPS ups = (UPS) resource(gateway, "UPS-1");
        assertEquals(1, ups.getSensors().length);
        assertEquals(1250f, polledData(ups, ups.getMoid(), AbstractDataType.TYPE_AC_POWER_DATA_OUT).getOutputData().getAvgPower(), 0.1f);
        long pdu = resource(gateway, "RPDU-1").getMoid();
        device.sensors[0][4] = "2777.0";
        device.sensors[3][4] = "2410.0";
        Thread.sleep(1000); // the next poll's time (in seconds) is later than the first's
        Thread pduPoll = new Thread(() -> PollingControlAndStats.poll(pdu, false, ResourceType.UNKNOWN, db(), false));
        pduPoll.start();
        PollingControlAndStats.poll(ups.getMoid(), false, ResourceType.UNKNOWN, db(), false);
        pduPoll.join();
        assertEquals(2777f, db().getPollingDataMostRecent(ups.getMoid(), AbstractDataType.TYPE_AC_POWER_DATA_OUT).get(0).getOutputData().getAvgPower(), 0.1f);
        assertEquals(2410f, db().getPollingDataMostRecent(pdu, AbstractDataType.TYPE_AC_POWER_DATA_OUT).get(0).getOutputData().getAvgPower(), 0.1f);
    }

    /** The user's "Request access" with a mistyped password is refused; retried with the right one, it is granted. */
    @Test
    public void accessRetriedWithTheRightPassword() throws Exception {
        String address = address();
        new ISXCDevice(address);
        Appliances.host.discovery.discover(new String[] { address }, new BasicDiscoveryModuleAttributes[] {
                new BasicDiscoveryModuleAttributes(ApplianceDiscoveryModule.class.getName()) }, null);
        long moid = await(() -> db().getAllResourceData(ResourceType.GATEWAY).stream()
                .filter(r -> address.equals(((Gateway) r).getIPAddress())).map(r -> r.getMoid()).findFirst().orElse(null));
        assertEquals(4, Appliances.host.inventory.requestAccess(moid, "apc", "wrong"));
        assertEquals(0, Appliances.host.inventory.requestAccess(moid, "apc", "apc"));
        // the identity that the stored credentials are looked up by has no fixed password
        PasswordCredential source = (PasswordCredential) CTSImpl.getInstance().getMapping("any_authenticated_user",
                "http://" + address + ":80/", "DEFAULT").get(0).getSourceUserIdentity().getCredential();
        assertNotEquals("password", new String(source.getPassword()));
    }
}
