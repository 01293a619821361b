package host;

import com.ibm.dpsm.api.data.ElementID;
import com.ibm.dpsm.api.data.InvalidIDException;
import com.ibm.dpsm.api.data.PowerSaverMode;
import com.ibm.dpsm.api.ops.CECManagement;
import com.ibm.dpsm.api.ops.ProcessorPoolManagement;
import com.ibm.dpsm.api.ops.VirtualServerManagement;
import com.ibm.dpsm.api.remote.IPSMAPIService;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.usmi.services.manageableelement.IManageableElement;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for the platform's POWER systems management service: it knows the POWER systems in the resource cache
 * managed by it (PlatformManagerType DPSM; element id = Guid) and the partitions they host, holds the power saver
 * mode of each partition and processor pool it manages (none until set), and hands out its managers
 * (host.DpsmCECManagement, DpsmVirtualServerManagement, DpsmProcessorPoolManagement).
 */
public class DpsmSystems implements IPSMAPIService {
    private final ResourceCachingService rcs;
    private final Map<Class<?>, Object> managers = new HashMap<Class<?>, Object>();
    private final Map<String, PowerSaverMode> modes = new HashMap<String, PowerSaverMode>();

    public DpsmSystems(ResourceCachingService rcs) {
        this.rcs = rcs;
        managers.put(CECManagement.class, new DpsmCECManagement(this));
        managers.put(VirtualServerManagement.class, new DpsmVirtualServerManagement(this));
        managers.put(ProcessorPoolManagement.class, new DpsmProcessorPoolManagement(this));
    }

    public Object manager(Class<?> managerType) { return managers.get(managerType); }

    public Object getManager(IManageableElement element, Class<?> managerType) { return managers.get(managerType); }

    public Object getManager(IManageableElement element, Class<?> managerType, String user) { return managers.get(managerType); }

    public ElementID getElementID(String guid) throws InvalidIDException {
        resource(new ElementID(guid));
        return new ElementID(guid);
    }

    /** The cached resource of a system or partition this service manages. */
    ResourceInstance resource(ElementID id) throws InvalidIDException {
        try {
            ResourceInstance[] found = rcs.getResources(new ResourceListCriteria("Server", null,
                    "Guid='" + id + "' && PlatformManagerType='DPSM'"));
            if (found.length > 0) return found[0];
        } catch (Exception e) {
            throw new InvalidIDException("No managed element " + id + ": " + e);
        }
        throw new InvalidIDException("No managed element " + id);
    }

    /** The partitions a system hosts. */
    ResourceInstance[] partitions(ElementID cec) throws InvalidIDException {
        try {
            return rcs.getRelatedResources(resource(cec).getResourceReference(), "hosts", "Server");
        } catch (InvalidIDException e) {
            throw e;
        } catch (Exception e) {
            throw new InvalidIDException("No partitions of " + cec + ": " + e);
        }
    }

    /** The power saver mode held for a partition or (by its system's id) processor pool. */
    public synchronized PowerSaverMode mode(String id) { return modes.getOrDefault(id, PowerSaverMode.NONE); }

    synchronized void mode(ElementID id, PowerSaverMode mode) throws InvalidIDException {
        resource(id);
        modes.put(id.toString(), mode);
    }
}
