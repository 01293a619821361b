package com.ibm.sysmgt.app.mpa.server.commmgr;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/* Stand-in for the platform's communication manager: hands out the service-processor connection of a managed object. */
public class ITDCommManager {
    private static final ITDCommManager INSTANCE = new ITDCommManager();
    private final Map<Long, ServerConnection> connections = new ConcurrentHashMap<Long, ServerConnection>();

    public static ITDCommManager getInstance() { return INSTANCE; }
    /* The host registers the connection of each managed object it knows the service processor of. */
    public void register(ServerConnection connection) { connections.put(connection.getMoid(), connection); }
    public ServerConnection getDefaultServerConnection(long moid) { return connections.get(moid); }
    public void disconnect(ServerConnection connection) { }
}
