/*
 * Tests POWER (ppc64) servers through three routes. A partition's power saver is read and set
 * through a simulated HMC over SSH. A partition's power saver is set and read through the DPSM API
 * against a Power6 FSP CIM server. Server power is polled over IPMI passed through the FSP. Each
 * test records the server and its access points in a DevicePaths collection, integrates them and
 * shortens polling to 10 s. It then checks the values stored in Started.db or the state of the
 * simulated device. fspServer builds the server, management controller and access point shape
 * shared by the last two tests.
 */
package com.ibm.aem.polling;

import static org.junit.Assert.assertEquals;

import com.ibm.aem.common.Started;
import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.polling.PowerData;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.polling.comm.PowerManagerI;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;

import com.ibm.dpsm.api.data.PowerSaverMode;
import com.ibm.dpsm.api.remote.PSMAPIFactory;

import host.CimDevices;
import host.CimServer;
import host.DpsmSystems;
import host.HmcDevice;
import host.IPMIDevice;

import java.net.InetAddress;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.Test;

/** POWER servers: partitions through the HMC (remote session) and DPSM, power over IPMI pass-through (Power6). */
public class PowerPollingTest {
    @BeforeClass
    public static void start() throws Exception {
        DevicePaths.start();
    }

    @Test
    public void hmcPartitionPowerSaverIsReadAndSet() throws Exception {
        HmcDevice hmc = new HmcDevice("127.0.0.1", 0);
        // Two entries for system sys1 on the HMC; the partition resource below is tied to the
        // second entry by its VMID of 1.
        hmc.partition("sys1", "pool", "none", "");
        hmc.partition("sys1", "1", "dynamic", "ded");
        DevicePaths d = new DevicePaths();
        // The Name must match the system name given to hmc.partition, since the power saver mode
        // is later read back from the HMC under sys1.
        ResourceInstance server = d.resource("Server", "Virtual", Boolean.FALSE, "AccessState", "Unlocked", "Architecture", "ppc64",
                "Name", "sys1", "PlatformManagerType", "HMC", "HypervisorPlatformTags", new String[] { "PHYP>LPAR_POWER_MGMT_CAPABLE=true" });
        ResourceInstance console = d.resource("HardwareManagementConsole", "ArchitectureManaged", "ppc");
        ResourceInstance lpar = d.resource("Server", "Virtual", Boolean.TRUE, "VMID", "1", "PlatformManagerType", "HMC");
        d.relate("accessedVia", server, d.resource("RemoteServiceAccessPoint", "AccessType", "CIM", "AccessInfo", "127.0.0.1"));
        d.relate("controls", console, server);
        // The console, not the server, carries the SSH access point at the HMC's port.
        d.relate("accessedVia", console, d.resource("RemoteServiceAccessPoint", "AccessType", "SSH", "AccessInfo", "127.0.0.1:" + hmc.getPort()));
        d.relate("hosts", server, lpar);
        d.integrate();
        // Only the host is polled. The partition's dynamic saver, given as dynamic on the HMC
        // above, is expected to appear in the partition's stored settings through that polling.
        DevicePaths.pollEvery10s(server.getInternalId());
        Started.await(() -> ((Server) Started.db.getResourceData(lpar.getInternalId(), false)).getPowerSaverSettings().isDynamicPowerSaverEnabled());
        PowerSaverSettings saver = new PowerSaverSettings(lpar.getInternalId());
        saver.setStaticPowerSaverEnabled(true);
        assertEquals(PowerManagerI.CmdStatus.SUCCESS, DevicePaths.powerManager(lpar.getInternalId()).setPowerSaver(saver));
        // The static saver set for the partition must reach the HMC as mode static for sys1,
        // partition 1.
        assertEquals("static", hmc.powerSaverMode("sys1", "1"));
    }

    @Test
    public void dpsmPartitionPowerSaverIsSetAndRead() throws Exception {
        CimServer fsp = new CimServer("127.0.0.1", 0);
        CimDevices.power6(fsp, InetAddress.getLoopbackAddress(), 1);
        DevicePaths d = new DevicePaths();
        ResourceInstance server = fspServer(d, fsp, "Guid", "cec1", "PlatformManagerType", "DPSM",
                "HypervisorPlatformTags", new String[] { "PHYP>LPAR_POWER_MGMT_CAPABLE=true" });
        d.integrate();
        DevicePaths.pollEvery10s(server.getInternalId());
        DevicePaths partitions = new DevicePaths(); // found after their host
        // The partition's Guid lpar1 is the key the simulated DPSM systems use when the mode is
        // read back below.
        ResourceInstance lpar = partitions.resource("Server", "Virtual", Boolean.TRUE, "VMID", "1", "Guid", "lpar1", "PlatformManagerType", "DPSM");
        partitions.relate("hosts", server, lpar);
        partitions.integrate();
        PowerSaverSettings saver = new PowerSaverSettings(lpar.getInternalId());
        saver.setDynamicPowerSaverEnabled(true);
        assertEquals(PowerManagerI.CmdStatus.SUCCESS, DevicePaths.powerManager(lpar.getInternalId()).setPowerSaver(saver));
        // PSMAPIFactory hands out the simulated DpsmSystems here, so the mode the set produced can
        // be read from it directly.
        assertEquals(PowerSaverMode.DYNAMIC, ((DpsmSystems) PSMAPIFactory.getPSMAPIService()).mode("lpar1"));
        // Polling of the host then has to carry the dynamic mode back into the partition's stored
        // settings.
        Started.await(() -> ((Server) Started.db.getResourceData(lpar.getInternalId(), false)).getPowerSaverSettings().isDynamicPowerSaverEnabled());
    }

    @Test
    public void power6ServerIsPolledThroughItsFspPassThrough() throws Exception {
        // The simulated service processor's 600 is the average power asserted below.
        IPMIDevice serviceProcessor = new IPMIDevice("127.0.0.1", 0, 600, 1200);
        CimServer fsp = new CimServer("127.0.0.1", 0);
        // The FSP's CIM server is pointed at the IPMI device's port, so power polled through the
        // FSP comes from that device.
        CimDevices.power6(fsp, InetAddress.getLoopbackAddress(), serviceProcessor.getPort());
        DevicePaths d = new DevicePaths();
        ResourceInstance server = fspServer(d, fsp);
        d.integrate();
        assertEquals(600f, ((PowerData) DevicePaths.awaitData(server.getInternalId(), AbstractDataType.TYPE_AC_POWER_DATA)).getAvgPower(), 1f);
    }

    /** A POWER server (with these further properties) whose management controller has its primary CIM access point at the FSP. */
    private static ResourceInstance fspServer(DevicePaths d, CimServer fsp, Object... properties) throws Exception {
        // The fixed properties come first, and the caller's pairs are flattened after them into
        // the varargs array; properties must come in name, value pairs, because resource reads
        // them two at a time.
        ResourceInstance server = d.resource("Server", Stream.concat(Stream.of("Virtual", Boolean.FALSE, "AccessState", "Unlocked",
                "Architecture", "ppc64"), Stream.of(properties)).toArray());
        ResourceInstance mc = d.resource("ManagementController");
        ResourceInstance rsap = d.resource("RemoteServiceAccessPoint", "AccessType", "CIM", "AccessClass", "CIM", "AccessInfo", "https://127.0.0.1:" + fsp.getPort());
        d.relate("accessedVia", server, rsap);
        d.relate("controls", mc, server);
        // The controller's link to the same access point as the server's is marked Primary.
        d.relate("accessedVia", mc, rsap, "Primary", "true");
        return server;
    }
}
