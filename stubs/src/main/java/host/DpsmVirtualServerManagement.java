package host;

import com.ibm.dpsm.api.data.ElementID;
import com.ibm.dpsm.api.data.InvalidIDException;
import com.ibm.dpsm.api.data.PowerSaverMode;
import com.ibm.dpsm.api.ops.VirtualServerManagement;

/* Stand-in for the platform's POWER systems manager: it manages no partition here, so every element is unknown. */
public class DpsmVirtualServerManagement implements VirtualServerManagement {
    public void setLparPowerMgmtMode(ElementID partition, PowerSaverMode mode) throws InvalidIDException {
        throw new InvalidIDException("No managed partition " + partition);
    }
}
