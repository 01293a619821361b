package host;

import com.ibm.usmi.services.events.extended.IEventFilter;
import com.ibm.usmi.services.events.extended.IEventFilterService;
import com.tivoli.twg.alertmgr.TWGEventFilterManager;

import java.util.List;

/* Stand-in for the platform's event filter service: the filters stored through the event filter manager. */
public class EventFilterService implements IEventFilterService {
    public List<IEventFilter> getFilters() {
        return TWGEventFilterManager.getFilters();
    }

    public void deleteFilter(long key) {
        TWGEventFilterManager.deleteFilter(key);
    }
}
