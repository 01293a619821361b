package com.ibm.sysmgt.utils.skm;

/* Stand-in for the platform's key manager: an offering a licence key is asked for, by id, version and release. */
public class OfferingInfo {
    private final String id;
    private final int version;
    private final int release;
    private final String name;

    public OfferingInfo(String id, int version, int release) {
        this(id, version, release, null);
    }

    public OfferingInfo(String id, int version, int release, String name) {
        this.id = id;
        this.version = version;
        this.release = release;
        this.name = name;
    }

    public String toString() {
        return id + " " + version + "." + release + (name != null ? " (" + name + ")" : "");
    }
}
