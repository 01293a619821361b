package host;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.Servlet;
import javax.servlet.jsp.JspFactory;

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
 * at /faces/*, the bundle's servlets as its plugin.xml declares them (a blank placeholder where they find no image),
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
        JspFactory.setDefaultFactory(new org.apache.jasper.runtime.JspFactoryImpl());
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
