package javax.wbem.client;

/* Stand-in for the platform: UserPrincipal is not available here; only the members this project calls. */
public class UserPrincipal {
    public UserPrincipal(String text) { }
}
