package host;

import com.ibm.usmi.kernel.events.DefaultEvent;
import com.ibm.usmi.services.events.IEvent;
import com.ibm.usmi.services.events.extended.IEventFilter;
import com.ibm.usmi.services.events.extended.IEventLogService;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.tivoli.twg.alertmgr.TWGSimpleEventFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/* Stand-in for the platform's event log: keeps the events the router logs, each under a new key. */
public class EventLogService implements IEventLogService {
    private final List<IEvent> events = new ArrayList<IEvent>();
    private long nextKey = 1;

    synchronized void log(IEvent event) {
        if (event instanceof DefaultEvent) {
            ((DefaultEvent) event).setEventLogKey(nextKey++);
        }
        events.add(event);
    }

    public synchronized List<IEvent> getEvents(Locale locale, int start, int count, IEventFilter filter,
            List<IManageableElement> elements) {
        List<IEvent> found = new ArrayList<IEvent>();
        for (IEvent event : events) {
            if (filter instanceof TWGSimpleEventFilter && event instanceof DefaultEvent
                    && !((TWGSimpleEventFilter) filter).selects(event.getSender(), ((DefaultEvent) event).getSeverity())) {
                continue;
            }
            if (elements != null && elements.stream().noneMatch(me -> me.getObjectID() == event.getMEID())) {
                continue;
            }
            found.add(event);
        }
        int from = Math.min(Math.max(start, 0), found.size());
        int to = count > 0 ? Math.min(from + count, found.size()) : found.size();
        return new ArrayList<IEvent>(found.subList(from, to));
    }

    public synchronized void deleteEvent(IEvent event) {
        events.removeIf(logged -> logged == event || (event.getEventLogKey() != 0 && logged.getEventLogKey() == event.getEventLogKey()));
    }
}
