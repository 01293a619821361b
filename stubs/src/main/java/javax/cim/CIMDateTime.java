package javax.cim;

/* Stand-in for the JSR-48 CIM API (javax.cim): a CIM datetime value, absolute or an interval. */
public abstract class CIMDateTime implements Comparable<CIMDateTime>, java.io.Serializable {
    public abstract String getDateTimeString();
    protected abstract long toMillis();
    public int compareTo(CIMDateTime other) { return Long.compare(toMillis(), other.toMillis()); }
    public String toString() { return getDateTimeString(); }
    public boolean equals(Object o) { return o instanceof CIMDateTime && getDateTimeString().equals(((CIMDateTime) o).getDateTimeString()); }
    public int hashCode() { return getDateTimeString().hashCode(); }
}
