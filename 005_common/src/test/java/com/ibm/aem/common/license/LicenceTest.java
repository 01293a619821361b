/*
 * Exercises the handling of a licence that the key manager refuses. Starting a trial leaves the
 * status at no licence, and a setting that needs the licence is rejected with an AEMException.
 * Repeated calls of the expired-licence check then disable power capping on a capped server until
 * a shared counter reaches three; after that the check takes no action. The counter and the events
 * sent to the energy group are shared with the host's start, whose daily routine has already run
 * once.
 */
package com.ibm.aem.common.license;

import static com.ibm.aem.common.Started.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.Activator;
import com.ibm.aem.common.Started;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.dbservice.LicenseNotifier;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.Server;

import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/** The key manager refuses: no licence, no trial; the expired-licence handling disables power options, at most three times, with events. */
public class LicenceTest {
    @BeforeClass
    public static void start() throws Exception {
        Started.start();
    }

    @Test
    public void refusedLicenceIsHandledAsExpired() throws Exception {
        AEMLicenseServiceI licence = Activator.getAemLicService(true);
        // Even after a trial start the status must stay at no licence, because the key manager
        // refuses.
        licence.startTrialPeriod();
        assertEquals(AEMLicense.STATUS_NO_LICENSE, licence.getAEM41License().getStatus());
        GlobalSettingsAccess settings = GlobalSettingsAccess.getInstance();
        assertEquals(1, settings.getDisablePcapPsaverCount()); // the start's daily routine ran once

        Server server = Started.server("capped", "7870", "AC1");
        PowerCapSettings cap = new PowerCapSettings(server.getMoid());
        cap.setPCap(300);
        cap.setPCapState(PowerCapSettings.PowerCapState.ENABLED);
        server.setPowerCapSettings(cap);
        db.setResourceData(server);
        try {
            settings.setUPSChangeNotify(GlobalSettingsAccess.UPSChangeNotify.NOTIFY_WITH_REDUNDANCY);
            fail("UPS change notification needs the licence");
        } catch (AEMException refused) {
        }
        long group = Started.host.groups.getByGroupID("AEM_GROUPS").getObjectID(); // defined by the console at start

        // The counter starts at 1 from the start's routine. The first call finds the enabled 300 W
        // cap and notifies, bringing the counter to 2. The second call brings it to 3. The third
        // reports no action and leaves it at 3.
        assertTrue(LicenseNotifier.checkDisablePowerOptions().contains("Notifying to disable pCap on " + server.getMoid()));
        LicenseNotifier.checkDisablePowerOptions();
        assertTrue(LicenseNotifier.checkDisablePowerOptions().contains("no action taken"));
        assertEquals(3, settings.getDisablePcapPsaverCount());

        List<EventData> events = db.getEventData(0, Integer.MAX_VALUE, group);
        // Of the test's three calls, only the two that acted add events; the call that took no
        // action adds none.
        assertEquals(3, events.size()); // the start's routine also told the energy group
        assertEquals("EVENT_LICENSE_EXPIRED_DISABLE_COUNT", events.get(0).getEventTextKey());
        assertTrue(events.get(1).getEventText(Locale.ENGLISH).contains("Power capping was disabled on 1 resources, power saver on 0"));
    }
}
