package com.ibm.usmi.services.accesspoint;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/* Stand-in for the platform's access point registry: loads the access points declared on the subclass's extension point, by protocol (any case). */
public abstract class ServiceAccessPointRegistryListener {
    private final Map<String, IServiceAccessPoint> accessPoints = new ConcurrentHashMap<String, IServiceAccessPoint>();
    /** The access points of all initialized listeners, by protocol in upper case: the platform's registry. */
    private static final Map<String, IServiceAccessPoint> REGISTRY = new ConcurrentHashMap<String, IServiceAccessPoint>();

    public abstract String getExtensionNamespace();

    public abstract String getExtensionID();

    public abstract Logger getLogger();

    public void initialize() {
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        if (registry == null) return;
        for (IConfigurationElement element : registry.getConfigurationElementsFor(getExtensionNamespace(), getExtensionID())) {
            try {
                IServiceAccessPoint accessPoint = (IServiceAccessPoint) element.createExecutableExtension("class");
                if (accessPoint.getProtocol() != null) accessPoints.put(accessPoint.getProtocol().toUpperCase(), accessPoint);
                if (accessPoint.getProtocol() != null) REGISTRY.put(accessPoint.getProtocol().toUpperCase(), accessPoint);
            } catch (CoreException e) {
                getLogger().log(Level.WARNING, "Access point " + element.getAttribute("class") + " could not be created", e);
            }
        }
    }

    public IServiceAccessPoint getServiceAccessPoint(String protocol) {
        if (accessPoints.isEmpty()) initialize();
        return protocol == null ? null : accessPoints.get(protocol.toUpperCase());
    }

    /** The access point registered for the protocol (any case) by any listener, or null. */
    public static IServiceAccessPoint find(String protocol) {
        return protocol == null ? null : REGISTRY.get(protocol.toUpperCase());
    }
}
