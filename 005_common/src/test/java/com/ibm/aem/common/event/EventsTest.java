package com.ibm.aem.common.event;

import static com.ibm.aem.common.Started.await;
import static com.ibm.aem.common.Started.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.Started;
import com.ibm.aem.common.resource.CommAgent;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.usmi.kernel.events.DefaultEvent;
import com.ibm.usmi.services.events.IEvent;
import com.ibm.usmi.services.events.extended.IEventFilter;

import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/** Traps handed to the event router are stored in AEM_EVENTS and read back; the energy event filters are published. */
public class EventsTest {
    @BeforeClass
    public static void start() throws Exception {
        Started.start();
    }

    /**
     * The last name is the event's own type and the names before it form the chain. At least one
     * name is needed.
     */
    private static List<EventData> trap(long moid, String... category) throws InterruptedException {
        String[] chain = java.util.Arrays.copyOf(category, category.length - 1);
        Activator.getEventRouterService(true).queueEvent(new DefaultEvent(chain, category[category.length - 1], "", (short) 2,
                0, 0, 0, moid, "trap text", null, null, null, null));
        // The router stores events after queueEvent returns, so the test waits for a row for this
        // moid.
        await(() -> !db.getEventData(0, Integer.MAX_VALUE, moid).isEmpty());
        // Reads again after the wait. The range 0 to Integer.MAX_VALUE takes every stored event of
        // the moid.
        return db.getEventData(0, Integer.MAX_VALUE, moid);
    }

    @Test
    public void trapsAreStoredAndFiltersPublished() throws Exception {
        // A PDU trap is stored, logged to the platform as an energy event, and gets that event's log key.
        trap(9001, "SNMP", "1.3.6.1.4.1.534.6.6.2.2", "14");
        // The platform log id is set after the row appears, so it is awaited separately.
        await(() -> db.getEventData(0, Integer.MAX_VALUE, 9001).get(0).getDirectorEventID() > 0);
        EventData pdu = db.getEventData(0, Integer.MAX_VALUE, 9001).get(0);
        assertEquals("EVENT_SNMP_TRAP_EATON_TEMPERATURE_HIGH", pdu.getEventTextKey());
        assertEquals("The temperature is high.", pdu.getEventText(Locale.ENGLISH));
        assertEquals(EventData.Severity.WARNING, pdu.getSeverity());

        // A blade trap is stored for the energy manager only, with the trap's own text.
        EventData blade = trap(9002, "CMM", "BladeAdminServer", "Fan", "Removed").get(0);
        // The blade event keeps the text given to DefaultEvent.
        assertEquals("trap text", blade.getEventText(Locale.ENGLISH));

        // A SynapSense trap is stored for the communication agent that sent it.
        ResourceInstance device = new ResourceInstance("synapsense", "synapsense", "GenericNetworkDevice");
        ResourceCollection collection = new ResourceCollection();
        collection.addResourceInstance("GenericNetworkDevice", device);
        Started.host.rcs.updateResourceCollection(collection);
        CommAgent agent = new CommAgent();
        // The agent takes the network device's moid, so the trap sent for that moid is stored for
        // the agent.
        agent.setMoid(device.getInternalId());
        db.setResourceData(agent);
        EventData synapsense = trap(agent.getMoid(), "SNMP", "1.3.6.1.4.1.29078.1.1.3.2", "2").get(0);
        assertEquals("EVENT_SNMP_TRAP_SYNAPSENSE_NODE_NOT_REPORTING", synapsense.getEventTextKey());

        // The energy events filter selects the energy manager's event in the platform's log; the critical one does not.
        IEventFilter all = null, critical = null;
        for (IEventFilter filter : Activator.getEventFilterService(true).getFilters()) {
            // The loop keeps the last filter with each key. Either stays null if no such filter is
            // published.
            all = filter.getKey() == EventFilter.getFilterKey(EventFilter.FilterType.ALL_ENERGY_EVENTS) ? filter : all;
            critical = filter.getKey() == EventFilter.getFilterKey(EventFilter.FilterType.ALL_ENERGY_CRITICAL_EVENTS) ? filter : critical;
        }
        List<IEvent> energy = Activator.getEventLogService(true).getEvents(Locale.ENGLISH, 0, 0, all, null);
        // Events logged for other moids by this test are dropped before counting.
        energy.removeIf(event -> event.getMEID() != 9001);
        assertEquals(1, energy.size());
        assertEquals(pdu.getDirectorEventID(), energy.get(0).getEventLogKey());
        // The PDU event is a warning, so the critical filter selects nothing.
        assertTrue(Activator.getEventLogService(true).getEvents(Locale.ENGLISH, 0, 0, critical, null).isEmpty());
    }
}
