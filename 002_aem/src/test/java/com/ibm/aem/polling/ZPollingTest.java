package com.ibm.aem.polling;

import static org.junit.Assert.assertEquals;

import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.polling.PowerData;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.polling.comm.PowerManagerI;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;

import host.ZManagerDevice;

import org.junit.BeforeClass;
import org.junit.Test;

/** System z and zBX: over SNMP and through the zManager (HMC web services). */
public class ZPollingTest {
    @BeforeClass
    public static void start() throws Exception {
        DevicePaths.start();
    }

    @Test
    public void zManagerCpcIsPolledAndSavesPower() throws Exception {
        ZManagerDevice zmgr = new ZManagerDevice("127.0.0.1", 0);
        zmgr.object("cpc1", "cpc-power-rating", 30000, "cpc-power-consumption", 12000, "zcpc-power-rating", 25000,
                "zcpc-ambient-temperature", 22.5, "cpc-power-save-allowed", "allowed", "cpc-power-saving", "high-performance",
                "zcpc-power-save-allowed", "allowed", "zcpc-power-saving", "high-performance");
        zmgr.meter("cpc1", 10000);
        DevicePaths d = new DevicePaths();
        ResourceInstance zHybrid = d.resource("HybridSystem", "RestSystemId", "cpc1", "Architecture", "s390x");
        ResourceInstance zCec = d.resource("Server", "Virtual", Boolean.FALSE, "RestSystemId", "cpc1", "Architecture", "s390x");
        ResourceInstance rest = d.resource("RemoteServiceAccessPoint", "AccessType", "REST", "AccessInfo", "http://127.0.0.1:" + zmgr.getPort());
        ResourceInstance hmc = d.resource("HardwareManagementConsole", "AccessState", "Unlocked");
        d.relate("controls", hmc, zHybrid);
        d.relate("accessedVia", hmc, rest);
        d.relate("accessedVia", zHybrid, rest);
        d.relate("accessedVia", zCec, rest);
        d.relate("contains", zHybrid, zCec);
        d.integrate();
        assertEquals(12000f, ((PowerData) DevicePaths.awaitData(zHybrid.getInternalId(), AbstractDataType.TYPE_AC_POWER_DATA)).getAvgPower(), 0.1f);
        assertEquals(10000f, ((PowerData) DevicePaths.storedData(zCec.getInternalId(), AbstractDataType.TYPE_AC_POWER_DATA)).getAvgPower(), 0.1f);
        PowerSaverSettings saver = new PowerSaverSettings(zHybrid.getInternalId());
        saver.setStaticPowerSaverEnabled(true);
        assertEquals(PowerManagerI.CmdStatus.SUCCESS, DevicePaths.powerManager(zHybrid.getInternalId()).setPowerSaver(saver));
        assertEquals("low-power", zmgr.property("cpc1", "cpc-power-saving"));
    }
}
