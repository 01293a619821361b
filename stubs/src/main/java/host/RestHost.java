package host;

import com.sun.jersey.api.core.DefaultResourceConfig;
import com.sun.jersey.api.core.ResourceConfig;
import com.sun.jersey.spi.container.servlet.ServletContainer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/*
 * Stand-in for the platform's REST host: serves the bundles' JAX-RS Applications, the resources root that mounts
 * the extended-resource handlers (ResourcesURIHandler) and the answer to RESTMessageException with Jersey 1.x in
 * Jetty, on localhost under PATH. Setting: host.restPort (default 8422; 0 takes a free port).
 */
public class RestHost {
    /** The URL prefix of the platform's REST API (the one the JSON marshallers write into their uris). */
    public static final String PATH = "/ibm/director/rest";

    /** The bundles' JAX-RS Applications. */
    static final String[] APPLICATIONS = { "com.ibm.aem.common.rest.AppConfig", "com.ibm.aem.server.rest.AppConfig" };

    private final Server server;

    RestHost() throws Exception {
        Set<Class<?>> classes = new HashSet<Class<?>>();
        for (String application : APPLICATIONS) {
            classes.addAll(((Application) Class.forName(application).getDeclaredConstructor().newInstance()).getClasses());
        }
        classes.add(ResourcesURIHandler.class);
        classes.add(RESTMessageExceptionMapper.class);
        int port = Integer.getInteger("host.restPort", 8422);
        server = new Server(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath(PATH);
        DefaultResourceConfig config = new DefaultResourceConfig(classes);
        config.getFeatures().put(ResourceConfig.FEATURE_DISABLE_WADL, Boolean.TRUE);
        context.addServlet(new ServletHolder(new ServletContainer(config)), "/*");
        server.setHandler(context);
        try {
            server.start();
        } catch (Exception e) {
            server.stop();
            throw e;
        }
    }

    /** The port the REST host listens on. */
    public int getPort() {
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    void stop() throws Exception {
        server.stop();
    }
}
