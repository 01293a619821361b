package javax.cim;

/* Stand-in for the platform: CIMDateTimeAbsolute is not available here; only the members this project calls. */
public class CIMDateTimeAbsolute {
    public CIMDateTimeAbsolute(String text) { }
    public int getUTCOffset() { return 0; }
    public int compareTo(javax.cim.CIMDateTime cIMDateTime) { return 0; }
    public int getMonth() { return 0; }
    public Object getYear() { return null; }
    public Object getDay() { return null; }
    public Object getHour() { return null; }
    public Object getMinute() { return null; }
    public Object getSecond() { return null; }
    public CIMDateTimeAbsolute() { }
}
