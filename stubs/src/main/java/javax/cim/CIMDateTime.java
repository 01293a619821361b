package javax.cim;

/* Stand-in for the platform: CIMDateTime is not available here; only the members this project calls. */
public class CIMDateTime extends javax.cim.CIMDateTimeAbsolute {
    public int compareTo(javax.cim.CIMDateTime cIMDateTime) { return 0; }
    public Object getDateTimeString() { return null; }
}
