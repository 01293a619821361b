package javax.wbem;

/* Stand-in for the JSR-48 WBEM API (javax.wbem): a failed WBEM operation. */
public class WBEMException extends Exception {
    /**
     * Carries no error ID; JSR-48 gives one through getID().
     */
    public WBEMException(String message) { super(message); }
}
