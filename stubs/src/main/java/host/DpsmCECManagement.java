package host;

import com.ibm.dpsm.api.data.ElementID;
import com.ibm.dpsm.api.data.IPMIPassThruResponse;
import com.ibm.dpsm.api.data.InvalidIDException;
import com.ibm.dpsm.api.data.ProcessorType;
import com.ibm.dpsm.api.data.PropertySet;
import com.ibm.dpsm.api.keys.LPARProperty;
import com.ibm.dpsm.api.ops.CECManagement;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;

/*
 * Stand-in for the platform's POWER systems manager, a system's operations: the power saver mode and processor
 * type (dedicated) of each partition it hosts, and IPMI pass-through to its service processor (host.IpmiPassThru,
 * to the system's IPMI access point).
 */
public class DpsmCECManagement implements CECManagement {
    private final DpsmSystems systems;

    DpsmCECManagement(DpsmSystems systems) { this.systems = systems; }

    @SuppressWarnings("unchecked")
    public PropertySet<LPARProperty>[] getLparPowerMgmtMode(ElementID cec, ElementID[] partitions, LPARProperty[] keys)
            throws InvalidIDException {
        ResourceInstance[] hosted = systems.partitions(cec);
        PropertySet<LPARProperty>[] sets = new PropertySet[hosted.length];
        for (int i = 0; i < hosted.length; i++) {
            Property vmid = hosted[i].getProperty("VMID"), guid = hosted[i].getProperty("Guid");
            sets[i] = new PropertySet<LPARProperty>();
            sets[i].add(LPARProperty.PARTITION_ID, vmid == null ? "" : vmid.getValue());
            sets[i].add(LPARProperty.POWER_SAVER_MODE, systems.mode(guid == null ? "" : guid.getValue()));
            sets[i].add(LPARProperty.CUR_PROC_TYPE, ProcessorType.PROC_TYPE_DEDICATED);
        }
        return sets;
    }

    public IPMIPassThruResponse passThruIPMICmd(ElementID cec, String ipmiCommand) throws InvalidIDException {
        byte[] answer = IpmiPassThru.send(systems.resource(cec), ipmiCommand);
        return new IPMIPassThruResponse((short) (answer == null ? 1 : 0), answer);
    }
}
