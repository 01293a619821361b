package host;

import com.ibm.dpsm.api.data.ElementID;
import com.ibm.dpsm.api.data.InvalidIDException;
import com.ibm.dpsm.api.data.PowerSaverMode;
import com.ibm.dpsm.api.data.PropertySet;
import com.ibm.dpsm.api.keys.ProcessorPoolProperty;
import com.ibm.dpsm.api.ops.ProcessorPoolManagement;

/* Stand-in for the platform's POWER systems manager, a system's processor pool: its power saver mode is held and set. */
public class DpsmProcessorPoolManagement implements ProcessorPoolManagement {
    private final DpsmSystems systems;

    DpsmProcessorPoolManagement(DpsmSystems systems) { this.systems = systems; }

    public PropertySet<ProcessorPoolProperty> getPhysicalProcPoolAttributes(ElementID cec) throws InvalidIDException {
        systems.resource(cec);
        PropertySet<ProcessorPoolProperty> set = new PropertySet<ProcessorPoolProperty>();
        set.add(ProcessorPoolProperty.POWER_SAVER_MODE, systems.mode(cec.toString()));
        return set;
    }

    public void setPhysicalProcPoolAttributes(ElementID cec, PropertySet<ProcessorPoolProperty> values) throws InvalidIDException {
        systems.mode(cec, (PowerSaverMode) values.getValue(ProcessorPoolProperty.POWER_SAVER_MODE));
    }
}
