package host;

import com.ibm.dpsm.api.data.ElementID;
import com.ibm.dpsm.api.data.InvalidIDException;
import com.ibm.dpsm.api.data.PropertySet;
import com.ibm.dpsm.api.keys.ProcessorPoolProperty;
import com.ibm.dpsm.api.ops.ProcessorPoolManagement;

/* Stand-in for the platform's POWER systems manager: it manages no system here, so every element is unknown. */
public class DpsmProcessorPoolManagement implements ProcessorPoolManagement {
    public PropertySet<ProcessorPoolProperty> getPhysicalProcPoolAttributes(ElementID cec) throws InvalidIDException {
        throw new InvalidIDException("No managed system " + cec);
    }

    public void setPhysicalProcPoolAttributes(ElementID cec, PropertySet<ProcessorPoolProperty> values)
            throws InvalidIDException {
        throw new InvalidIDException("No managed system " + cec);
    }
}
