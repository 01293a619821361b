package com.ibm.aem.polling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.polling.PowerData;
import com.ibm.aem.common.Started;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess.UPSChangeNotify;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.UPS;
import com.ibm.aem.polling.comm.CommProviderCME;
import com.ibm.aem.polling.comm.PowerManagerI;
import com.ibm.aem.server.devicediscovery.SNMPDevices;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.usmi.kernel.events.DefaultEvent;

import host.CimDevices;
import host.CimServer;

import javax.cim.CIMObjectPath;

import org.junit.BeforeClass;
import org.junit.Test;

/** Servers and chassis polled over CIM (IMM, FSP, dual IMM, chassis management module) from the start. */
public class CimPollingTest {
    /**
     * Runs once for the class, so the CMM switch is set at start and holds for every test below.
     */
    @BeforeClass
    public static void start() throws Exception {
        DevicePaths.start("com.ibm.aem.resource.enablePureFlex", "true"); // the energy manager's switch for CMM chassis
    }

    /** A rack server of that architecture whose management controller (of that subtype) has a CIM access point at the server. */
    private static long rackServer(String architecture, String controllerSubtype, CimServer cim) throws Exception {
        // One access point is shared: the server is accessed via it, and the controller's link to
        // it carries Primary=true.
        DevicePaths d = new DevicePaths();
        ResourceInstance server = d.resource("Server", "Virtual", Boolean.FALSE, "AccessState", "Unlocked", "Architecture", architecture);
        ResourceInstance mc = d.resource("ManagementController", "ControllerSubtype", controllerSubtype);
        ResourceInstance rsap = d.resource("RemoteServiceAccessPoint", "AccessType", "CIM", "AccessClass", "CIM",
                "AccessInfo", "https://127.0.0.1:" + cim.getPort());
        d.relate("accessedVia", server, rsap);
        d.relate("controls", mc, server);
        d.relate("accessedVia", mc, rsap, "Primary", "true");
        d.integrate();
        return server.getInternalId();
    }

    @Test
    public void immRackServerIsPolledAndCapped() throws Exception {
        // Port 0; the port actually used is read back with getPort for the access point's address.
        CimServer imm = new CimServer("127.0.0.1", 0);
        // The IMM reports 300 W, which the polled average must match.
        CimDevices.imm(imm, 300);
        long moid = rackServer("x86_64", "integrated-management-module2", imm);
        assertEquals(300f, ((PowerData) DevicePaths.awaitData(moid, AbstractDataType.TYPE_AC_POWER_DATA)).getAvgPower(), 0.1f);
        PowerCapSettings cap = new PowerCapSettings(moid);
        cap.setPCapState(PowerCapSettings.PowerCapState.ENABLED);
        // A 500 W cap is expected on the IMM as Limit 500000, a factor of 1000.
        cap.setPCap(500);
        assertEquals(PowerManagerI.CmdStatus.SUCCESS, DevicePaths.powerManager(moid).setPowerCap(cap));
        assertEquals(500000, imm.get(new CIMObjectPath("root/cimv2:IBM_PowerAllocationSettingData.InstanceID=\"pcap\"")).getPropertyValue("Limit"));
    }

    /** A cap above the IMM's maximum allocation (its nameplate power) is refused by the IMM: reported failed, no limit set. */
    @Test
    public void immRefusingACapReportsItFailed() throws Exception {
        CimServer imm = new CimServer("127.0.0.1", 0);
        CimDevices.imm(imm, 300);
        long moid = rackServer("x86_64", "integrated-management-module2", imm);
        DevicePaths.awaitData(moid, AbstractDataType.TYPE_AC_POWER_DATA);
        PowerCapSettings cap = new PowerCapSettings(moid);
        cap.setPCapState(PowerCapSettings.PowerCapState.ENABLED);
        cap.setPCap(700);
        assertEquals(PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED, DevicePaths.powerManager(moid).setPowerCap(cap));
        assertNull(imm.get(new CIMObjectPath("root/cimv2:IBM_PowerAllocationSettingData.InstanceID=\"pcap\"")).getPropertyValue("Limit"));
    }

    @Test
    public void fspRackServerIsPolledAndSavesPower() throws Exception {
        CimServer fsp = new CimServer("127.0.0.1", 0);
        CimDevices.fsp(fsp, 700);
        long moid = rackServer("ppc64", "service-processor", fsp);
        assertEquals(700f, ((PowerData) DevicePaths.awaitData(moid, AbstractDataType.TYPE_AC_POWER_DATA)).getAvgPower(), 0.1f);
        PowerSaverSettings saver = new PowerSaverSettings(moid);
        saver.setStaticPowerSaverEnabled(true);
        assertEquals(PowerManagerI.CmdStatus.SUCCESS, DevicePaths.powerManager(moid).setPowerSaver(saver));
        CIMObjectPath pum = new CIMObjectPath("root/ibmsd:FipS_PUMService.CreationClassName=\"FipS_PUMService\",Name=\"pum\"");
        assertEquals("4", fsp.get(pum).getPropertyValue("PowerUtilizationMode").toString());
    }

    /** A CMM chassis with a CIM access point at its management module. */
    private static ResourceInstance cmmChassis(DevicePaths d, CimServer cmm) throws Exception {
        ResourceInstance chassis = d.resource("SystemChassis", "ChassisType", "4", "ChassisSubType", "7", "MachineType", "8721",
                "AccessState", "Unlocked");
        d.relate("accessedVia", chassis, d.resource("RemoteServiceAccessPoint", "AccessType", "CIM", "AccessInfo", "https://127.0.0.1:" + cmm.getPort()));
        return chassis;
    }

    @Test
    public void cmmChassisIsPolledAndItsRedundancySet() throws Exception {
        CimServer cmm = new CimServer("127.0.0.1", 0);
        CimDevices.cmm(cmm, 2500);
        DevicePaths d = new DevicePaths();
        ResourceInstance chassis = cmmChassis(d, cmm);
        d.integrate();
        long moid = chassis.getInternalId();
        assertEquals(2500f, ((PowerData) DevicePaths.awaitData(moid, AbstractDataType.TYPE_AC_POWER_DATA)).getAvgPower(), 0.1f);
        // connect must succeed before the redundancy mode is sent.
        CommProviderCME provider = new CommProviderCME(); // as AEMServerService.setPowerRedundancy does once licensed
        provider.setEmr(Started.db.getBaseResource(moid, EnergyManagedResource.ResourceType.BLADE_CENTER));
        assertTrue(provider.connect());
        provider.setPowerRedundancyMode(BladeCenter.RedundancyMode.BASIC_REDUNDANCY_MODE.getMode());
        assertEquals("3", cmm.get(new CIMObjectPath("root/cimv2:IBMSD_PowerDomainPowerUtilizationManagementService.CreationClassName="
                + "\"IBMSD_PowerDomainPowerUtilizationManagementService\",Name=\"domain\"")).getPropertyValue("PowerRedundancyMode").toString());
    }

    @Test
    public void dualImmStorageBladeIsPolledInItsCmmChassis() throws Exception {
        // Only the chassis is set to poll every 10 s; the blade's data is read with storedData
        // alone, so it must come from polling the chassis.
        DevicePaths d = new DevicePaths();
        ResourceInstance chassis = cmmChassis(d, cmmServer());
        // Zero delay: both IMMs are started together.
        ResourceInstance storage = dualImmStorageBlade(d, chassis, 0);
        d.integrate();
        DevicePaths.pollEvery10s(chassis.getInternalId());
        // Each IMM is set to 150 W and the stored average is 150, not their sum.
        assertEquals(150f, ((PowerData) DevicePaths.storedData(storage.getInternalId(), AbstractDataType.TYPE_DC_POWER_DATA_IN)).getAvgPower(), 0.1f);
    }

    /**
     * A storage blade whose second IMM starts a sampling period after its first (the first holds a sample more): its
     * inlet temperature is stored from the first poll, for the time before it.
     */
    @Test
    public void dualImmStorageBladeStoresTemperatureOfImmsStartedApart() throws Exception {
        DevicePaths d = new DevicePaths();
        ResourceInstance chassis = cmmChassis(d, cmmServer());
        // each IMM has sampled before the next one and the first poll
        ResourceInstance storage = dualImmStorageBlade(d, chassis, CimServer.SAMPLE_SECONDS * 1000 + 500);
        // Taken in seconds before integrate, so the window that ends here holds only data stamped
        // before the first poll.
        int firstPoll = (int) (System.currentTimeMillis() / 1000);
        d.integrate();
        DevicePaths.pollEvery10s(chassis.getInternalId());
        // Waits until any environment data is stored, so the range query below does not run before
        // polling stored anything.
        DevicePaths.storedData(storage.getInternalId(), AbstractDataType.TYPE_ENVIRONMENT_DATA);
        assertTrue(Started.db.getPollingData(firstPoll - 3600, firstPoll, storage.getInternalId(), AbstractDataType.TYPE_ENVIRONMENT_DATA, false)
                .stream().anyMatch(c -> c.getData(AbstractDataType.TYPE_ENVIRONMENT_DATA) != null));
    }

    /**
     * A new CMM at 2500 W for each test, so no test sees another's settings.
     */
    private static CimServer cmmServer() throws Exception {
        CimServer cmm = new CimServer("127.0.0.1", 0);
        CimDevices.cmm(cmm, 2500);
        return cmm;
    }

    /** A storage blade in slot 3 of the chassis with its two IMMs (150 W), each in a slot of its own, started the given
        milliseconds apart (and as long before the return). */
    private static ResourceInstance dualImmStorageBlade(DevicePaths d, ResourceInstance chassis, long millisApart) throws Exception {
        ResourceInstance storage = d.resource("StoragePlatform", "AccessState", "Unlocked");
        d.relate("contains", chassis, storage);
        // This access point has no AccessInfo; the reachable addresses are only on the IMMs' own
        // access points.
        d.relate("accessedVia", storage, d.resource("RemoteServiceAccessPoint", "AccessType", "CIM"));
        ResourceInstance pkg = d.resource("PhysicalPackage");
        d.relate("contains", storage, pkg);
        d.relate("plugsInto", pkg, d.resource("Slot", "Number", "3"));
        // The same suffix i names each IMM's board UUID, its package GUID and its slot number (0
        // or 1).
        for (int i = 0; i < 2; i++) {
            CimServer imm = new CimServer("127.0.0.1", 0);
            CimDevices.imm(imm, 150);
            ResourceInstance mc = d.resource("ManagementController", "SystemBoardUUID", "imm" + i);
            d.relate("controls", mc, storage);
            d.relate("hosts", mc, d.resource("RemoteServiceAccessPoint", "AccessType", "CIM", "DisplayName", "Secure CIM Access",
                    "AccessState", "Unlocked", "AccessInfo", "https://127.0.0.1:" + imm.getPort()));
            d.relate("plugsInto", d.resource("PhysicalPackage", "PackageGUID", "imm" + i), d.resource("Slot", "Number", String.valueOf(i)));
            // Sleeping after every IMM, the last included, puts the return millisApart after the
            // second IMM started.
            Thread.sleep(millisApart);
        }
        return storage;
    }

    /** A trap of the enterprise and specific type from a managed element, handed to the event router. */
    private static void trap(long meid, String enterprise, String specific) {
        // The managed element id is the event's source, so the stored event belongs to it.
        com.ibm.aem.common.Activator.getEventRouterService(true).queueEvent(new DefaultEvent(new String[] { "SNMP", enterprise },
                specific, "", (short) 2, 0, 0, 0, meid, "trap text", null, null, null, null));
    }

    /**
     * An FSP server polled every 10 s takes UPS change notify (set on as the service does once licensed);
     * the Eaton UPS powering it going on battery (its trap) is stored as the UPS's event and reaches the FSP, and so does
     * its coming back to normal.
     */
    @Test
    public void upsOnBatteryReachesFspServer() throws Exception {
        CimServer fsp = new CimServer("127.0.0.1", 0);
        CimDevices.fsp(fsp, 700);
        long moid = rackServer("ppc64", "service-processor", fsp);
        DevicePaths.awaitData(moid, AbstractDataType.TYPE_AC_POWER_DATA);
        DevicePaths.server().setUPSChangeNotify(moid, UPSChangeNotify.NO_NOTIFICATION); // refused unless the server takes it
        EnergyManagedResource server = Started.db.getBaseResource(moid, EnergyManagedResource.ResourceType.UNKNOWN);
        // 59 because awaitData set the server to poll every 10 s.
        assertEquals(59, server.getPollingInterval());
        server.setUPSChangeNotify(UPSChangeNotify.NOTIFY_WITHOUT_REDUNDANCY);
        // The notify setting is changed on the loaded resource and only takes effect once written
        // back here.
        Started.db.setResourceData(server);
        long upsMoid = SNMPDevices.discover("eaton-ups", "127.0.0.30").getMoid();
        // A null result means not ready yet: waits until the UPS has exactly one sensor.
        UPS ups = SNMPDevices.await(() -> { UPS u = (UPS) Started.db.getResourceData(upsMoid, false); return u.getSensors().length == 1 ? u : null; });
        PhysicalSensor line = ups.getSensors()[0]; // the UPS's output line powers the server
        // Referencing the server from the UPS's output sensor is what links the UPS's events to
        // the FSP.
        line.addResourceReference(moid);
        Started.db.setResourceData(line);
        trap(upsMoid, "1.3.6.1.2.1.33.2", "1"); // UPS-MIB: on battery
        // lastCall is null until the FSP was first called, so that is checked before its argument
        // is read.
        Started.await(() -> fsp.lastCall("UpdateUPSStatus") != null && "2".equals(fsp.lastCall("UpdateUPSStatus")[1].getValue().toString()));
        Started.await(() -> Started.db.getEventData(0, Integer.MAX_VALUE, upsMoid).stream().anyMatch(e -> e.getEventTextKey().equals("EVENT_UPS_ON_BATTERY")));
        trap(upsMoid, "1.3.6.1.4.1.534.1.11.4.1", "5"); // the Eaton UPS's input power restored
        // No null check: the call above has already happened.
        Started.await(() -> "1".equals(fsp.lastCall("UpdateUPSStatus")[1].getValue().toString()));
        Started.await(() -> Started.db.getEventData(0, Integer.MAX_VALUE, upsMoid).stream().anyMatch(e -> e.getEventTextKey().equals("EVENT_UPS_STATE_RETURN_TO_NORMAL")));
    }
}
