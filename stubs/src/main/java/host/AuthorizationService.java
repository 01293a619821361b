package host;

import com.ibm.usmi.services.security.IAuthorizationService;
import com.ibm.usmi.services.security.IPermission;
import com.ibm.usmi.services.security.IRole;
import com.ibm.usmi.services.security.IUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/*
 * Stand-in for the platform's authorization service: users with assigned roles, roles that imply
 * other roles, and permissions by name (made when first asked for, as bundles declare them).
 */
public class AuthorizationService implements IAuthorizationService {
    private final Map<String, List<String>> implied = new ConcurrentHashMap<String, List<String>>();
    private final Map<String, IUser> users = new ConcurrentHashMap<String, IUser>();
    private final Map<String, IPermission> permissions = new ConcurrentHashMap<String, IPermission>();

    /** Declares a role and the roles it implies. */
    public void addRole(String role, String... impliedRoles) {
        implied.put(role, Arrays.asList(impliedRoles));
    }

    /** Adds a user with its assigned roles. */
    public void addUser(String name, String... roles) {
        final List<String> assigned = Arrays.asList(roles);
        users.put(name, new IUser() {
            public IRole[] getAssignedRoles() { return roles(assigned); }

            public IRole[] getImpliedRoles() {
                Set<String> found = new LinkedHashSet<String>();
                List<String> open = new ArrayList<String>(assigned);
                while (!open.isEmpty()) {
                    for (String role : implied.getOrDefault(open.remove(0), List.of())) {
                        if (!assigned.contains(role) && found.add(role)) open.add(role);
                    }
                }
                return roles(new ArrayList<String>(found));
            }
        });
    }

    private static IRole[] roles(List<String> names) {
        IRole[] roles = new IRole[names.size()];
        for (int i = 0; i < roles.length; i++) {
            final String name = names.get(i);
            roles[i] = () -> name;
        }
        return roles;
    }

    public IPermission getPermission(String name) {
        return permissions.computeIfAbsent(name, n -> () -> n);
    }

    public IUser getUserByName(String name) {
        return name == null ? null : users.get(name);
    }
}
