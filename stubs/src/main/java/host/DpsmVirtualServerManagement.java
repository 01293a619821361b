package host;

import com.ibm.dpsm.api.data.ElementID;
import com.ibm.dpsm.api.data.InvalidIDException;
import com.ibm.dpsm.api.data.PowerSaverMode;
import com.ibm.dpsm.api.ops.VirtualServerManagement;

/* Stand-in for the platform's POWER systems manager, a partition's operations: its power saver mode is set and held. */
public class DpsmVirtualServerManagement implements VirtualServerManagement {
    private final DpsmSystems systems;

    DpsmVirtualServerManagement(DpsmSystems systems) { this.systems = systems; }

    public void setLparPowerMgmtMode(ElementID partition, PowerSaverMode mode) throws InvalidIDException {
        systems.mode(partition, mode);
    }
}
