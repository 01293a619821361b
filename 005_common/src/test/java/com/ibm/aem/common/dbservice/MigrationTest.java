/*
 * Starts the host with an install location whose upgrade indicators file asks for migration from
 * an older release, and then checks how older resource shapes are migrated. The host consumes the
 * file at start, and the default metering flag in it leaves polling inactive. Resources are pushed
 * into the resource cache with the stored and relate helpers, which GroupsTest also uses.
 * Migration is triggered by reading a resource through db: a rack gains assignedTo links to the
 * servers its frames contain, and a gateway's cooling device turns into a cooling unit that takes
 * over its links while the box that contained it goes away.
 */
package com.ibm.aem.common.dbservice;

import static com.ibm.aem.common.Started.await;
import static com.ibm.aem.common.Started.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ibm.aem.common.Started;
import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.RelationshipInstance;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceReference;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** An upgrade indicators file in the install location makes the start migrate older resources: a rack gets its servers assigned, a gateway's cooling device becomes a cooling unit. */
public class MigrationTest {
    /**
     * Creates an instance that uses name as both of its identifying strings and adds it under its
     * type key; the returned reference gets its internal id only when the collection is pushed to
     * the cache.
     */
    static ResourceReference stored(ResourceCollection collection, String name, String type) throws Exception {
        ResourceInstance resource = new ResourceInstance(name, name, type);
        collection.addResourceInstance(type, resource);
        return resource;
    }

    /**
     * The relationship is stored under its type as key and carries no id of its own.
     */
    static void relate(ResourceCollection collection, ResourceReference source, String type, ResourceReference target) {
        RelationshipInstance relationship = new RelationshipInstance(null, type);
        relationship.setSourceReference(source);
        relationship.setTargetReference(target);
        collection.addRelationshipInstance(type, relationship);
    }

    @Test
    public void upgradeIndicatorsMigrateRacksAndCoolingDevices() throws Exception {
        // A directory made unique by the process id keeps runs that happen at the same time from
        // sharing an indicators file.
        File install = new File("target/test-install-" + ProcessHandle.current().pid());
        install.mkdirs();
        File indicators = new File(install, "AEM_indicators.properties");
        // The upgrade flag asks for migration from the older release; defaultMeteringActive=false
        // is what the polling check below relies on.
        Files.write(indicators.toPath(), "com.ibm.aem.upgrade.from41=true\ncom.ibm.aem.defaultMeteringActive=false\n".getBytes());
        // Start is given the install location as a key and value pair so it finds the indicators
        // file there.
        Started.start("com.ibm.aem.install.location", install.getPath());
        // The file is gone after start, so a later start will not migrate again.
        assertFalse(indicators.exists());
        assertFalse(GlobalSettingsAccess.getInstance().getPollingActive());

        // An older rack: it contains a frame that contains an energy-managed server.
        ResourceReference server = Started.host.rcs.getResource(new ResourceReference(Started.server("old1", "7870", "AC1").getMoid(), "Server", null));
        ResourceCollection older = new ResourceCollection();
        ResourceReference rack = stored(older, "rack", "Rack");
        ResourceReference frame = stored(older, "frame", "PhysicalFrame");
        relate(older, rack, "contains", frame);
        relate(older, frame, "contains", server);
        Started.host.rcs.updateResourceCollection(older);

        // Reading the rack through db is what migrates it; the assignedTo query right after
        // depends on that read having finished.
        db.getResourceData(rack.getInternalId(), false);
        ResourceReference[] assigned = Started.host.rcs.getRelatedReferences(rack, "assignedTo", "Server");
        assertEquals(1, assigned.length);
        // The one assigned server must be the one the frame contains, found through two levels of
        // contains.
        assertEquals(server.getInternalId(), assigned[0].getInternalId());

        // An older gateway uses a cooling device, which an energy-managed box contains and which contains a sensor.
        older = new ResourceCollection();
        ResourceReference gateway = stored(older, "gateway", "OperatingSystem");
        ResourceReference box = stored(older, "box", "GenericNetworkDevice");
        // The cooling device is given a display name and a device id, which the other resources
        // here do not get.
        ResourceInstance crac = new ResourceInstance("crac", "crac", "CoolingDevice");
        crac.setProperty(new Property("DisplayName", "crac"));
        crac.setProperty(new Property("DeviceID", "crac 127.0.0.9"));
        older.addResourceInstance("CoolingDevice", crac);
        ResourceReference sensor = stored(older, "inlet", "NumericSensor");
        // Both the gateway and the box get a service of their own, of service type AEMServiceData.
        for (ResourceReference provider : new ResourceReference[] { gateway, box }) {
            ResourceInstance service = new ResourceInstance("aem", "aem", "EnergyManagementService");
            service.setProperty(new Property("ServiceType", "AEMServiceData"));
            older.addResourceInstance("EnergyManagementService", service);
            relate(older, provider, "provides", service);
        }
        relate(older, gateway, "uses", crac);
        relate(older, box, "contains", crac);
        relate(older, crac, "contains", sensor);
        Started.host.rcs.updateResourceCollection(older);

        db.getResourceData(gateway.getInternalId(), false); // migrated on its first read, which may be on another thread
        // Polls until the sensor is contained by a cooling unit and the box can no longer be read
        // from the cache.
        await(() -> {
            try {
                return Started.host.rcs.getRelatedReferences(sensor, "contains", "CoolingUnit").length == 1
                        && Started.host.rcs.getResource(box) == null; // its links moved to the cooling unit, it goes
            } catch (ResourceCachingException e) {
                // The lambda cannot throw the checked caching exception, so it is rethrown
                // unchecked and fails the wait.
                throw new IllegalStateException(e);
            }
        });
    }
}
