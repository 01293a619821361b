package com.ibm.aem.polling;

import static org.junit.Assert.assertEquals;

import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.polling.PowerData;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;

import host.CimDevices;
import host.CimServer;

import org.junit.BeforeClass;
import org.junit.Test;

/** Servers and chassis polled over CIM (IMM, FSP, dual IMM, chassis management module) from the start. */
public class CimPollingTest {
    @BeforeClass
    public static void start() throws Exception {
        DevicePaths.start();
    }

    @Test
    public void immRackServerPowerIsStored() throws Exception {
        CimServer imm = new CimServer("127.0.0.1", 0);
        CimDevices.imm(imm, 300);
        DevicePaths d = new DevicePaths();
        ResourceInstance server = d.resource("Server", "Virtual", Boolean.FALSE, "AccessState", "Unlocked", "Architecture", "x86_64");
        ResourceInstance mc = d.resource("ManagementController", "ControllerSubtype", "integrated-management-module2");
        ResourceInstance rsap = d.resource("RemoteServiceAccessPoint", "AccessType", "CIM", "AccessClass", "CIM",
                "AccessInfo", "https://127.0.0.1:" + imm.getPort());
        d.relate("accessedVia", server, rsap);
        d.relate("controls", mc, server);
        d.relate("accessedVia", mc, rsap, "Primary", "true");
        d.integrate();
        PowerData power = (PowerData) DevicePaths.awaitData(server.getInternalId(), AbstractDataType.TYPE_AC_POWER_DATA);
        assertEquals(300f, power.getAvgPower(), 0.1f);
    }
}
