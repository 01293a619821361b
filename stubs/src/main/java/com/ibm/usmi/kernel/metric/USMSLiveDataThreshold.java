package com.ibm.usmi.kernel.metric;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Locale;

import com.ibm.usmi.services.metric.ILiveDataMetricProvider;
import com.ibm.usmi.services.metric.ILiveDataThreshold;
import com.ibm.usmi.services.metric.ThresholdData;

/* Stand-in for the platform's threshold on a monitor: the resource, the metric's program path, the provider, its
 * description, id and flags, kept as bytes (the levels apart). */
public class USMSLiveDataThreshold implements ILiveDataThreshold {
    private long moid;
    private boolean group;
    private String programPath;
    private String providerId;
    private String description;
    private String thresholdID;
    private boolean activated;
    private boolean set;
    private ThresholdData thresholdData;

    public USMSLiveDataThreshold(ILiveDataMetricProvider provider, long moid, boolean group, String programPath,
            String providerId, String providerNameKey, Locale locale, String description, Object configuration,
            Object metric) {
        this.moid = moid;
        this.group = group;
        this.programPath = programPath;
        this.providerId = providerId;
        this.description = description;
    }

    public USMSLiveDataThreshold(ILiveDataMetricProvider provider, byte[] bytes) {
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
            moid = in.readLong();
            group = in.readBoolean();
            programPath = in.readUTF();
            providerId = in.readUTF();
            description = in.readUTF();
            thresholdID = in.readUTF();
            activated = in.readBoolean();
            set = in.readBoolean();
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public byte[] toByteArray() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeLong(moid);
            out.writeBoolean(group);
            out.writeUTF(programPath);
            out.writeUTF(providerId);
            out.writeUTF(description == null ? "" : description);
            out.writeUTF(thresholdID);
            out.writeBoolean(activated);
            out.writeBoolean(set);
        }
        return bytes.toByteArray();
    }

    public long getMOID() { return moid; }

    public String getProgramPath() { return programPath; }

    public String getDescription() { return description; }

    public String getThresholdID() { return thresholdID; }

    public void setThresholdID(String thresholdID) { this.thresholdID = thresholdID; }

    public boolean isActivated() { return activated; }

    public void setActivated(boolean activated) { this.activated = activated; }

    public boolean isSet() { return set; }

    public void setSet(boolean set) { this.set = set; }

    public ThresholdData getThresholdData() { return thresholdData; }

    public void setThresholdData(ThresholdData thresholdData) { this.thresholdData = thresholdData; }
}
