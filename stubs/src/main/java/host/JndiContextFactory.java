package host;

import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;

/* Stand-in for the platform's naming service: one flat JNDI namespace in memory; supports lookup, bind, rebind, unbind and close. */
public class JndiContextFactory implements InitialContextFactory {
    private static final Map<String, Object> NAMES = new ConcurrentHashMap<String, Object>();

    public Context getInitialContext(Hashtable<?, ?> environment) {
        return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] { Context.class },
                (proxy, method, args) -> {
                    String name = args != null && args.length > 0 && args[0] != null ? args[0].toString() : null;
                    switch (method.getName()) {
                    case "lookup":
                        Object found = NAMES.get(name);
                        if (found == null) throw new NameNotFoundException(name);
                        return found;
                    // A bind on a name that is already bound overwrites it, as rebind does,
                    // whereas the javax.naming Context contract has bind throw
                    // NameAlreadyBoundException.
                    case "bind":
                    case "rebind":
                        NAMES.put(name, args[1]);
                        return null;
                    case "unbind":
                        NAMES.remove(name);
                        return null;
                    case "close":
                        return null;
                    case "toString":
                        return "host naming context " + NAMES.keySet();
                    default:
                        throw new UnsupportedOperationException("Naming stand-in: " + method.getName());
                    }
                });
    }
}
