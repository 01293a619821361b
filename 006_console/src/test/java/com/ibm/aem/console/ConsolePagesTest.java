/*
 * Runs the console's pages end to end. The class starts the host once and sets up shared
 * resources: a server polled at 500 W, a power-saving server, a chassis, a cooling unit and a
 * simulated rack PDU found by SNMP discovery. Each test drives pages through a Browser and checks
 * both the drawn DOM and what the host's database holds afterwards. All tests share the host and
 * these resources, and JUnit fixes no method order. A test that changes them, such as the
 * metering-device and cooling-unit test, leaves its changes for the tests that follow.
 */
package com.ibm.aem.console;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.aem.common.Started;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.resource.CoolingUnit;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.EnergyManagedResource.ResourceType;
import com.ibm.aem.common.resource.Gateway;
import com.ibm.aem.common.resource.IPDU;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.rest.Rest;
import com.ibm.aem.console.discovery.ApplianceConsoleDiscoveryModule;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.aem.polling.DevicePaths;
import com.ibm.aem.server.devicediscovery.SNMPDevices;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/** The console pages in headless Chromium, served by the host's web console with their beans. */
public class ConsolePagesTest {
    /**
     * OIDs of shared resources, set once in start and read by several tests.
     */
    static long server;
    static long saver;
    static long chassis;
    static long crac;
    /**
     * The discovered PDU is kept as a whole object because tests use its outlet groups and their
     * outlets.
     */
    static IPDU pdu;

    @BeforeClass
    public static void start() throws Exception {
        // A UDP socket bound to port 0 on loopback yields a free port number and is closed again.
        // SNMP and IPMI are both pointed at that one port before the host starts.
        try (DatagramSocket free = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("snmp.port", String.valueOf(free.getLocalPort()));
            System.setProperty("ipmi.port", String.valueOf(free.getLocalPort()));
        }
        Started.start();
        // a rack server polled at 500 W for the last two hours
        server = Rest.resource("Server", "vega", new Property("Virtual", Boolean.FALSE, 6), new Property("MachineType", "7870"),
                new Property("Model", "AC1"));
        // Seconds since the epoch; the server is polled for the two hours that end now.
        int now = (int) (System.currentTimeMillis() / 1000);
        Started.polled(server, now - 7200, now, 500f);
        // a server that can save power, a chassis, a cooling unit and an APC rack PDU discovered over SNMP
        Server saving = (Server) Started.db.getResourceData(Rest.resource("Server", "saver",
                new Property("Virtual", Boolean.FALSE, 6), new Property("MachineType", "7870"), new Property("Model", "AC1")), false);
        saving.getResourceCapabilities().setPowerSaverCapable(true);
        Started.db.setResourceData(saving);
        saver = saving.getMoid();
        chassis = Rest.resource("SystemChassis", "chassis1");
        crac = Rest.resource("CoolingUnit", "crac1");
        // Creates a simulated SNMP device at this loopback address, which the discovery on the
        // next line then probes.
        new host.SNMPDevice("apc-rack-pdu", "127.0.0.61");
        Started.host.discovery.discover(new String[] { "127.0.0.61" }, Started.host.discovery.snmpModules(), null);
        // Polls until discovery has stored the PDU with both outlet groups. The PDU is reached
        // through its SNMP access point and the accessedVia relation. Returning null means "keep
        // waiting".
        pdu = SNMPDevices.await(() -> {
            ResourceInstance sap = Started.db.getRSAPbyAccessInfo("snmp://127.0.0.61:161");
            ResourceInstance[] found = sap == null ? new ResourceInstance[0]
                    : Started.host.rcs.getRelatedResources(sap.getResourceReference(), "accessedVia", null);
            IPDU unit = found.length == 0 ? null : (IPDU) Started.db.getResourceData(found[0].getInternalId(), false);
            return unit != null && unit.getOutletGroups().length == 2 ? unit : null;
        });
        // Gives the first outlet group polled output power data, which the outlet and navigator
        // tests read.
        SNMPDevices.polled(pdu.getMoid(), pdu.getOutletGroups()[0].getMoid(), AbstractDataType.TYPE_AC_POWER_DATA_OUT);
    }

    /** The value of the drop-down's option with the label. */
    static String option(String page, String label) {
        // The label must be the option's whole text; the test fails, with the page as message,
        // when no option matches.
        Matcher option = Pattern.compile("<option value=\"(\\d+)\"[^>]*>" + label + "<").matcher(page);
        assertTrue(page, option.find());
        return option.group(1);
    }

    @Test
    public void settingsPageShowsAndSavesTheGlobalSettings() throws Exception {
        // Set directly so that the value the page shows is known before it is drawn.
        GlobalSettingsAccess.getInstance().setPriceKWh(0.25f);
        Browser user = new Browser();
        String page = user.page(user.open("/task?id=com.ibm.aem.console.aemSettings"));
        assertTrue(page, page.contains("name=\"settingsForm:priceKwhInputID\" value=\"0.25\""));
        // Applies the form with the price field changed to 0.3; the stored price is then read back
        // through the settings object.
        user.press(page, "settingsForm:aemSet_editApplyButton", "settingsForm:priceKwhInputID", "0.3");
        assertEquals(0.3f, GlobalSettingsAccess.getInstance().getPriceKWh(), 0.0001f);
    }

    @Test
    public void costCalculatorPricesTheChosenPeriodAndChecksItsTimes() throws Exception {
        Browser user = new Browser();
        String page = user.page(user.open("/task?id=com.ibm.aem.console.costCalculator&targets=" + server));
        assertTrue(page, page.contains(">vega</option>"));
        // 0.5 kWh is what 500 W gives over one hour.
        page = user.press(page, "costCalcForm:calcButton", "costCalcForm:timeCombo", "1");
        assertTrue(page, page.contains("0.5 kWh"));
        // a custom period: the end must come after the start
        String dialog = user.press(page, "costCalcForm:custTimeLink", "costCalcForm:_idcl", "costCalcForm:custTimeLink");
        DateFormat date = DateFormat.getDateInstance(DateFormat.MEDIUM);
        DateFormat time = DateFormat.getTimeInstance(DateFormat.MEDIUM);
        long minute = 60000L;
        Date start = new Date(System.currentTimeMillis() - 100 * minute);
        Date end = new Date(System.currentTimeMillis() - 40 * minute);
        // Start and end are swapped on purpose: start is 40 minutes ago and end 100 minutes ago,
        // which the dialog must refuse.
        String refused = user.press(dialog, "dialog:okID", "dialog:startDateInputID", date.format(end),
                "dialog:startTimeInputID", time.format(end), "dialog:endDateInputID", date.format(start),
                "dialog:endTimeInputID", time.format(start));
        assertTrue(refused, refused.contains("The end time must be later than the start time."));
        // The corrected window runs from 100 to 40 minutes ago: 60 minutes inside the polled two
        // hours, so 500 W again gives 0.5 kWh.
        page = user.press(refused, "dialog:okID", "dialog:startDateInputID", date.format(start),
                "dialog:startTimeInputID", time.format(start), "dialog:endDateInputID", date.format(end),
                "dialog:endTimeInputID", time.format(end));
        // The calculator page is drawn again in this session to get a form that holds the chosen
        // custom period.
        page = user.page("/faces/jsps/CostCalculator.jsp");
        page = user.press(page, "costCalcForm:calcButton");
        assertTrue(page, page.contains("0.5 kWh"));
    }

    @Test
    public void summaryPageLaysOutTheRegisteredCategoriesAndOpensTheirTasks() throws Exception {
        Browser user = new Browser();
        String page = user.page(user.open("/task?id=com.ibm.aem.console.aemSummary"));
        // Each registered category must appear as its own heading.
        for (String category : new String[] { "Status", "Monitor", "Manage", "Automate", "License" }) {
            assertTrue(page, page.contains("<h3>" + category + "</h3>"));
        }
        assertTrue(page, page.contains("No license was found."));
        String link = "aemSummaryForm:com_ibm_aem_console_summary_TrendDataSummaryTask";
        // Clicks the trend data task's link by name and _idcl; the form action of the answer shows
        // that the trend page opened.
        page = user.press(page, link, "aemSummaryForm:_idcl", link);
        assertTrue(page, page.contains("action=\"/ibm/console/faces/jsps/TrendData.jsp"));
    }

    @Test
    public void trendChartDrawsThePolledPower() throws Exception {
        Browser user = new Browser();
        String page = user.page(user.open("/task?id=com.ibm.aem.console.trendData&targets=" + server));
        page = user.press(page, "form1:showDataButton");
        // The chart comes as an inline PNG of at least 5000 base64 characters, with the server's
        // name as its alt text.
        assertTrue(page, Pattern.compile("<div id=\"form1:dataviewer1\"><img src=\"data:image/png;base64,[^\"]{5000,}\" alt=\"vega\"")
                .matcher(page).find());
        assertTrue(page, page.contains("<td>500.0</td>"));
    }

    @Test
    public void savingsCalculatorOnTheEnteredValuesChecksThem() throws Exception {
        Browser user = new Browser();
        String page = user.page(user.open("/task?id=com.ibm.aem.console.savingsCalculator&targets=" + saver));
        // Enters a period and 40% CPU utilization for the power-saving server.
        page = user.press(page, "savingsCalcForm:calcButton", "savingsCalcForm:timeCombo", "1", "savingsCalcForm:utilSpinner", "40");
        assertTrue(page, page.contains("CPU utilization: 40") && page.contains("Servers that support power saving: 1"));
        // 140 lies outside 0 to 100, so the utilization field's validation message is shown.
        page = user.press(page, "savingsCalcForm:calcButton", "savingsCalcForm:utilSpinner", "140");
        assertTrue(page, page.contains("Default: the value must be from 0.0 to 100.0."));
    }

    @Test
    public void meteringDeviceAndCoolingUnitPagesSaveWhatTheyMeterAndCool() throws Exception {
        Browser user = new Browser();
        String page = user.page(user.open("/task?id=com.ibm.aem.console.configureDevice&targets=" + pdu.getMoid()));
        long group = pdu.getOutletGroups()[0].getMoid();
        assertTrue(page, page.contains("Outlet groups of RackPDU-7"));
        // the image servlet serves an image of the bundle named (the bundles' device art is not in the repository: a console
        // image on the class path)
        String file = "/console-web/images/statusInformation_obj16.gif";
        // The image fetched through the servlet must match, byte for byte, the same file read from
        // the test class path.
        assertArrayEquals(getClass().getResourceAsStream(file).readAllBytes(),
                new URL(Browser.url("/ImageLoaderServlet?bundle=com.ibm.aem.vendor&file=" + file)).openStream().readAllBytes());
        // Presses the sensor table's edit task with the first outlet group selected.
        page = user.press(page, "form1:sensorListTable:task=com.ibm.aem.console.editSensor", "form1:sensorListTable:select", "" + group);
        assertTrue(page, page.contains(">Outlet group 1</span>"));
        // Chooses to meter resources and picks vega by the value of its option.
        page = user.press(page, "form1:okButton", "form1:resourceOptions", "resources", "form1:editSensorResourceChooser",
                option(page, "vega"));
        assertTrue(page, page.contains("<td>Outlet group 1</td><td>J1</td><td>vega</td>"));
        // The outlet group now refers to exactly the vega server.
        assertEquals(List.of(server), Started.db.getResourceData(group, false).getResourceReferences());
        page = user.page(user.open("/task?id=com.ibm.aem.console.configureCoolingDevice&targets=" + crac));
        assertTrue(page, page.contains(">crac1</span>"));
        // Setting the cooling unit's chooser to vega must leave vega as its only cooled reference.
        user.press(page, "coolConfigForm:okButton", "coolConfigForm:coolConfigTargetChooser", option(page, "vega"));
        assertEquals(List.of(server), ((CoolingUnit) Started.db.getResourceData(crac, false)).getCooledReferences());
    }

    @Test
    public void powerSavingRedundancyAndPropertiesPagesShowTheirResources() throws Exception {
        Browser user = new Browser();
        String refused = "The Active Energy Manager license has expired.";
        String page = user.page(user.open("/task?id=com.ibm.aem.console.powerSaving&targets=" + saver));
        // The row shows the saver's current mode and the mode offered, next to the licence refusal
        // text.
        assertTrue(page, page.contains("<td>saver</td><td>Static high performance</td><td>Static low power</td>") && page.contains(refused));
        page = user.page(user.open("/task?id=com.ibm.aem.console.powerRedundancy&targets=" + chassis));
        assertTrue(page, page.contains("checked=\"\" name=\"powerRedundancyForm:powerRedundancy5\" value=\"3\"") && page.contains(refused));
        page = user.page(user.open("/task?id=com.ibm.aem.console.aemProps&targets=" + pdu.getMoid()));
        // The PDU's power is shown with a thousands separator.
        assertTrue(page, page.contains("1,840 watts"));
    }

    @Test
    public void powerSavingOnSeveralTargetsOffersTheStaticModeOfOneBeforeARestrictedOne() throws Exception {
        Server restricted = (Server) Started.db.getResourceData(Rest.resource("Server", "restricted",
                new Property("Virtual", Boolean.FALSE, 6), new Property("MachineType", "7870"), new Property("Model", "AC1")), false);
        // The second target is only capable of restricted power saving; with both selected, the
        // page must still report static mode capable.
        restricted.getResourceCapabilities().setPSavRestrictedCapable(true);
        Started.db.setResourceData(restricted);
        Browser user = new Browser();
        String page = user.page(user.open("/task?id=com.ibm.aem.console.powerSaving&targets=" + saver + "," + restricted.getMoid()));
        assertTrue(page, page.contains("id=\"powerSavingForm:staticModeCapableData\">true<"));
    }

    @Test
    public void powerCappingPageShowsTheCapOfAPolledServerAndTheLicenceRefusal() throws Exception {
        // The IPMI simulator listens on the port chosen at class start.
        new host.IPMIDevice("127.0.0.63", Integer.getInteger("ipmi.port"), 450, 700, 3, 0); // cap range 350 to 700 W
        // a rack server as discovery stores it: accessed via an IPMI access point
        DevicePaths d = new DevicePaths();
        ResourceInstance capped = d.resource("Server", "DisplayName", "capped", "Virtual", Boolean.FALSE, "AccessState", "Unlocked");
        d.relate("accessedVia", capped, d.resource("RemoteServiceAccessPoint", "AccessType", "IPMI", "AccessInfo", "127.0.0.63"));
        d.integrate();
        long moid = capped.getInternalId();
        // Waits until the polled cap maximum of 700 W is stored before drawing the page that shows
        // it as the current cap value.
        SNMPDevices.await(() -> ((Server) Started.db.getResourceData(moid, false)).getPowerCapSettings().getPCapMax() == 700);
        Browser user = new Browser();
        String page = user.page(user.open("/task?id=com.ibm.aem.console.powerCapping&targets=" + moid));
        assertTrue(page, page.contains("name=\"powerCappingForm:currentCapValue\" value=\"700\"") && page.contains("<td>capped</td>")
                && page.contains("The Active Energy Manager license has expired."));
    }

    @Test
    public void applianceDiscoveryPageRunsTheApplianceDiscoveryOfTheEnteredAddress() throws Exception {
        // Simulated appliance at a second loopback address for the wizard to discover.
        new host.HA7Device("127.0.0.62");
        Browser user = new Browser();
        String wizard = "/faces/discovery/DiscoveryWizard.jsp?module=" + ApplianceConsoleDiscoveryModule.SERVER_MODULE_NAME;
        // open first, so that the session exists when page draws the wizard in it.
        user.open(wizard);
        String page = user.page(wizard);
        assertTrue(page, page.contains("<h2>Active Energy Manager appliance discovery</h2>"));
        user.press(page, "wizard:finish", "wizard:page:applianceAdvDiscUnicastWidget", "127.0.0.62");
        // Passes once a gateway with the entered address is stored; returning null means "keep
        // waiting".
        SNMPDevices.await(() -> {
            for (EnergyManagedResource gateway : Started.db.getAllResourceData(ResourceType.GATEWAY)) {
                if ("127.0.0.62".equals(((Gateway) gateway).getIPAddress())) return gateway;
            }
            return null;
        });
    }

    @Test
    public void policyWizardFromTheListCreatesAPolicyWhoseSaveTheLicenceRefuses() throws Exception {
        Browser user = new Browser();
        String page = user.page(user.open("/task?id=com.ibm.aem.console.powerPolicies&targets=" + server));
        // The list offers the create task as a button whose value is the task id.
        assertTrue(page, page.contains("value=\"com.ibm.aem.console.createPowerPolicy\">Create Power Policy</button>"));
        page = user.press(page, "form1:policiesListTable:task=com.ibm.aem.console.createPowerPolicy");
        assertTrue(page, page.contains("<li class=\"current\">Welcome</li>"));
        String wizard = "form1:energyPolicyEditorWizard_wizard:";
        // Two presses of next, with no name entered, stop on the Name step with the required-value
        // error.
        page = user.press(user.press(page, wizard + "action=next"), wizard + "action=next");
        assertTrue(page, page.contains("<li class=\"current\">Name</li>") && page.contains("Validation Error: Value is required."));
        page = user.press(page, wizard + "action=next", wizard + "namePanel:Name_nameField", "cap500");
        page = user.press(page, wizard + "action=next", wizard + "typePanel:policyTypeRadioButtons", "sysCap");
        page = user.press(page, wizard + "action=next", wizard + "settingsPanel:Power_Cap_Value", "500");
        // The summary step shows the entered name and type and an empty message area.
        assertTrue(page, page.contains(">cap500</span>") && page.contains(">System power capping</span>")
                && page.contains("<div id=\"messages\"></div>"));
        page = user.press(page, wizard + "action=finish");
        // the refused save keeps the wizard open on its summary
        assertTrue(page, page.contains("The Active Energy Manager license has expired.")
                && page.contains("<li class=\"current\">Summary</li>"));
        // The refused save stored no policy.
        assertTrue(AemConsoleActivator.getServices().getPowerPolicyService(true).getAllPolicies().isEmpty());
    }

    @Test
    public void meteringOffAndOnTasksSuspendAndResumePolling() throws Exception {
        Browser user = new Browser();
        // Opening a task address runs the task; the metering state is then read straight from the
        // database.
        user.open("/task?id=com.ibm.aem.console.meteringActiveOff&targets=" + pdu.getMoid());
        assertFalse(Started.db.getResourceData(pdu.getMoid(), false).isPollingActive());
        user.open("/task?id=com.ibm.aem.console.meteringActiveOn&targets=" + pdu.getMoid());
        assertTrue(Started.db.getResourceData(pdu.getMoid(), false).isPollingActive());
    }

    @Test
    public void outletOffConfirmedInItsDialogRunsTheWorkerOnTheServerService() throws Exception {
        // The first outlet of the first outlet group.
        long outlet = pdu.getOutletGroups()[0].getOutlets()[0].getMoid();
        StringBuffer log = new StringBuffer();
        // Collects the messages of the host.tasks logger, where the job reports its outcome.
        // StringBuffer is used because the job logs from another thread.
        Logger.getLogger("host.tasks").addHandler(new Handler() {
            public void publish(LogRecord record) { log.append(record.getMessage()).append('\n'); }

            public void flush() { }

            public void close() { }
        });
        Browser user = new Browser();
        String dialog = user.page(user.open("/task?id=com.ibm.aem.console.powerOutletOff&targets=" + outlet));
        // The confirm dialog shows the outlets' power before anything is switched.
        assertTrue(dialog, dialog.contains("The outlets used 786.239 watts"));
        user.press(dialog, "dialog:PowerOutletOffDialogOKButton");
        // the server service refuses: the APC outlet is not switchable (the job runs on a thread of its own)
        Started.await(() -> log.toString().contains("The outlet state command failed on Outlet 1 (" + outlet + ")"));
    }

    @Test
    public void navigatorGroupShowsItsMembersWithTheColumnsTheProviderComputes() throws Exception {
        Browser user = new Browser();
        user.open("/index.html");
        String row = "<tr><td>apc-rack-pdu</td><td>1840.0 watts</td><td>Full</td></tr>";
        String page = "";
        // the provider reads the last polled data of a member once the table shows it
        for (int i = 0; i < 10 && !page.contains(row); i++) {
            page = user.page("/group?id=AEM_PDUS&columns=AEM_AVG_INPUT_POWER,AEM_SUPPORT_LEVEL");
        }
        // The outlet group row must have both computed columns empty.
        assertTrue(page, page.contains(row) && page.contains("<tr><td>Outlet group 1</td><td></td><td></td></tr>"));
    }

    @Test
    public void welcomePageShowsTheReadinessTheStatusCheckComputes() throws Exception {
        Browser user = new Browser();
        user.open("/index.html");
        String page = user.page("/welcome");
        // The page must hold exactly one readiness block: splitting on its class name gives two
        // parts.
        assertTrue(page, page.contains("<div class=\"readiness\" data-state=\"1\"><h3><a href=\"task?id=com.ibm.aem.console.aemSummary\">"
                + "Active Energy Manager</a></h3><p>No license was found.</p>") && page.split("class=\"readiness\"").length == 2);
    }
}
