package scratch;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.Started;
import com.ibm.aem.common.resource.*;
import com.ibm.sysmgmt.resource.collection.*;
import org.junit.Test;

public class ScratchTest {
    @Test
    public void poke() throws Exception {
        Started.start();
        ResourceInstance server = new ResourceInstance("srv1", "Server One", "Server");
        server.setProperty(new Property("Virtual", Boolean.FALSE, 6));
        server.setProperty(new Property("MachineType", "8233"));
        server.setProperty(new Property("Model", "E8B"));
        ResourceCollection c = new ResourceCollection();
        c.addResourceInstance("Server", server);
        Activator.getResourceCachingService().updateResourceCollection(c);
        long moid = server.getInternalId();
        EnergyManagedResource emr = Started.db.getResourceData(moid, false);
        System.out.println("EMR: " + emr + " type=" + (emr == null ? null : emr.getType()));
        Server srv = (Server) emr;
        srv.getResourceCapabilities().setPowerSaverCapable(true);
        PowerSaverSettings ps = new PowerSaverSettings(moid); ps.setStaticPowerSaverEnabled(true); srv.setPowerSaverSettings(ps);
        PowerCapSettings pc = new PowerCapSettings(moid); pc.setPCap(300); pc.setPCapState(PowerCapSettings.PowerCapState.ENABLED); srv.setPowerCapSettings(pc);
        Started.db.setResourceData(srv);
        emr = Started.db.getResourceData(moid, false);
        System.out.println("PSAV " + Started.db.getPowerSaverSettings(moid) + " PCAP " + Started.db.getPowerCapSettings(moid));
        if (emr != null) {
            Server s = (Server) emr;
            System.out.println("caps: " + s.getResourceCapabilities() + " mt=" + emr.getMachineType() + " model=" + emr.getModel() + " price=" + ((CostCalculatorI) emr).getPriceKWh());
        }
        for (ResourceInstance r : Activator.getResourceCachingService().getResources(new ResourceListCriteria(null)))
            System.out.println("RCS: " + r.getResourceType() + " " + r.getInternalId() + " " + java.util.Arrays.toString(r.getProperties()));
    }
}
