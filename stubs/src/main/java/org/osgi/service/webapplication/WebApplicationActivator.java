package org.osgi.service.webapplication;

/* Stand-in for the platform: WebApplicationActivator is not available here; only the members this project calls. */
public class WebApplicationActivator {
    public void start(Object value) { }
    public void stop(Object value) { }
}
