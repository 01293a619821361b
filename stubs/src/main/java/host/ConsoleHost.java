package host;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.Servlet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.resource.Resource;

import host.console.Portal;

/*
 * Stand-in for the platform's web console, the host of the console pages: Jetty with the JSF 1.1 reference
 * implementation on localhost under PATH. The console web module (classpath folder console-web) holds the widget
 * library's faces-config.xml; the console bundle's META-INF/faces-config.xml declares its beans. Each compiled
 * JSP page (class cynovik.<folders>._<Name>) is mapped at its page path /<folders>/<Name>.jsp, the faces servlet
 * at /faces/*, page sources (.jsp files of the web module) compiled by Jetty's JSP support (scratch folder
 * <host.dataDir>/jsp), the bundle's servlets as its plugin.xml declares them (a blank placeholder where they find no image),
 * the task launcher (task, index.html), the
 * navigator's group view (group), the welcome page (welcome), the dialog page and the static files. host.console.Portal is the portal around
 * each request. Setting: host.consolePort (default 8421; 0 takes a free port).
 */
public class ConsoleHost {
    public static final String PATH = "/ibm/console";
    /** The package of the compiled JSP pages. */
    static final String PAGES = "cynovik";

    private final Server server;

    ConsoleHost() throws Exception {
        server = new Server(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("host.consolePort", 8421)));
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath(PATH);
        context.setClassLoader(ConsoleHost.class.getClassLoader());
        context.setBaseResource(Resource.newClassPathResource("/console-web"));
        context.setInitParameter("javax.faces.STATE_SAVING_METHOD", "server");
        context.addEventListener(new com.sun.faces.config.ConfigureListener());
        context.addFilter(new FilterHolder(new Portal()), "/*", EnumSet.of(DispatcherType.REQUEST));
        ServletHolder faces = new ServletHolder(new javax.faces.webapp.FacesServlet());
        faces.setInitOrder(1);
        context.addServlet(faces, "/faces/*");
        URL pages = ConsoleHost.class.getClassLoader().getResource(PAGES);
        addPages(context, new File(pages.toURI()), "");
        for (String[] servlet : host.console.ConsoleExtensions.servlets()) {
            context.addServlet(new ServletHolder((Servlet) Class.forName(servlet[0]).getDeclaredConstructor().newInstance()), servlet[1]);
            context.addFilter(host.console.Art.Placeholder.class, servlet[1], EnumSet.of(DispatcherType.REQUEST));
        }
        context.addServlet(host.console.Launcher.class, "/task");
        context.addServlet(host.console.Launcher.class, "/index.html");
        context.addServlet(host.console.GroupPage.class, "/group");
        context.addServlet(host.console.WelcomePage.class, "/welcome");
        // page sources (a .jsp path with no compiled page): Jasper, with the tag libraries of the JSF RI and of the web module
        context.setAttribute("org.eclipse.jetty.tlds", java.util.List.of(ConsoleHost.class.getResource("/META-INF/html_basic.tld"),
                ConsoleHost.class.getResource("/META-INF/jsf_core.tld")));
        context.setAttribute(org.apache.tomcat.InstanceManager.class.getName(), new org.apache.tomcat.SimpleInstanceManager());
        context.addBean(new ServletContextHandler.Initializer(context, new org.eclipse.jetty.apache.jsp.JettyJasperInitializer()), true);
        ServletHolder jsp = new ServletHolder(org.eclipse.jetty.jsp.JettyJspServlet.class);
        jsp.setInitParameter("scratchdir", new File(System.getProperty("host.dataDir", "target/host-data"), "jsp").getAbsolutePath());
        context.addServlet(jsp, "*.jsp");
        context.addServlet(host.console.DialogPage.class, host.console.DialogPage.PATH);
        context.addServlet(host.console.Art.class, "/");
        server.setHandler(context);
        try {
            server.start();
        } catch (Exception e) {
            server.stop();
            throw e;
        }
    }

    /** Maps each compiled page in the folder (and below) at its page path. */
    private static void addPages(ServletContextHandler context, File folder, String path) throws Exception {
        for (File file : folder.listFiles()) {
            String name = file.getName();
            if (file.isDirectory()) {
                addPages(context, file, path + "/" + name);
            } else if (name.startsWith("_") && name.endsWith(".class") && !name.contains("$")) {
                String className = PAGES + (path + "/" + name.substring(0, name.length() - 6)).replace('/', '.');
                context.addServlet(className, path + "/" + name.substring(1, name.length() - 6) + ".jsp");
            }
        }
    }

    /** The port the console listens on. */
    public int getPort() {
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    void stop() throws Exception {
        server.stop();
    }
}
