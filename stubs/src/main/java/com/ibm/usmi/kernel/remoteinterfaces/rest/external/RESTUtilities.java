package com.ibm.usmi.kernel.remoteinterfaces.rest.external;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/* Stand-in for the platform's REST framework: platform services for the handlers, from the service registry the host set. */
public class RESTUtilities {
    private static volatile BundleContext context;

    public static void setBundleContext(BundleContext bundleContext) { context = bundleContext; }
    public static Object getService(Class<?> serviceClass) {
        BundleContext c = context;
        ServiceReference<?> ref = c == null ? null : c.getServiceReference(serviceClass.getName());
        return ref == null ? null : c.getService(ref);
    }
}
