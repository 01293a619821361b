package com.ibm.usmi.services.discovery;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for the platform's discovery utilities: getFlatIPList expands IPv4 ranges "first-last" into single addresses. */
public class BasicDiscoveryUtilities {
    public static List<String> getFlatIPList(List<String> addresses) {
        List<String> flat = new ArrayList<String>();
        for (String entry : addresses) {
            int dash = entry == null ? -1 : entry.indexOf('-');
            if (dash < 0) {
                flat.add(entry);
                continue;
            }
            long first = toLong(entry.substring(0, dash).trim()), last = toLong(entry.substring(dash + 1).trim());
            for (long a = first; a <= last; a++) {
                flat.add((a >> 24 & 255) + "." + (a >> 16 & 255) + "." + (a >> 8 & 255) + "." + (a & 255));
            }
        }
        return flat;
    }

    private static long toLong(String ip) {
        long value = 0;
        for (String part : ip.split("\\.")) value = value * 256 + Integer.parseInt(part);
        return value;
    }
}
