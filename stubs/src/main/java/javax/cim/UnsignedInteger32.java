package javax.cim;

/* Stand-in for the JSR-48 CIM API (javax.cim): an unsigned 32-bit value. */
public class UnsignedInteger32 extends Number {
    private final long value;

    /**
     * Keeps any long; JSR-48 throws NumberFormatException outside 0 to 4294967295.
     */
    public UnsignedInteger32(long value) { this.value = value; }
    public int intValue() { return (int) value; }
    public long longValue() { return value; }
    public float floatValue() { return value; }
    public double doubleValue() { return value; }
    public String toString() { return String.valueOf(value); }
    public boolean equals(Object o) { return o instanceof UnsignedInteger32 && ((UnsignedInteger32) o).value == value; }
    public int hashCode() { return (int) value; }
}
