package host.console;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;
import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;
import javax.servlet.http.HttpSession;

import com.ibm.sysmgmt.utils.ISession;
import com.ibm.sysmgmt.utils.IThreadContext;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.console.navigator.model.INavGuiService;
import com.ibm.usmi.console.portlet.ErrorMessageHelper;

/* Stand-in for the platform's portal around the console pages. For each request: the thread context of the
 * host's user (locale of the request, the HTTP session as the platform session, a portlet request over the HTTP
 * request whose portlet session is the HTTP session, the GUI service), the portlet objects the pages'
 * defineObjects tag reads, the faces context's request and session as the portlet ones (Faces), and the frame of a page: its HTML inside a document, below the user's page messages
 * and the faces messages of the request. A page the GUI service opened in the request is sent as a redirect. */
public class Portal implements Filter {
    /** Request attribute: the faces messages of the request (strings), kept by the phase listener. */
    static final String FACES_MESSAGES = "host.console.facesMessages";

    public void init(FilterConfig config) {
    }

    public void destroy() {
    }

    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) res;
        HttpSession session = request.getSession(true);
        PortletRequest portletRequest = portletRequest(request, session);
        request.setAttribute("javax.portlet.request", portletRequest);
        GuiService gui = new GuiService(request);
        ThreadContextService.setCurrent(new Context(request.getLocale(), session, portletRequest, gui));
        Frame frame = "/faces".equals(request.getServletPath()) ? new Frame(response) : null;
        try {
            chain.doFilter(request, frame != null ? frame : response);
        } finally {
            ThreadContextService.setCurrent(null);
        }
        if (gui.getLaunched() != null && !response.isCommitted()) {
            response.sendRedirect(gui.getLaunched());
        } else if (frame != null && !response.isCommitted()) {
            PrintWriter out = response.getWriter();
            out.write("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>Console</title></head><body>\n");
            out.write("<div id=\"messages\">");
            List<Object> messages = new ArrayList<Object>();
            Object kept = session.getAttribute(ErrorMessageHelper.MESSAGES);
            if (kept != null) {
                messages.addAll((List<?>) kept);
            }
            Object faces = request.getAttribute(FACES_MESSAGES);
            if (faces != null) {
                messages.addAll((List<?>) faces);
            }
            for (Object message : messages) {
                out.write("<div class=\"message\">" + escape(String.valueOf(message)) + "</div>\n");
            }
            out.write("</div>\n");
            out.write(frame.body.toString());
            out.write(new String(frame.bytes.toByteArray(), java.nio.charset.StandardCharsets.UTF_8));
            out.write("\n</body></html>\n");
        }
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The request as both the HTTP request and the portlet request of the page (its portlet session being the HTTP
     * session, both scopes). */
    static PortletRequest portletRequest(HttpServletRequest request, HttpSession session) {
        Object portletSession = Proxy.newProxyInstance(Portal.class.getClassLoader(),
                new Class<?>[] { PortletSession.class, HttpSession.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "getAttribute": return session.getAttribute((String) args[0]);
                    case "setAttribute": session.setAttribute((String) args[0], args[1]); return null;
                    case "removeAttribute": session.removeAttribute((String) args[0]); return null;
                    case "getAttributeNames": return session.getAttributeNames();
                    case "hashCode": return System.identityHashCode(proxy);
                    case "equals": return proxy == args[0];
                    default: return HttpSession.class.getMethod(method.getName(), method.getParameterTypes()).invoke(session, args);
                    }
                });
        return (PortletRequest) Proxy.newProxyInstance(Portal.class.getClassLoader(),
                new Class<?>[] { PortletRequest.class, HttpServletRequest.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "getPortletSession": return portletSession;
                    case "getSession": return args == null || (Boolean) args[0] || request.getSession(false) != null ? portletSession : null;
                    case "getRemoteUser": return user();
                    case "hashCode": return System.identityHashCode(proxy);
                    case "equals": return proxy == args[0];
                    default:
                        try {
                            return HttpServletRequest.class.getMethod(method.getName(), method.getParameterTypes()).invoke(request, args);
                        } catch (java.lang.reflect.InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                });
    }

    static String user() {
        return System.getProperty("host.user", "admin");
    }

    /** The thread context of a console request. */
    private static final class Context implements IThreadContext {
        private final Locale locale;
        private final HttpSession session;
        private final PortletRequest portletRequest;
        private final GuiService gui;

        Context(Locale locale, HttpSession session, PortletRequest portletRequest, GuiService gui) {
            this.locale = locale;
            this.session = session;
            this.portletRequest = portletRequest;
            this.gui = gui;
        }

        public String getUser() { return user(); }

        public Locale getLocale() { return locale; }

        public ClassLoader getApplicationLoader() { return Portal.class.getClassLoader(); }

        public Object getAttribute(String name) { return INavGuiService.class.getName().equals(name) ? gui : null; }

        public ISession getSession() {
            return new ISession() {
                public Object getAttribute(String name) { return session.getAttribute(name); }

                public void setAttribute(String name, Object value) { session.setAttribute(name, value); }
            };
        }

        public PortletRequest getPortletRequest() { return portletRequest; }
    }

    /** Keeps a page's HTML to be framed (text or UTF-8 bytes). */
    private static final class Frame extends HttpServletResponseWrapper {
        final CharArrayWriter body = new CharArrayWriter();
        final java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();

        Frame(HttpServletResponse response) { super(response); }

        public PrintWriter getWriter() { return new PrintWriter(body); }

        public ServletOutputStream getOutputStream() {
            return new ServletOutputStream() {
                public void write(int b) { bytes.write(b); }

                public boolean isReady() { return true; }

                public void setWriteListener(javax.servlet.WriteListener listener) {
                }
            };
        }

        /**
         * Empty, unlike HttpServletResponseWrapper, which flushes the wrapped response; a page's
         * output stays in body and bytes until doFilter writes the frame.
         */
        public void flushBuffer() {
        }

        /**
         * Always false, unlike HttpServletResponseWrapper, which asks the wrapped response;
         * nothing the page writes through this wrapper reaches the client.
         */
        public boolean isCommitted() { return false; }

        public void resetBuffer() {
            body.reset();
            bytes.reset();
        }

        public void reset() {
            resetBuffer();
            super.reset();
        }
    }

    /** Keeps the faces messages of a request for its frame (a phase listener of the faces lifecycle). */
    public static class Messages implements PhaseListener {
        public PhaseId getPhaseId() { return PhaseId.RENDER_RESPONSE; }

        public void beforePhase(PhaseEvent event) {
            FacesContext context = event.getFacesContext();
            List<String> texts = new ArrayList<String>();
            for (java.util.Iterator<?> messages = context.getMessages(); messages.hasNext();) {
                javax.faces.application.FacesMessage message = (javax.faces.application.FacesMessage) messages.next();
                texts.add(message.getDetail() != null ? message.getDetail() : message.getSummary());
            }
            ((ServletRequest) context.getExternalContext().getRequest()).setAttribute(FACES_MESSAGES,
                    Collections.unmodifiableList(texts));
        }

        public void afterPhase(PhaseEvent event) {
        }
    }

    /** Makes the faces context of a page whose external context gives the portlet request and session. */
    public static class Faces extends javax.faces.context.FacesContextFactory {
        public javax.faces.context.FacesContext getFacesContext(Object context, Object request, Object response,
                javax.faces.lifecycle.Lifecycle lifecycle) {
            com.sun.faces.util.Util.verifyFactoriesAndInitDefaultRenderKit((javax.servlet.ServletContext) context);
            return new com.sun.faces.context.FacesContextImpl(new com.sun.faces.context.ExternalContextImpl(
                    (javax.servlet.ServletContext) context, (ServletRequest) request, (ServletResponse) response) {
                public Object getRequest() {
                    HttpServletRequest http = (HttpServletRequest) super.getRequest();
                    return portletRequest(http, http.getSession(true));
                }

                public Object getSession(boolean create) {
                    HttpServletRequest http = (HttpServletRequest) super.getRequest();
                    return http.getSession(create) == null ? null : portletRequest(http, http.getSession()).getPortletSession();
                }
            }, lifecycle);
        }
    }
}
