/*
 * Tests AC power polling and power saver control of System z resources. Each test builds a
 * resource graph with DevicePaths, relates the resources, integrates it, and compares the stored
 * average power with what the simulated device serves. The class setup runs first and is shared:
 * it binds a free UDP port on the HMC's SNMP address, passes it to DevicePaths, starts an
 * SNMPDevice there and registers SNMP credentials for that address. The two SNMP tests need that
 * setup. The zManager test runs its own ZManagerDevice and points a REST access point at that
 * device's port.
 */
package com.ibm.aem.polling;

import static org.junit.Assert.assertEquals;

import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.polling.PowerData;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.polling.comm.PowerManagerI;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.usmi.server.security.cts.impl.CTSImpl;
import com.ibm.usmi.server.security.cts.impl.credential.snmp.SNMPCredential;

import host.SNMPDevice;
import host.ZManagerDevice;

import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.BeforeClass;
import org.junit.Test;

/** System z and zBX: over SNMP and through the zManager (HMC web services). */
public class ZPollingTest {
    /** The HMC's SNMP agent (its SNMP access point's AccessInfo), answering for CPCs 1001 (with zBX chassis 2001) and 1002. */
    private static final String HMC_SNMP = "127.0.0.42";
    /**
     * Shared by the SNMP tests; the power saver test reads a value back from it to see that the
     * set command reached the agent.
     */
    private static SNMPDevice hmcAgent;

    @BeforeClass
    public static void start() throws Exception {
        // Binding port 0 lets the system choose a free UDP port on the agent's address. The socket
        // is closed when the try block ends, so the port is released before the agent is created
        // on it.
        int port;
        try (DatagramSocket free = new DatagramSocket(0, InetAddress.getByName(HMC_SNMP))) {
            port = free.getLocalPort();
        }
        // The chosen port goes to DevicePaths as the snmp.port setting before the agent starts.
        DevicePaths.start("snmp.port", String.valueOf(port));
        hmcAgent = new SNMPDevice("z-hmc", HMC_SNMP);
        CTSImpl cts = CTSImpl.getInstance(); // the HMC's SNMP credentials, as the platform keeps them for its access point
        // The registry is named after the HMC address and then tied to that address as its target
        // service. The identity added to it carries an SNMPCredential built with "public".
        String registry = cts.addAuthRegistry("SNMP " + HMC_SNMP, new char[0], "domain_auth_registry");
        cts.associateTargetServiceToAuthRegistry(HMC_SNMP, registry, true);
        cts.addIdentity("any_authenticated_user", new SNMPCredential("public", 2), registry);
    }

    @Test
    public void zManagerCpcIsPolledAndSavesPower() throws Exception {
        ZManagerDevice zmgr = new ZManagerDevice("127.0.0.1", 0);
        // The CPC's cpc-power-consumption of 12000 is the figure the hybrid's first stored reading
        // must show. The power saving properties start at "high-performance", so the later check
        // for "low-power" can only pass if the set command changed them.
        zmgr.object("cpc1", "cpc-power-rating", 30000, "cpc-power-consumption", 12000, "zcpc-power-rating", 25000,
                "zcpc-ambient-temperature", 22.5, "cpc-power-save-allowed", "allowed", "cpc-power-saving", "high-performance",
                "zcpc-power-save-allowed", "allowed", "zcpc-power-saving", "high-performance");
        // The metered 10000 is the figure expected for the CEC, separate from the CPC's 12000
        // consumption.
        zmgr.meter("cpc1", 10000);
        DevicePaths d = new DevicePaths();
        // The hybrid and the CEC carry the same RestSystemId, which names the object defined on
        // the zManager.
        ResourceInstance zHybrid = d.resource("HybridSystem", "RestSystemId", "cpc1", "Architecture", "s390x");
        ResourceInstance zCec = d.resource("Server", "Virtual", Boolean.FALSE, "RestSystemId", "cpc1", "Architecture", "s390x");
        // The access point's AccessInfo uses the port the zManager device was actually given.
        ResourceInstance rest = d.resource("RemoteServiceAccessPoint", "AccessType", "REST", "AccessInfo", "http://127.0.0.1:" + zmgr.getPort());
        ResourceInstance hmc = d.resource("HardwareManagementConsole", "AccessState", "Unlocked");
        d.relate("controls", hmc, zHybrid);
        d.relate("accessedVia", hmc, rest);
        d.relate("accessedVia", zHybrid, rest);
        d.relate("accessedVia", zCec, rest);
        d.relate("contains", zHybrid, zCec);
        d.integrate();
        // awaitData waits for the hybrid's first reading. The CEC is then read with storedData,
        // which does not wait, so its check relies on its data being stored by the time the
        // hybrid's arrives.
        assertEquals(12000f, ((PowerData) DevicePaths.awaitData(zHybrid.getInternalId(), AbstractDataType.TYPE_AC_POWER_DATA)).getAvgPower(), 0.1f);
        assertEquals(10000f, ((PowerData) DevicePaths.storedData(zCec.getInternalId(), AbstractDataType.TYPE_AC_POWER_DATA)).getAvgPower(), 0.1f);
        PowerSaverSettings saver = new PowerSaverSettings(zHybrid.getInternalId());
        saver.setStaticPowerSaverEnabled(true);
        // The power saver is set on the hybrid here, while the SNMP test sets it on the CEC.
        assertEquals(PowerManagerI.CmdStatus.SUCCESS, DevicePaths.powerManager(zHybrid.getInternalId()).setPowerSaver(saver));
        assertEquals("low-power", zmgr.property("cpc1", "cpc-power-saving"));
    }

    @Test
    public void zEnterpriseOverSnmpIsPolledAndSavesPower() throws Exception {
        DevicePaths d = new DevicePaths();
        // SystemIds 1001 and 2001 are the CPC and the zBX chassis that the agent answers for.
        ResourceInstance zHybrid = d.resource("HybridSystem", "SystemId", "1001", "Architecture", "s390x");
        ResourceInstance zCec = d.resource("Server", "Virtual", Boolean.FALSE, "SystemId", "1001");
        ResourceInstance zBC = d.resource("SystemChassis", "SystemId", "2001");
        ResourceInstance snmp = d.resource("RemoteServiceAccessPoint", "AccessType", "SNMP", "AccessInfo", HMC_SNMP);
        ResourceInstance hmc = d.resource("HardwareManagementConsole", "AccessState", "Unlocked");
        d.relate("controls", hmc, zHybrid);
        d.relate("contains", zHybrid, zCec);
        d.relate("contains", zHybrid, zBC);
        // Only the HMC, the hybrid and the CEC are accessed via the SNMP point; the chassis is
        // reached only through its containment in the hybrid.
        for (ResourceInstance r : new ResourceInstance[] { hmc, zHybrid, zCec }) d.relate("accessedVia", r, snmp);
        d.integrate();
        // The hybrid's expected 15000 equals the CEC's 12000 plus the chassis's 3000 checked
        // below.
        assertEquals(15000f, ((PowerData) DevicePaths.awaitData(zHybrid.getInternalId(), AbstractDataType.TYPE_AC_POWER_DATA)).getAvgPower(), 0.1f);
        assertEquals(12000f, ((PowerData) DevicePaths.storedData(zCec.getInternalId(), AbstractDataType.TYPE_AC_POWER_DATA)).getAvgPower(), 0.1f);
        assertEquals(3000f, ((PowerData) DevicePaths.storedData(zBC.getInternalId(), AbstractDataType.TYPE_AC_POWER_DATA)).getAvgPower(), 0.1f);
        PowerSaverSettings saver = new PowerSaverSettings(zCec.getInternalId());
        saver.setStaticPowerSaverEnabled(true);
        assertEquals(PowerManagerI.CmdStatus.SUCCESS, DevicePaths.powerManager(zCec.getInternalId()).setPowerSaver(saver));
        // The agent's value must now read "LowPower".
        assertEquals("LowPower", hmcAgent.value("1.3.6.1.4.1.2.6.42.1.0.190.1.1001"));
    }

    @Test
    public void systemZOverSnmpIsPolled() throws Exception {
        DevicePaths d = new DevicePaths();
        // A standalone server with SystemId 1002 and no hybrid. It carries AccessState itself, and
        // it has no Architecture property.
        ResourceInstance z = d.resource("Server", "Virtual", Boolean.FALSE, "SystemId", "1002", "AccessState", "Unlocked");
        ResourceInstance firmware = d.resource("SoftwareInstallation", "Name", "System z Firmware", "Version", "2.10.0");
        ResourceInstance snmp = d.resource("RemoteServiceAccessPoint", "AccessType", "SNMP", "AccessInfo", HMC_SNMP);
        // Since the server has no Architecture, this HMC carries ArchitectureManaged s390x
        // instead.
        ResourceInstance hmc = d.resource("HardwareManagementConsole", "AccessState", "Unlocked", "ArchitectureManaged", "s390x");
        d.relate("controls", hmc, z);
        d.relate("installedOn", firmware, z);
        d.relate("accessedVia", z, snmp);
        d.integrate();
        assertEquals(9000f, ((PowerData) DevicePaths.awaitData(z.getInternalId(), AbstractDataType.TYPE_AC_POWER_DATA)).getAvgPower(), 0.1f);
    }
}
