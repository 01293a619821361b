package host;

import com.ibm.usmi.services.localsystem.IComponentActivationService;
import com.ibm.usmi.services.localsystem.IDirectorComponent;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for the platform's component activation service: the separately activated components installed on the host (none here). */
public class ComponentActivationService implements IComponentActivationService {
    public List<IDirectorComponent> getAll() { return new ArrayList<IDirectorComponent>(); }
}
