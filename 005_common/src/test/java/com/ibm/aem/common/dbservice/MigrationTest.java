package com.ibm.aem.common.dbservice;

import static com.ibm.aem.common.Started.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ibm.aem.common.Started;
import com.ibm.sysmgmt.resource.collection.RelationshipInstance;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceReference;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** An upgrade indicators file in the install location makes the start migrate older resources: a rack gets its servers assigned. */
public class MigrationTest {
    /**
     * The new instance is returned as a ResourceReference, so it can be related before the
     * collection is sent.
     */
    private static ResourceReference stored(ResourceCollection collection, String name, String type) throws Exception {
        ResourceInstance resource = new ResourceInstance(name, name, type);
        collection.addResourceInstance(type, resource);
        return resource;
    }

    private static void relate(ResourceCollection collection, ResourceReference source, String type, ResourceReference target) {
        RelationshipInstance relationship = new RelationshipInstance(null, type);
        relationship.setSourceReference(source);
        relationship.setTargetReference(target);
        collection.addRelationshipInstance(type, relationship);
    }

    @Test
    public void upgradeIndicatorsMigrateRacks() throws Exception {
        // The process id keeps the install folder apart from other test JVMs.
        File install = new File("target/test-install-" + ProcessHandle.current().pid());
        install.mkdirs();
        File indicators = new File(install, "AEM_indicators.properties");
        // The file holds the upgrade indicator and the metering default. The asserts below check
        // that the start used both.
        Files.write(indicators.toPath(), "com.ibm.aem.upgrade.from41=true\ncom.ibm.aem.defaultMeteringActive=false\n".getBytes());
        Started.start("com.ibm.aem.install.location", install.getPath());
        // The start deletes the indicators file once it has read it.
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

        // The rack is read through the db service before its assignedTo servers are checked.
        db.getResourceData(rack.getInternalId(), false);
        // The server two levels down (rack contains frame, frame contains server) must be assigned
        // to the rack directly.
        ResourceReference[] assigned = Started.host.rcs.getRelatedReferences(rack, "assignedTo", "Server");
        assertEquals(1, assigned.length);
        assertEquals(server.getInternalId(), assigned[0].getInternalId());
    }
}
