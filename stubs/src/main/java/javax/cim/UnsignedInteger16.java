package javax.cim;

/* Stand-in for the JSR-48 CIM API (javax.cim): an unsigned 16-bit value. */
public class UnsignedInteger16 extends Number {
    private final int value;

    /**
     * Keeps any int; JSR-48 throws NumberFormatException outside 0 to 65535.
     */
    public UnsignedInteger16(int value) { this.value = value; }
    public int intValue() { return value; }
    public long longValue() { return value; }
    public float floatValue() { return value; }
    public double doubleValue() { return value; }
    public String toString() { return String.valueOf(value); }
    public boolean equals(Object o) { return o instanceof UnsignedInteger16 && ((UnsignedInteger16) o).value == value; }
    public int hashCode() { return value; }
}
