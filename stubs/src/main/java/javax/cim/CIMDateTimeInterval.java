package javax.cim;

/* Stand-in for the platform: CIMDateTimeInterval is not available here; only the members this project calls. */
public class CIMDateTimeInterval extends javax.cim.CIMDateTime {
    public CIMDateTimeInterval(String text) { }
    public CIMDateTimeInterval(int iValue1, int iValue2, int iValue3, int iValue4, int iValue) { }
    public int getTotalMilliseconds() { return 0; }
}
