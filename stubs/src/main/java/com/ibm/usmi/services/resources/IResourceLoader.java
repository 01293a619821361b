package com.ibm.usmi.services.resources;

/* Stand-in for the platform's loader of a plug-in's resources by name. */
public interface IResourceLoader {
    java.io.InputStream getResourceAsStream(String resourceName);
}
