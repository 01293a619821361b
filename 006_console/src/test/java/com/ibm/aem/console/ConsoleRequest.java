/*
 * Sets up a console request for tests on the calling thread. It builds a JSF faces context over
 * dynamic-proxy servlet objects and installs a platform thread context whose user is admin with
 * locale en-US. Every proxy reads and writes the one static SESSION map, so the HTTP, portlet and
 * platform session views see the same attributes. open must run before code that reads the current
 * faces or thread context, and SESSION keeps its entries across calls.
 */
package com.ibm.aem.console;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.faces.FactoryFinder;
import javax.portlet.PortletRequest;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.ibm.sysmgmt.utils.ISession;
import com.ibm.sysmgmt.utils.IThreadContext;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.console.navigator.model.INavGuiService;
import com.sun.faces.context.ExternalContextImpl;
import com.sun.faces.context.FacesContextImpl;

/** Test helper: a console request of the host's user on this thread (faces context, thread context with a GUI
 * service, one session). */
public final class ConsoleRequest {
    /** The user's session attributes, shared by the HTTP, portlet and platform views of the session. */
    public static final Map<String, Object> SESSION = new HashMap<String, Object>();

    /** An interface whose attribute methods use SESSION; getLocale gives en-US, the session getters the session. */
    private static <T> T fake(Class<T> type) {
        // Dispatches on the method name alone, so a method with one of these names in any proxied
        // interface uses SESSION. Any other method returns false if it returns boolean and null
        // otherwise, so the HTTP session's isNew answers false.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            switch (method.getName()) {
            case "getAttribute": return SESSION.get((String) args[0]);
            case "setAttribute": return SESSION.put((String) args[0], args[1]);
            case "removeAttribute": return SESSION.remove(args[0]);
            case "getAttributeNames": return java.util.Collections.enumeration(SESSION.keySet());
            case "getLocale": return Locale.US;
            case "getId": return "session";
            // Each call gives a new proxy, but all proxies share SESSION. An attribute set through
            // request.getSession().setAttribute("k", v) is read back through the thread context's
            // getSession().getAttribute("k").
            case "getSession": return fake(javax.servlet.http.HttpSession.class);
            case "getPortletSession": return fake(javax.portlet.PortletSession.class);
            default: return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
            }
        }));
    }

    public static void open() {
        // The faces context constructor looks up the render kit factory through FactoryFinder, so
        // the factory is registered first.
        FactoryFinder.setFactory(FactoryFinder.RENDER_KIT_FACTORY, "com.sun.faces.renderkit.RenderKitFactoryImpl");
        // The constructor makes the new context the thread's current faces context, which is why
        // the result is not stored.
        new FacesContextImpl(new ExternalContextImpl(fake(ServletContext.class), fake(HttpServletRequest.class),
                fake(HttpServletResponse.class)), new javax.faces.lifecycle.Lifecycle() {
                    public void addPhaseListener(javax.faces.event.PhaseListener listener) { }

                    public void execute(javax.faces.context.FacesContext context) { }

                    public javax.faces.event.PhaseListener[] getPhaseListeners() { return null; }

                    public void removePhaseListener(javax.faces.event.PhaseListener listener) { }

                    public void render(javax.faces.context.FacesContext context) { }
                });
        ThreadContextService.setCurrent(new IThreadContext() {
            public String getUser() { return "admin"; }

            public Locale getLocale() { return Locale.US; }

            // getClass() here is the anonymous class, so this returns the test's class loader.
            public ClassLoader getApplicationLoader() { return getClass().getClassLoader(); }

            // Any attribute name yields a new GUI-service proxy, whose methods follow the same
            // name rules as fake.
            public Object getAttribute(String name) { return fake(INavGuiService.class); }

            public ISession getSession() { return fake(ISession.class); }

            public PortletRequest getPortletRequest() { return fake(PortletRequest.class); }
        });
    }
}
