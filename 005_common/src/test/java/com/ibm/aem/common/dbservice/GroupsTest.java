package com.ibm.aem.common.dbservice;

import static com.ibm.aem.common.Started.await;
import static com.ibm.aem.common.Started.db;
import static org.junit.Assert.assertEquals;

import com.ibm.aem.common.Started;
import com.ibm.aem.common.resource.CostCalculatorI;
import com.ibm.aem.common.resource.EnergyManagedResource.ResourceType;
import com.ibm.aem.common.resource.Group;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.util.BooleanOrUnknown;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.RelationshipInstance;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import com.ibm.usmi.services.group.IGroup;

import java.util.Arrays;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/** Groups read and changed through the group service; "hosts" relationships bring the hosted server into the energy manager. */
public class GroupsTest {
    @BeforeClass
    public static void start() throws Exception {
        Started.start();
    }

    @Test
    public void groupsThroughTheGroupService() throws Exception {
        IGroup energy = Started.host.groups.getByGroupID("AEM_GROUPS"); // defined by the console at start
        // The AEM_GROUPS group's object id is the energy group moid that the db service reports.
        assertEquals(energy.getObjectID(), db.getAEMGroupMoid());

        long first = Started.server("rack1-a", "7870", "AC1").getMoid();
        long second = Started.server("rack1-b", "7870", "AC1").getMoid();
        IGroup row = Started.host.groups.createGroup("ROW1", "Row 1");
        Started.host.groups.addMember(row, first);
        Started.host.groups.addMember(row, second);

        Group group = db.getGroupByName("Row 1", Locale.ENGLISH);
        assertEquals(row.getObjectID(), group.getMoid());
        // Comparing lists also checks that members come back in the order they were added.
        assertEquals(Arrays.asList(first, second), group.getMemberMoids());
        assertEquals(0f, group.getPriceKWh(), 0f); // the global price, as the group has none

        group.setPriceKWh(0.25f);
        // With false, only the group row is written. Members keep their price until the call with
        // true below.
        db.setResourceData(group, false);
        assertEquals(0.25f, db.getGroup(row.getObjectID(), true).getPriceKWh(), 0f);
        db.setResourceData(group, true); // to the members
        // The member is read as a CostCalculatorI to check that the group's price was copied to
        // it.
        assertEquals(0.25f, ((CostCalculatorI) db.getResourceData(second, false)).getPriceKWh(), 0f);
    }

    @Test
    public void hostsRelationshipBringsInTheHostedServer() throws Exception {
        Server frame = Started.server("frame", "8233", "E8B");
        // The frame is stored with this flag before any relationship naming it arrives.
        frame.getResourceCapabilities().setPerPartitionPowerManageable(BooleanOrUnknown.KNOWNTRUE);
        db.setResourceData(frame);
        ResourceInstance partition = new ResourceInstance("lpar1", "lpar1", "Server");
        partition.setProperty(new Property("Virtual", Boolean.TRUE, 6));
        ResourceCollection collection = new ResourceCollection();
        collection.addResourceInstance("Server", partition);
        Started.host.rcs.updateResourceCollection(collection);
        long lpar = partition.getInternalId();
        // A virtual server with no relationship has no energy manager type yet.
        assertEquals(ResourceType.UNKNOWN, db.getResourceTypeFromCache(lpar));

        // one batch: first a relationship between two servers known already, then the partition's
        collection = new ResourceCollection();
        ResourceReference known = new ResourceReference(Started.server("known", "7870", "AC1").getMoid(), "Server", "known");
        for (ResourceReference hosted : new ResourceReference[] { known, partition }) {
            RelationshipInstance hosts = new RelationshipInstance(null, "hosts");
            hosts.setSourceReference(new ResourceReference(frame.getMoid(), "Server", "frame"));
            hosts.setTargetReference(hosted);
            // Keys carry the target's internal id, so the two relationships in one collection do
            // not share a key.
            collection.addRelationshipInstance("hosts-" + hosted.getInternalId(), hosts);
        }
        Started.host.rcs.updateResourceCollection(collection);
        // The type is set after the update returns, so the check polls for up to 30 s.
        await(() -> db.getResourceTypeFromCache(lpar) == ResourceType.VIRTUAL_SERVER);
    }
}
