package com.ibm.usmi.services.metric;

import java.util.Date;
import java.util.Map;

/* Stand-in for the platform's monitor reading: a value with its state, time, duration and attributes (units). */
public class MetricData {
    private final double value;
    private final int state;
    private final Date timestamp;
    private final Date duration;
    private final Map<String, Object> attributes;

    public MetricData(double value, int state, Date timestamp, Date duration, Map<String, Object> attributes) {
        this.value = value;
        this.state = state;
        this.timestamp = timestamp;
        this.duration = duration;
        this.attributes = attributes;
    }

    public double getValue() { return value; }

    public Date getTimestamp() { return timestamp; }
}
