package javax.wbem;

/* Stand-in for the platform: WBEMException is not available here; only the members this project calls. */
public class WBEMException extends Exception {
}
