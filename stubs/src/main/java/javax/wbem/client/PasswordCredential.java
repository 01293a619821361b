package javax.wbem.client;

/* Stand-in for the JSR-48 WBEM API (javax.wbem.client): the password of a WBEM connection. */
public class PasswordCredential {
    private final char[] password;

    public PasswordCredential(String password) { this.password = password.toCharArray(); }
    public char[] getUserPassword() { return password.clone(); }
}
