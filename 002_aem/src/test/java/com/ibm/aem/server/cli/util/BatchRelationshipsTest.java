/*
 * Feeds relationship properties to BatchRelationships.processRelationshipProperties, which returns
 * 0 or 1 and writes its messages to the given writer, against a PDU that a simulated SNMP agent on
 * loopback reports. Numbered entries name a power unit and an outlet group or single outlet, and
 * either a target resource or Remove. A first batch creates the logical target and links two
 * groups to it. A second batch mixes removals with an entry that names a group that does not
 * exist, and the test checks that the valid removals still apply while the run reports failure.
 */
package com.ibm.aem.server.cli.util;

import static com.ibm.aem.server.devicediscovery.SNMPDevices.await;
import static com.ibm.aem.server.devicediscovery.SNMPDevices.db;
import static com.ibm.aem.server.devicediscovery.SNMPDevices.discover;
import static org.junit.Assert.assertEquals;

import com.ibm.aem.common.resource.IPDU;
import com.ibm.aem.common.resource.PowerUnitOutletGroup;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.junit.Test;

/** Batch relationships from a properties file tie outlet groups of a discovered PDU to a logical resource, made and then named. */
public class BatchRelationshipsTest {
    @Test
    public void outletGroupsReferenceTheResource() throws Exception {
        // The discovered PDU's moid is the key used to read it and its outlet groups from the
        // database.
        long moid = discover("eaton-switched", "127.0.0.24").getMoid();
        // Discovery fills in outlet groups after it returns, so the test polls until all three are
        // present and keeps that snapshot for looking up group moids.
        IPDU pdu = await(() -> { IPDU p = (IPDU) db().getResourceData(moid, false); return p.getOutletGroups().length == 3 ? p : null; });
        Properties props = new Properties();
        // Entry 1 names a group and sets Logical so that the target is created as a logical
        // resource; entry 2 names a single outlet, which the assertions below expect to land on
        // the group that holds it.
        props.load(new StringReader("com.ibm.aem.resourceReference.1.PowerUnit=eaton-switched\n"
                + "com.ibm.aem.resourceReference.1.OutletGroup=Outlet group 2\n"
                + "com.ibm.aem.resourceReference.1.TargetResource=toaster\n"
                + "com.ibm.aem.resourceReference.1.Logical=true\n"
                + "com.ibm.aem.resourceReference.2.PowerUnit=eaton-switched\n"
                + "com.ibm.aem.resourceReference.2.Outlet=Outlet 17\n"
                + "com.ibm.aem.resourceReference.2.TargetResource=toaster\n"));
        StringWriter out = new StringWriter();
        // 0 means every entry was applied; the writer's text is passed as the assertion message so
        // a failure shows what went wrong.
        assertEquals(out.toString(), 0, BatchRelationships.processRelationshipProperties(props, Locale.ENGLISH, new PrintWriter(out)));
        // The name toaster resolves to a moid only because the batch created it.
        long toaster = db().getMoidForName("toaster");
        for (short index : new short[] { 1, 2 }) { // groups 2 and 3
            // Group indexes start at 0, so index 1 is Outlet group 2. The group's references are
            // then reread from the database by its moid, since the earlier snapshot was taken
            // before the batch ran.
            PowerUnitOutletGroup group = Arrays.stream(pdu.getOutletGroups()).filter(g -> g.getIndex() == index).findFirst().get();
            assertEquals(List.of(toaster), db().getResourceData(group.getMoid(), false).getResourceReferences());
        }
        props.clear(); // entry 2 names no such group: entry 3 is still removed, and the run fails
        props.load(new StringReader("com.ibm.aem.resourceReference.1.PowerUnit=eaton-switched\n"
                + "com.ibm.aem.resourceReference.1.OutletGroup=Outlet group 2\n"
                + "com.ibm.aem.resourceReference.1.Remove=true\n"
                + "com.ibm.aem.resourceReference.2.PowerUnit=eaton-switched\n"
                + "com.ibm.aem.resourceReference.2.OutletGroup=Outlet group 9\n"
                + "com.ibm.aem.resourceReference.2.TargetResource=toaster\n"
                + "com.ibm.aem.resourceReference.3.PowerUnit=eaton-switched\n"
                + "com.ibm.aem.resourceReference.3.OutletGroup=Outlet group 3\n"
                + "com.ibm.aem.resourceReference.3.Remove=true\n"));
        // A return of 1 reports that at least one entry (here the unknown Outlet group 9) failed.
        assertEquals(out.toString(), 1, BatchRelationships.processRelationshipProperties(props, Locale.ENGLISH, new PrintWriter(out)));
        // Index 2 is Outlet group 3, the group that entry 3 removed.
        PowerUnitOutletGroup group3 = Arrays.stream(pdu.getOutletGroups()).filter(g -> g.getIndex() == 2).findFirst().get();
        // An empty list shows that the removal after the failing entry still ran.
        assertEquals(List.of(), db().getResourceData(group3.getMoid(), false).getResourceReferences());
    }
}
