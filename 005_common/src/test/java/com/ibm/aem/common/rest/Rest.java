package com.ibm.aem.common.rest;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Test helper: HTTP calls to the started host's REST host; resources created in the platform's resource cache. */
public final class Rest {
    /**
     * Shared by every call and overwritten by each one, so read it straight after the call it
     * belongs to.
     */
    public static int status;

    /** Sends the request (a JSON body unless null) and returns the answer's body; its status is left in status. */
    public static String call(String method, String path, String json) throws Exception {
        URL url = new URL("http://localhost:" + host.Host.start().rest.getPort() + host.RestHost.PATH + "/" + path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod(method);
        if (json != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        status = conn.getResponseCode();
        // For a status of 400 or more, getInputStream throws, so the body is read from the error
        // stream instead; that stream may be null when there is no body, which gives "".
        try (InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream()) {
            return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Creates a resource of the platform type, named and with the properties, in the resource cache; returns its OID. */
    public static long resource(String type, String name, Property... properties) throws Exception {
        ResourceCollection collection = new ResourceCollection();
        ResourceInstance resource = new ResourceInstance(name, name, type);
        resource.setProperty(new Property("DisplayName", name));
        for (Property property : properties) {
            resource.setProperty(property);
        }
        collection.addResourceInstance(name, resource);
        host.Host.start().rcs.updateResourceCollection(collection);
        // The OID is read only after the collection has been handed to the cache.
        return resource.getInternalId();
    }
}
