package javax.cim;

/* Stand-in for the JSR-48 CIM API (javax.cim): a time interval, ddddddddhhmmss.mmmmmm:000. */
public class CIMDateTimeInterval extends CIMDateTime {
    private final long totalMillis;

    public CIMDateTimeInterval(int days, int hours, int minutes, int seconds, int micros) {
        totalMillis = (((days * 24L + hours) * 60 + minutes) * 60 + seconds) * 1000 + micros / 1000;
    }
    public CIMDateTimeInterval(String s) {
        if (s == null || s.length() != 25 || s.charAt(14) != '.' || s.charAt(21) != ':') throw new IllegalArgumentException(s);
        // Microseconds are cut to milliseconds, so .123456 reads back as .123000, where the JSR-48
        // class keeps all six digits.
        totalMillis = (((Long.parseLong(s.substring(0, 8)) * 24 + Integer.parseInt(s.substring(8, 10))) * 60
                + Integer.parseInt(s.substring(10, 12))) * 60 + Integer.parseInt(s.substring(12, 14))) * 1000
                + Integer.parseInt(s.substring(15, 21)) / 1000;
    }
    public long getTotalMilliseconds() { return totalMillis; }
    public String getDateTimeString() {
        long ms = totalMillis;
        return String.format("%08d%02d%02d%02d.%06d:000", ms / 86400000, ms / 3600000 % 24, ms / 60000 % 60, ms / 1000 % 60, ms % 1000 * 1000);
    }
    protected long toMillis() { return totalMillis; }
}
