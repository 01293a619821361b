package org.osgi.service.webapplication;

/* Stand-in for the platform's web-application bundle activator: the base class of the console bundles'
 * activators (their pages are served by the launcher's web host, not by this class). */
public abstract class WebApplicationActivator implements org.osgi.framework.BundleActivator {
    public void start(org.osgi.framework.BundleContext context) throws Exception { }

    public void stop(org.osgi.framework.BundleContext context) throws Exception { }
}
