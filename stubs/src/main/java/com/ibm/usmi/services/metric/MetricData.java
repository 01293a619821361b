package com.ibm.usmi.services.metric;

import java.util.Date;
import java.util.Map;

/* Stand-in for the platform's monitor reading: a value with its state, time, duration and attributes (units). */
public class MetricData {
    private final double value;

    public MetricData(double value, int state, Date timestamp, Date duration, Map<String, Object> attributes) {
        this.value = value;
    }

    public double getValue() { return value; }
}
