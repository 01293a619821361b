package javax.wbem.client;

/* Stand-in for the platform: PasswordCredential is not available here; only the members this project calls. */
public class PasswordCredential {
    public PasswordCredential(String text) { }
}
