package host;

import com.ibm.usmi.services.localsystem.IComponentActivationService;
import com.ibm.usmi.services.localsystem.IDirectorComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/* Stand-in for the platform's component activation service: the separately activated components installed on the host (none unless added). */
public class ComponentActivationService implements IComponentActivationService {
    private final List<IDirectorComponent> components = new CopyOnWriteArrayList<IDirectorComponent>();

    /** Installs a component by its activation bundle file name, in the given state. */
    public void add(String activateBundleFileName, IDirectorComponent.ComponentState state) {
        components.add(new IDirectorComponent() {
            private volatile ComponentState current = state;

            public String getComponentActivateBundleFileName() { return activateBundleFileName; }

            public ComponentState getComponentState() { return current; }

            public void deactivate() { current = ComponentState.Deactivated; }
        });
    }

    public List<IDirectorComponent> getAll() { return new ArrayList<IDirectorComponent>(components); }
}
