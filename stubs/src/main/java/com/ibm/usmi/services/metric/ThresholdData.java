package com.ibm.usmi.services.metric;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/* Stand-in for the platform's threshold levels of a monitor: optional low and high warning and critical values,
 * kept as bytes. */
public class ThresholdData {
    private final Double[] levels = new Double[4];
    private static final int LOW_CRITICAL = 0, LOW_WARNING = 1, HIGH_WARNING = 2, HIGH_CRITICAL = 3;

    public ThresholdData() {
    }

    public ThresholdData(byte[] bytes) {
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
            for (int i = 0; i < levels.length; i++) {
                levels[i] = in.readBoolean() ? in.readDouble() : null;
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            for (Double level : levels) {
                out.writeBoolean(level != null);
                out.writeDouble(level == null ? 0 : level);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public boolean hasLowCritical() { return levels[LOW_CRITICAL] != null; }

    public boolean hasLowWarning() { return levels[LOW_WARNING] != null; }

    public boolean hasHighWarning() { return levels[HIGH_WARNING] != null; }

    public boolean hasHighCritical() { return levels[HIGH_CRITICAL] != null; }

    public double getLowCritical() { return levels[LOW_CRITICAL]; }

    public double getLowWarning() { return levels[LOW_WARNING]; }

    public double getHighWarning() { return levels[HIGH_WARNING]; }

    public double getHighCritical() { return levels[HIGH_CRITICAL]; }

    public void setLowCritical(double value) { levels[LOW_CRITICAL] = value; }

    public void setLowWarning(double value) { levels[LOW_WARNING] = value; }

    public void setHighWarning(double value) { levels[HIGH_WARNING] = value; }

    public void setHighCritical(double value) { levels[HIGH_CRITICAL] = value; }
}
