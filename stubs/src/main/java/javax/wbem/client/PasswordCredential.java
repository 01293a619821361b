package javax.wbem.client;

/* Stand-in for the JSR-48 WBEM API (javax.wbem.client): the password of a WBEM connection. */
public class PasswordCredential {
    /**
     * Discards the password; JSR-48 keeps it for getUserPassword().
     */
    public PasswordCredential(String password) { }
}
