package host;

import com.ibm.usmi.services.localsystem.ILocalStartupListener;
import com.ibm.usmi.services.localsystem.ILocalSystemService;
import com.ibm.usmi.services.localsystem.ServerState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/* Stand-in for the platform's local system service: tells the startup listeners of each state the host reports; a late listener hears the current one. */
public class LocalSystemService implements ILocalSystemService {
    private final List<ILocalStartupListener> listeners = new CopyOnWriteArrayList<ILocalStartupListener>();
    private volatile ServerState state = ServerState.STATE_STARTING;

    public void registerStartupListener(ILocalStartupListener listener) {
        listeners.add(listener);
        if (state == ServerState.STATE_ACTIVE) {
            listener.serverStateChanged(state);
        }
    }

    /** Called by the host as the server's state changes. */
    public void setState(ServerState state) {
        this.state = state;
        for (ILocalStartupListener listener : listeners) {
            listener.serverStateChanged(state);
        }
    }
}
