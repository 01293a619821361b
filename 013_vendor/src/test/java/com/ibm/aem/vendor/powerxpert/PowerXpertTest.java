/*
 * Brings up host.PowerXpertDatabase at a test address on a port chosen first, discovers it as a
 * gateway with the pxr credentials, then fetches its UPS and PDU by unique ID to check polled
 * output power. It then queues a hand-built SNMP trap on the event router and waits for an event
 * stored against the PDU's Side A sensor. Each step uses what the step before it made, so the
 * order must stay as written.
 */
package com.ibm.aem.vendor.powerxpert;

import static com.ibm.aem.server.devicediscovery.SNMPDevices.await;
import static com.ibm.aem.server.devicediscovery.SNMPDevices.db;
import static com.ibm.aem.vendor.Appliances.address;
import static com.ibm.aem.vendor.Appliances.discover;
import static com.ibm.aem.vendor.Appliances.polledData;
import static com.ibm.aem.vendor.Appliances.resource;
import static org.junit.Assert.assertEquals;

import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDetail;
import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.resource.Gateway;
import com.ibm.aem.common.resource.IPDU;
import com.ibm.aem.common.resource.UPS;
import com.ibm.aem.vendor.Activator;
import com.ibm.aem.vendor.Appliances;
import com.ibm.usmi.kernel.events.DefaultEvent;
import com.ibm.usmi.services.events.IEventDetail;

import host.PowerXpertDatabase;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** A Power Xpert reporting database is discovered with its UPS and PDU, both polled; its trap becomes an event of the PDU. */
public class PowerXpertTest {
    @Test
    public void reportingDatabaseAndTrap() throws Exception {
        String address = address();
        // Binding port 0 lets the system pick a free port; the socket closes when the try ends, so
        // the port is free again when the properties below hand it on.
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("pxr.port", String.valueOf(free.getLocalPort()));
            // The URL keeps its two %s placeholders and fixes only the port.
            System.setProperty("com.microsoft.sqlserver.jdbc.url", "jdbc:derby://%s:" + free.getLocalPort() + "/%s");
        }
        new PowerXpertDatabase(address);
        Gateway gateway = discover(address, "pxr", "pxr");
        // A wrong password is refused on the database's first start (status 4: no valid credentials)
        assertEquals(4, Appliances.host.inventory.requestAccess(gateway.getMoid(), "pxr", "wrong"));
        // In Java source \\\\ is two backslashes and \\ is one, so the ID looked up reads
        // PowerXpert!2!none!\\Power Distribution\UPS 1. The PDU's ID below adds \PDU 1A at level
        // 3.
        UPS ups = (UPS) resource(gateway, "PowerXpert!2!none!\\\\Power Distribution\\UPS 1");
        assertEquals(4200f, polledData(ups, ups.getMoid(), AbstractDataType.TYPE_AC_POWER_DATA_OUT).getOutputData().getAvgPower(), 1f);
        IPDU pdu = (IPDU) resource(gateway, "PowerXpert!3!none!\\\\Power Distribution\\UPS 1\\PDU 1A");
        assertEquals(2, pdu.getSensors().length);
        assertEquals(3600f, polledData(pdu, pdu.getMoid(), AbstractDataType.TYPE_AC_POWER_DATA_OUT).getOutputData().getAvgPower(), 1f);

        // A critical trap of the PDU's channel, as the platform's trap receiver hands it to the event router
        List<IEventDetail> details = Arrays.asList(new EventDetail("1.3.6.1.4.1.534.4.2.12.0", "PXR", ""),
                new EventDetail("1.3.6.1.4.1.534.4.2.13.0", "Side A kW", ""), new EventDetail("1.3.6.1.4.1.534.4.2.14.0", "Overload", ""),
                new EventDetail("1.3.6.1.4.1.534.4.2.18.0", "alarm value: 210.0, high alarm limit: 200.0", ""));
        Activator.getEventRouterService(true).queueEvent(new DefaultEvent(new String[] { "SNMP", "1.3.6.1.4.1.534.4.2" }, "201", "",
                (short) 4, 0, 0, 0, 0, "trap", null, details, null, null));
        // get() throws NoSuchElementException if no sensor's unique ID contains !A!, which fails
        // the test before the wait.
        long sideA = Arrays.stream(pdu.getSensors()).filter(s -> s.getUniqueID().contains("!A!")).findFirst().get().getMoid();
        // The supplier gives null while the sensor has no stored event, and the list once one is
        // stored; the query runs a second time to return it.
        List<EventData> events = await(() -> db().getEventData(0, Integer.MAX_VALUE, sideA).isEmpty() ? null : db().getEventData(0, Integer.MAX_VALUE, sideA));
        assertEquals(EventData.Severity.CRITICAL, events.get(0).getSeverity());
    }
}
