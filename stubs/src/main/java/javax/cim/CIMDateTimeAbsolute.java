package javax.cim;

import java.util.Calendar;
import java.util.TimeZone;

/* Stand-in for the JSR-48 CIM API (javax.cim): an absolute time, yyyymmddhhmmss.mmmmmmsutc (utc = offset in minutes). */
public class CIMDateTimeAbsolute extends CIMDateTime {
    private final int year, month, day, hour, minute, second, micros, utcOffset;

    public CIMDateTimeAbsolute() { this(Calendar.getInstance()); }
    public CIMDateTimeAbsolute(Calendar c) {
        year = c.get(Calendar.YEAR); month = c.get(Calendar.MONTH) + 1; day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY); minute = c.get(Calendar.MINUTE); second = c.get(Calendar.SECOND);
        micros = c.get(Calendar.MILLISECOND) * 1000;
        utcOffset = (c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / 60000;
    }
    public CIMDateTimeAbsolute(String s) {
        if (s == null || s.length() != 25 || s.charAt(14) != '.' || s.charAt(21) == ':') throw new IllegalArgumentException(s);
        // Every field goes through Integer.parseInt, so a string with asterisks in its unused
        // fields throws NumberFormatException here, unlike the JSR-48 class, which accepts them.
        year = Integer.parseInt(s.substring(0, 4)); month = Integer.parseInt(s.substring(4, 6));
        day = Integer.parseInt(s.substring(6, 8)); hour = Integer.parseInt(s.substring(8, 10));
        minute = Integer.parseInt(s.substring(10, 12)); second = Integer.parseInt(s.substring(12, 14));
        micros = Integer.parseInt(s.substring(15, 21));
        utcOffset = (s.charAt(21) == '-' ? -1 : 1) * Integer.parseInt(s.substring(22, 25));
    }
    public int getYear() { return year; }
    public int getMonth() { return month; }
    public int getDay() { return day; }
    public int getHour() { return hour; }
    public int getMinute() { return minute; }
    public int getSecond() { return second; }
    public int getUTCOffset() { return utcOffset; }
    public String getDateTimeString() {
        return String.format("%04d%02d%02d%02d%02d%02d.%06d%c%03d", year, month, day, hour, minute, second, micros,
                utcOffset < 0 ? '-' : '+', Math.abs(utcOffset));
    }
    protected long toMillis() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(year, month - 1, day, hour, minute, second);
        return c.getTimeInMillis() + micros / 1000 - utcOffset * 60000L;
    }
}
