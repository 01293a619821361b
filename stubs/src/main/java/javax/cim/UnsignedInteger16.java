package javax.cim;

/* Stand-in for the platform: UnsignedInteger16 is not available here; only the members this project calls. */
public class UnsignedInteger16 {
    public Object intValue() { return null; }
}
