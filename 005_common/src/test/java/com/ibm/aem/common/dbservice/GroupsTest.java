/*
 * Runs against a host started once for the class and checks how the energy manager's database
 * layer (db) follows the host's group service and resource cache (Started.host.groups and
 * Started.host.rcs). Groups created there are read back as Group objects; prices are written to
 * the group alone or also to its members. Relationship batches pushed through
 * updateResourceCollection change what the cache reports: "hosts" relationships turn a partition
 * into a virtual server, "contains" limits which sensors the properties listing shows, and
 * metering units put metered servers into a data center group. The listed helper turns any
 * ResourceListCriteria into internal ids so the tests can assert membership.
 */
package com.ibm.aem.common.dbservice;

import static com.ibm.aem.common.Started.await;
import static com.ibm.aem.common.Started.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.aem.common.Started;
import com.ibm.aem.common.resource.CostCalculatorI;
import com.ibm.aem.common.resource.EnergyManagedResource.ResourceCriteria;
import com.ibm.aem.common.resource.EnergyManagedResource.ResourceType;
import com.ibm.aem.common.resource.Group;
import com.ibm.aem.common.resource.ResourceCapabilities.SupportLevel;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.util.BooleanOrUnknown;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.RelationshipInstance;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import com.ibm.usmi.services.group.IGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/** Groups read and changed through the group service; "hosts" relationships bring the hosted server into the energy manager. */
public class GroupsTest {
    @BeforeClass
    public static void start() throws Exception {
        Started.start();
    }

    /**
     * Asks the resource cache for the references that match the criteria and keeps each one's
     * internal id, in the order the cache returns them.
     */
    private static List<Long> listed(ResourceListCriteria criteria) throws Exception {
        List<Long> moids = new ArrayList<Long>();
        for (ResourceReference resource : Started.host.rcs.getResourceReferences(criteria)) {
            moids.add(resource.getInternalId());
        }
        return moids;
    }

    @Test
    public void groupsThroughTheGroupService() throws Exception {
        IGroup energy = Started.host.groups.getByGroupID("AEM_GROUPS"); // defined by the console at start
        // The group's object id must match the moid that the database keeps for the energy
        // manager's group.
        assertEquals(energy.getObjectID(), db.getAEMGroupMoid());

        long first = Started.server("rack1-a", "7870", "AC1").getMoid();
        long second = Started.server("rack1-b", "7870", "AC1").getMoid();
        IGroup row = Started.host.groups.createGroup("ROW1", "Row 1");
        Started.host.groups.addMember(row, first);
        Started.host.groups.addMember(row, second);

        Group group = db.getGroupByName("Row 1", Locale.ENGLISH);
        assertEquals(row.getObjectID(), group.getMoid());
        // Members come back as moids, in the order addMember added them.
        assertEquals(Arrays.asList(first, second), group.getMemberMoids());
        assertEquals(0f, group.getPriceKWh(), 0f); // the global price, as the group has none

        group.setPriceKWh(0.25f);
        // With false the price is stored on the group only; the second server's own price is
        // checked only after the call with true.
        db.setResourceData(group, false);
        assertEquals(0.25f, db.getGroup(row.getObjectID(), true).getPriceKWh(), 0f);
        db.setResourceData(group, true); // to the members
        assertEquals(0.25f, ((CostCalculatorI) db.getResourceData(second, false)).getPriceKWh(), 0f);
    }

    @Test
    public void hostsRelationshipBringsInTheHostedServer() throws Exception {
        Server frame = Started.server("frame", "8233", "E8B");
        // The frame is marked as able to manage power per partition and stored, which sets up the
        // partition to be typed as virtual once it is hosted.
        frame.getResourceCapabilities().setPerPartitionPowerManageable(BooleanOrUnknown.KNOWNTRUE);
        db.setResourceData(frame);
        ResourceInstance partition = new ResourceInstance("lpar1", "lpar1", "Server");
        partition.setProperty(new Property("Virtual", Boolean.TRUE, 6));
        ResourceCollection collection = new ResourceCollection();
        collection.addResourceInstance("Server", partition);
        // The partition's internal id is read only after this update, so the id is taken from the
        // collection push.
        Started.host.rcs.updateResourceCollection(collection);
        long lpar = partition.getInternalId();
        // Before any hosts relationship the partition, although marked virtual, is not yet typed
        // in the cache.
        assertEquals(ResourceType.UNKNOWN, db.getResourceTypeFromCache(lpar));

        // one batch: first a relationship between two servers known already, then the partition's
        collection = new ResourceCollection();
        ResourceReference known = new ResourceReference(Started.server("known", "7870", "AC1").getMoid(), "Server", "known");
        // known comes first, so the batch opens with a relationship between two servers that are
        // already stored; the partition's relationship must still take effect after it.
        for (ResourceReference hosted : new ResourceReference[] { known, partition }) {
            RelationshipInstance hosts = new RelationshipInstance(null, "hosts");
            hosts.setSourceReference(new ResourceReference(frame.getMoid(), "Server", "frame"));
            hosts.setTargetReference(hosted);
            // Keys are made unique by the hosted resource's internal id, so each relationship
            // keeps its own entry in the collection.
            collection.addRelationshipInstance("hosts-" + hosted.getInternalId(), hosts);
        }
        Started.host.rcs.updateResourceCollection(collection);
        // Typing happens after the update returns, so the test waits until the cache reports the
        // partition as a virtual server.
        await(() -> db.getResourceTypeFromCache(lpar) == ResourceType.VIRTUAL_SERVER);
    }

    @Test
    public void propertiesListTheSensorsOfEnergyManagedServers() throws Exception {
        Server server = Started.server("sensed", "7870", "AC1");
        // A SUPPORTED support level makes this server energy-managed, so the sensor it contains is
        // expected in the listing.
        server.getResourceCapabilities().setSupportLevel(SupportLevel.SUPPORTED);
        db.setResourceData(server);
        ResourceReference managed = new ResourceReference(server.getMoid(), "Server", "sensed");
        ResourceCollection collection = new ResourceCollection();
        ResourceReference inlet = MigrationTest.stored(collection, "inlet", "NumericSensor");
        MigrationTest.relate(collection, managed, "contains", inlet);
        ResourceReference other = MigrationTest.stored(collection, "other", "NumericSensor");
        // This sensor is contained by a chassis that nothing here makes energy-managed, so it must
        // stay out of the listing.
        MigrationTest.relate(collection, MigrationTest.stored(collection, "chassis", "Chassis"), "contains", other);
        Started.host.rcs.updateResourceCollection(collection);
        List<Long> shown = listed(db.getResourceListCriteria(ResourceCriteria.LIST_CRITERIA_TYPE_PROPERTIES));
        assertTrue(shown.contains(inlet.getInternalId()));
        assertFalse(shown.contains(other.getInternalId()));
    }

    @Test
    public void dataCenterGroupHoldsWhatItsMeteringUnitsMeter() throws Exception {
        ResourceReference metered = new ResourceReference(Started.server("metered", "7870", "AC1").getMoid(), "Server", "metered");
        IGroup dataCenter = Started.host.groups.createGroup("DC1", "Data center 1");
        ResourceCollection collection = new ResourceCollection();
        ResourceReference meteringUnit = MigrationTest.stored(collection, "mu", "PortController");
        ResourceReference sensor = MigrationTest.stored(collection, "mu-power", "NumericSensor");
        MigrationTest.relate(collection, meteringUnit, "controls", sensor);
        // Chain from the unit to the server: the metering unit controls a sensor, and the sensor
        // applies to the metered server.
        MigrationTest.relate(collection, sensor, "appliesTo", metered);
        Started.host.rcs.updateResourceCollection(collection);
        // Only the metering unit joins the group; the server never becomes a member itself.
        Started.host.groups.addMember(dataCenter, meteringUnit.getInternalId());
        // The first criteria of the DC1 filter is expected to reach the metered server through the
        // unit's relationships.
        List<Long> members = listed(CriteriaAccess.getDataCenterGroupFilter("DC1").getResourceListCriteria().get(0));
        assertTrue(members.contains(metered.getInternalId()));
    }
}
