package javax.wbem;

import java.util.Iterator;

/* Stand-in for the JSR-48 WBEM API (javax.wbem): an iterator over results that holds a connection until closed. */
public interface CloseableIterator<E> extends Iterator<E> {
    /**
     * Lacks getWBEMException(), which JSR-48 declares.
     */
    void close();
}
