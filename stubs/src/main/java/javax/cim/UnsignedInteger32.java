package javax.cim;

/* Stand-in for the platform: UnsignedInteger32 is not available here; only the members this project calls. */
public class UnsignedInteger32 {
    public UnsignedInteger32(long lValue) { }
    public Object intValue() { return null; }
    public Object longValue() { return null; }
    public UnsignedInteger32() { }
}
