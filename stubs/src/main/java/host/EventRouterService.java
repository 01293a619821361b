package host;

import com.ibm.usmi.services.events.IEvent;
import com.ibm.usmi.services.events.IEventListener;
import com.ibm.usmi.services.events.IEventRouterService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

/* Stand-in for the platform's event router: queued events are logged, then handed to each listener in order on the router's thread. */
public class EventRouterService implements IEventRouterService {
    private static final Logger LOGGER = Logger.getLogger("host.events");

    private final EventLogService log;
    private final List<IEventListener> listeners = new CopyOnWriteArrayList<IEventListener>();
    private final ExecutorService queue = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "EventRouter");
        thread.setDaemon(true);
        return thread;
    });

    public EventRouterService(EventLogService log) {
        this.log = log;
    }

    public void queueEvent(IEvent event) {
        queue.execute(() -> {
            log.log(event);
            for (IEventListener listener : listeners) {
                try {
                    listener.receiveEvent(event);
                } catch (RuntimeException e) {
                    LOGGER.log(Level.WARNING, "Event listener failed on " + event, e);
                }
            }
        });
    }

    public void addListener(IEventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(IEventListener listener) {
        listeners.remove(listener);
    }

    void shutdown() {
        queue.shutdownNow();
    }
}
