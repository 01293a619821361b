package com.ibm.usmi.services.resources;

/* Stand-in for the platform: IResourceLoader is not available here; only the members this project calls. */
public interface IResourceLoader {
}
