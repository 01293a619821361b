package javax.wbem.client;

import java.security.Principal;

/* Stand-in for the JSR-48 WBEM API (javax.wbem.client): the user name of a WBEM connection. */
public class UserPrincipal implements Principal {
    private final String name;

    public UserPrincipal(String name) { this.name = name; }
    public String getName() { return name; }
}
