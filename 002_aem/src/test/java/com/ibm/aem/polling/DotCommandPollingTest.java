/*
 * Tests devices reached over the dot-command TCP protocol. Each test serves register values from a
 * DotCommandDevice on its own loopback address and records a chassis or server with a TCP Command
 * Mode access point at that address. It then integrates the records and waits for polled data to
 * be stored. The chassis tests cover a plain management module (environment data), one reporting
 * PMT support (chassis AC power), and a PMT power module whose draw is stored against its slot.
 * The last test routes IPMI through the RSA to a simulated service processor. All tests share one
 * started host and one dot-command port.
 */
package com.ibm.aem.polling;

import static org.junit.Assert.assertEquals;

import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.polling.PowerData;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;

import host.DotCommandDevice;
import host.IPMIDevice;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;

/** Service processors reached by dot commands: a BladeCenter management module, a rack server's RSA. */
public class DotCommandPollingTest {
    @BeforeClass
    public static void start() throws Exception {
        // Binding port 0 yields a free port number. The socket is closed before the host starts so
        // that number can be used, through dotcmd.port, by the simulated devices and the poller;
        // the property has to be set before DevicePaths.start.
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("dotcmd.port", String.valueOf(free.getLocalPort()));
        }
        DevicePaths.start();
    }

    @Test
    public void managementModuleChassisIsPolled() throws Exception {
        // Every test in this class uses a different loopback address, because all devices share
        // the one dotcmd.port.
        DotCommandDevice mm = new DotCommandDevice("127.0.0.3");
        mm.value("2.1.5.1", null, new byte[] { (byte) 0x98, 0x08 }); // ambient 22.00 C
        // The exhaust of 31 asserted below is the mean of this blower's 30 and the next blower's
        // 32.
        mm.value("2.3.1.5", new byte[] { 1, 1 }, new byte[] { 30 }); // blowers' exhaust
        mm.value("2.3.1.5", new byte[] { 1, 2 }, new byte[] { 32 });
        DevicePaths d = new DevicePaths();
        ResourceInstance chassis = d.resource("SystemChassis", "MachineType", "8852", "AccessState", "Unlocked");
        d.relate("accessedVia", chassis, d.resource("RemoteServiceAccessPoint", "AccessType", "TCP Command Mode", "AccessInfo", "127.0.0.3"));
        d.integrate();
        // awaitData shortens the chassis polling interval to 10 s and returns the latest stored
        // environment data.
        EnvironmentData thermal = (EnvironmentData) DevicePaths.awaitData(chassis.getInternalId(), AbstractDataType.TYPE_ENVIRONMENT_DATA);
        assertEquals(22f, thermal.getAmbientTemp(), 0.1f);
        assertEquals(31f, thermal.getExhaustTemp(), 0.1f);
    }

    /** A management module that reports PMT support (PXE version 2) is polled through PmtManagementModule. */
    @Test
    public void pmtManagementModuleChassisIsPolled() throws Exception {
        DotCommandDevice mm = new DotCommandDevice("127.0.0.4");
        mm.value("15.6", null, new byte[] { 2, 0 }); // PMT support: PXE version 2
        // The chassis entry and the chassis input entry below are served the same bytes, and the
        // assertion allows 1 W of error.
        mm.value("15.6.11.1", new byte[] { 0, 9 }, new byte[] { 0x5F, 0, 0, 0, 0x07, (byte) 0xD0 }); // chassis: last sample time, power
        mm.value("15.6.11.1.1", new byte[] { 0, 9 }, new byte[] { 0x5F, 0, 0, 0, 0x07, (byte) 0xD0 }); // chassis input: 2000 W
        DevicePaths d = new DevicePaths();
        ResourceInstance chassis = d.resource("SystemChassis", "MachineType", "8852", "AccessState", "Unlocked");
        d.relate("accessedVia", chassis, d.resource("RemoteServiceAccessPoint", "AccessType", "TCP Command Mode", "AccessInfo", "127.0.0.4"));
        d.integrate();
        assertEquals(2000f, ((PowerData) DevicePaths.awaitData(chassis.getInternalId(), AbstractDataType.TYPE_AC_POWER_DATA)).getAvgPower(), 1f);
    }

    /** A power module in a power domain of a PMT management module's chassis: its average power draw is stored. */
    @Test
    public void pmtPowerModuleAveragePowerIsPolled() throws Exception {
        DotCommandDevice mm = new DotCommandDevice("127.0.0.5");
        mm.value("15.6", null, new byte[] { 2, 0 });
        mm.value("15.6.11.1", new byte[] { 0, 9 }, new byte[] { 0x5F, 0, 0, 0, 0x07, (byte) 0xD0 });
        // power module 1 (type 0) in domain 1: present, allocated 300 W, average 200 W, peak 250 W
        mm.value("15.5.17.1", new byte[] { 1, 0, 1 }, new byte[] { 1, 0, 0x2C, 1, (byte) 0xC8, 0, (byte) 0xFA, 0 });
        DevicePaths d = new DevicePaths();
        ResourceInstance chassis = d.resource("SystemChassis", "MachineType", "8852", "AccessState", "Unlocked");
        d.relate("accessedVia", chassis, d.resource("RemoteServiceAccessPoint", "AccessType", "TCP Command Mode", "AccessInfo", "127.0.0.5"));
        // The power module's slot is reached only through domain 1: the chassis contains the
        // domain, the domain federates the slot, and the package in the slot realizes a power
        // supply.
        ResourceInstance domain = d.resource("PowerDomain", "Number", "1");
        d.relate("contains", chassis, domain);
        ResourceInstance slot = d.resource("Slot", "Number", "1");
        d.relate("federates", domain, slot);
        ResourceInstance pkg = d.resource("PhysicalPackage");
        d.relate("plugsInto", pkg, slot);
        d.relate("realizes", pkg, d.resource("PowerSupply"));
        d.integrate();
        // The power module has no access point of its own, so only the chassis interval is
        // shortened, and the DC input power is then read from the slot's stored data.
        DevicePaths.pollEvery10s(chassis.getInternalId());
        assertEquals(200f, ((PowerData) DevicePaths.storedData(slot.getInternalId(), AbstractDataType.TYPE_DC_POWER_DATA_IN)).getAvgPower(), 1f);
    }

    @Test
    public void rsaServerIsPolledThroughItsIpmiCommands() throws Exception {
        IPMIDevice serviceProcessor = new IPMIDevice("127.0.0.1", 0, 350, 700);
        DotCommandDevice rsa = new DotCommandDevice("127.0.0.2");
        // The RSA passes IPMI commands on to the simulated service processor at its port; that
        // device's 350 is the average power asserted below.
        rsa.ipmi(InetAddress.getLoopbackAddress(), serviceProcessor.getPort());
        DevicePaths d = new DevicePaths();
        ResourceInstance server = d.resource("Server", "Virtual", Boolean.FALSE, "AccessState", "Unlocked");
        d.relate("accessedVia", server, d.resource("RemoteServiceAccessPoint", "AccessType", "TCP Command Mode", "AccessInfo", "127.0.0.2"));
        d.integrate();
        assertEquals(350f, ((PowerData) DevicePaths.awaitData(server.getInternalId(), AbstractDataType.TYPE_AC_POWER_DATA)).getAvgPower(), 1f);
    }
}
