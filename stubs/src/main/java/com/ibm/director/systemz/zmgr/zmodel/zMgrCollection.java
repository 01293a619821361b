package com.ibm.director.systemz.zmgr.zmodel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

/*
 * Stand-in for the platform's zManager client: the managed objects of one zManager (HMC web services at a base
 * URL), used under its lock. A managed object is read from the zManager when it is asked for (GET
 * /api/objects/<id>); a change is sent as its changed properties (POST to the same URI), answered by a job.
 */
public class zMgrCollection {
    private final String baseUrl;
    private final ReentrantLock lock = new ReentrantLock();

    public zMgrCollection(String baseUrl) { this.baseUrl = baseUrl; }

    /* A lock token, or null when another holder keeps the collection for more than a minute. */
    public Object lockCollection() {
        try {
            return lock.tryLock(60, TimeUnit.SECONDS) ? lock : null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    public void unlockCollection(Object token) {
        if (token == lock && lock.isHeldByCurrentThread()) lock.unlock();
    }

    /* The object with that id as the zManager reports it now, or null when the zManager does not know it. */
    public <T extends ibmz_ManagedObject> T getManagedObject(String objectId, Class<T> moClass)
            throws ClassCastException, IllegalArgumentException, InstantiationException, IllegalAccessException {
        if (objectId == null || moClass == null) throw new IllegalArgumentException("object id and class are required");
        T mo = moClass.newInstance();
        mo.setObjectId(objectId);
        mo.setCollection(this);
        try {
            mo.load();
        } catch (Exception e) {
            return null;
        }
        return mo;
    }

    /* One request to the zManager: the JSON object it answers. */
    public JSONObject request(String method, String path, JSONObject body)
            throws ZMgrUnreachableException, ZMgrFailedRequestException, ZMgrUnexpectedResultsException {
        HttpURLConnection c;
        try {
            c = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            c.setRequestMethod(method);
            c.setConnectTimeout(10000);
            c.setReadTimeout(60000);
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            if (c.getResponseCode() / 100 != 2) throw new ZMgrFailedRequestException(c.getResponseCode(), 0, method + " " + path);
        } catch (IOException e) {
            throw new ZMgrUnreachableException("zManager at " + baseUrl + ": " + e);
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new ZMgrUnexpectedResultsException(method + " " + path + ": " + e);
        }
    }
}
