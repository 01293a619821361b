/*
 * Starts the host with a data directory named after this process's ID, so separate test JVMs do
 * not share files. The bundle's start work runs on its own, so the test polls for up to 60
 * seconds, every 200 ms, until the events and polling stats tables exist in schema AEM. It then
 * asserts that both tables exist and that the bundle context holds a reference to each of the
 * three service interfaces.
 */
package com.ibm.aem.common;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.aem.common.database.TableCreator;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.ConnectionFactory;
import com.ibm.aem.common.license.AEMLicenseServiceI;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.IRestCompatibilitiesService;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.BundleContext;

/** The host starts the common bundle; its tables and services are there. */
public class HostStartTest {
    @BeforeClass
    public static void startHost() throws Exception {
        System.setProperty("host.dataDir", "target/test-host-" + ProcessHandle.current().pid());
        host.Host.start();
    }

    private static boolean tableExists(String qualifiedName) throws Exception {
        // The connection is borrowed from ConnectionFactory and pushed back in finally, even when
        // the metadata query throws.
        Connection conn = ConnectionFactory.popConnection();
        // The tables match if the metadata query returns at least one row for that exact name in
        // schema AEM.
        try (ResultSet tables = conn.getMetaData().getTables(null, "AEM", qualifiedName, null)) {
            return tables.next();
        } finally {
            ConnectionFactory.pushConnection(conn);
        }
    }

    @Test
    public void startCreatesTablesAndRegistersServices() throws Exception {
        long deadline = System.currentTimeMillis() + 60000;
        // Loop until both tables exist or the deadline passes. The asserts after it report which
        // table is missing.
        while (!(tableExists(TableCreator.AEM_EVENTS_TABLE_NAME) && tableExists(TableCreator.AEM_POLLING_STATS_TABLE))
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
        }
        assertTrue(tableExists(TableCreator.AEM_EVENTS_TABLE_NAME));
        assertTrue(tableExists(TableCreator.AEM_POLLING_STATS_TABLE));

        BundleContext context = Activator.getDefault().getBundleContext();
        for (Class<?> service : new Class<?>[] { AemDBServiceI.class, AEMLicenseServiceI.class, IRestCompatibilitiesService.class }) {
            assertNotNull(service.getName(), context.getServiceReference(service.getName()));
        }
    }
}
