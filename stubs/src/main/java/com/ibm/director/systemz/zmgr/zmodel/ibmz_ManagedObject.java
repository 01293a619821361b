package com.ibm.director.systemz.zmgr.zmodel;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

/*
 * Stand-in for the platform's zManager client: an object managed by the zManager, known by its object id, with
 * the properties the zManager last reported for it.
 */
public abstract class ibmz_ManagedObject {
    private String objectId;
    private zMgrCollection collection;
    private JSONObject properties = new JSONObject();

    public String getObjectId() { return objectId; }

    public void setObjectId(String objectId) { this.objectId = objectId; }

    void setCollection(zMgrCollection collection) { this.collection = collection; }

    zMgrCollection getCollection() { return collection; }

    /* Reads the object's properties from the zManager. */
    void load() throws ZMgrUnreachableException, ZMgrFailedRequestException, ZMgrUnexpectedResultsException {
        properties = collection.request("GET", "/api/objects/" + objectId, null);
    }

    Integer intProperty(String name) {
        Object v = properties.opt(name);
        return v instanceof Number ? Integer.valueOf(((Number) v).intValue()) : null;
    }

    Float floatProperty(String name) {
        Object v = properties.opt(name);
        return v instanceof Number ? Float.valueOf(((Number) v).floatValue()) : null;
    }

    String stringProperty(String name) { return properties.optString(name, null); }

    /* The energy snapshot buffer the zManager reported, or null. */
    EnergyMgmtSnapshotBuffer snapshotBuffer() {
        JSONObject b = properties.optJSONObject("snapshot-buffer");
        if (b == null) return null;
        String events = b.optString("event-register", "");
        byte[] eventRegister = new byte[events.length() / 2];
        for (int i = 0; i < eventRegister.length; i++) eventRegister[i] = (byte) Integer.parseInt(events.substring(2 * i, 2 * i + 2), 16);
        try {
            return new EnergyMgmtSnapshotBuffer(b.optInt("buffer-tag"), ints(b.optJSONArray("avg-power-samples")),
                    ints(b.optJSONArray("peak-power-samples")), eventRegister);
        } catch (JSONException e) {
            return null;
        }
    }

    private static int[] ints(JSONArray a) {
        int[] values = new int[a == null ? 0 : a.length()];
        for (int i = 0; i < values.length; i++) values[i] = a.optInt(i);
        return values;
    }

    /* Sends changed properties (name, value pairs) to the zManager: the job doing the change, or null when it refused. */
    ibmz_AsyncJob update(Object... nameValues) {
        try {
            JSONObject body = new JSONObject();
            for (int i = 0; i < nameValues.length; i += 2) body.put((String) nameValues[i], nameValues[i + 1]);
            ibmz_AsyncJob job = new ibmz_AsyncJob();
            job.setObjectId(collection.request("POST", "/api/objects/" + objectId, body).getString("job-uri"));
            job.setCollection(collection);
            job.load(true);
            return job;
        } catch (Exception e) {
            return null;
        }
    }
}
