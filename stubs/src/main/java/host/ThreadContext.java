package host;

import com.ibm.sysmgmt.utils.ISession;
import com.ibm.sysmgmt.utils.IThreadContext;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/* Stand-in for the platform's thread context: the user and locale of a request, with its attributes. */
public class ThreadContext implements IThreadContext {
    private final String user;
    private final Locale locale;
    private final Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();

    public ThreadContext(String user, Locale locale) {
        this.user = user;
        this.locale = locale;
    }

    public String getUser() { return user; }

    public Locale getLocale() { return locale; }

    public ClassLoader getApplicationLoader() { return Thread.currentThread().getContextClassLoader(); }

    public Object getAttribute(String name) { return attributes.get(name); }

    public void setAttribute(String name, Object value) { attributes.put(name, value); }

    public ISession getSession() { return null; }

    public javax.portlet.PortletRequest getPortletRequest() { return null; }
}
