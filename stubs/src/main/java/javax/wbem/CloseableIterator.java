package javax.wbem;

/* Stand-in for the platform: CloseableIterator is not available here; only the members this project calls. */
public class CloseableIterator {
    public boolean hasNext() { return false; }
    public Object next() { return null; }
    public Object close() { return null; }
}
