package host.console;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.usmi.kernel.metric.USMSLiveDataGroup;
import com.ibm.usmi.services.metric.ILiveDataService;

/* Stand-in for the platform's live data (monitors) service: the metric definitions the providers define (each a
 * "Metric" resource instance holding its properties, id provider:path) and the groups of them. */
public class LiveDataService implements ILiveDataService {
    private final Map<String, ResourceInstance> metrics = new ConcurrentHashMap<String, ResourceInstance>();
    private final List<USMSLiveDataGroup> groups = new CopyOnWriteArrayList<USMSLiveDataGroup>();

    public String addMetric(String name, String providerId, String programPath, Property[] properties) {
        String id = providerId + ":" + programPath;
        ResourceInstance metric = new ResourceInstance(id, name, "Metric");
        try {
            for (Property property : properties) {
                if (property != null) {
                    metric.setProperty(property);
                }
            }
        } catch (ResourceCollectionException e) {
            throw new IllegalArgumentException(e);
        }
        metrics.put(id, metric);
        return id;
    }

    public Object getMetric(String metricId) { return metrics.get(metricId); }

    public void addLiveDataGroup(USMSLiveDataGroup group) { groups.add(group); }
}
