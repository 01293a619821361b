package host;

import com.ibm.dpsm.api.data.ElementID;
import com.ibm.dpsm.api.data.IPMIPassThruResponse;
import com.ibm.dpsm.api.data.InvalidIDException;
import com.ibm.dpsm.api.data.PropertySet;
import com.ibm.dpsm.api.keys.LPARProperty;
import com.ibm.dpsm.api.ops.CECManagement;

/* Stand-in for the platform's POWER systems manager: it manages no system here, so every element is unknown. */
public class DpsmCECManagement implements CECManagement {
    public PropertySet<LPARProperty>[] getLparPowerMgmtMode(ElementID cec, ElementID[] partitions, LPARProperty[] keys)
            throws InvalidIDException {
        throw new InvalidIDException("No managed system " + cec);
    }

    public IPMIPassThruResponse passThruIPMICmd(ElementID cec, String ipmiCommand) throws InvalidIDException {
        throw new InvalidIDException("No managed system " + cec);
    }
}
