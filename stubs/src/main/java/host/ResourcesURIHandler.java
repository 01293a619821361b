package host;

import com.ibm.usmi.kernel.remoteinterfaces.rest.external.AbstractURIHandler;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.IExtendedResourceServiceURIHandler;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

/*
 * Stand-in for the platform's REST resources root: resources/{type}/{oids}/{extension} (oids comma-separated) hands
 * the request to the extended-resource handler the bundles declare under that extension name, told the resources,
 * their type and this handler (whose request it takes over).
 */
@Path("resources")
public class ResourcesURIHandler extends AbstractURIHandler {
    /** The extended-resource handlers of the bundles: { extension name, handler class }. */
    static final String[][] EXTENSIONS = {
        { "energypolicies", "com.ibm.aem.server.rest.energypolicies.EnergyPoliciesURIHandler" },
        { "powercap", "com.ibm.aem.server.rest.powercap.PowerCapURIHandler" },
        { "powersavings", "com.ibm.aem.server.rest.powersavings.PowerSaverURIHandler" },
        { "energyproperties", "com.ibm.aem.server.rest.energyproperties.EnergyPropertiesURIHandler" },
        { "energyconfigurationsettings", "com.ibm.aem.server.rest.energyconfigurationsettings.EnergyConfigurationSettingsURIHandler" },
        { "energysavings", "com.ibm.aem.common.rest.savingscalculator.SavingsCalculatorURIHandler" },
        { "meteringdevices", "com.ibm.aem.common.rest.meteringdevices.MeteringDevicesURIHandler" },
        { "coolingdevices", "com.ibm.aem.common.rest.coolingdevices.CoolingDevicesURIHandler" },
    };

    @Path("{type}/{oids}/{extension}")
    public Object getExtension(@PathParam("type") String type, @PathParam("oids") String oids,
            @PathParam("extension") String extension) throws Exception {
        for (String[] entry : EXTENSIONS) {
            if (entry[0].equals(extension)) {
                List<Long> oidList = new ArrayList<Long>();
                try {
                    for (String oid : oids.split(",")) {
                        oidList.add(Long.valueOf(oid.trim()));
                    }
                } catch (NumberFormatException e) {
                    throw new WebApplicationException(Response.Status.BAD_REQUEST);
                }
                IExtendedResourceServiceURIHandler handler = (IExtendedResourceServiceURIHandler)
                        Class.forName(entry[1]).getDeclaredConstructor().newInstance();
                handler.setRootResourceInfo(oidList, type, this);
                return handler;
            }
        }
        throw new WebApplicationException(Response.Status.NOT_FOUND);
    }
}
