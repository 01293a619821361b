package com.microsoft.sqlserver.jdbc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/*
 * Stand-in for the SQL Server JDBC driver: a jdbc:sqlserver://host[:port];databaseName=...;user=...;password=... URL is
 * opened on the database that the setting com.microsoft.sqlserver.jdbc.url names, a JDBC URL in which %s stands for the
 * host and %s for the database name (default jdbc:derby://%s:1433/%s, the reporting database stand-in host.PowerXpertDatabase).
 * A refused login answers SQLState S0001 and an unreachable server 08S01, and a call escape needs no argument list, as
 * with SQL Server's driver.
 */
public class SQLServerDriver implements Driver {
    static {
        try {
            DriverManager.registerDriver(new SQLServerDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * info is ignored here; the real driver also reads user and password from it.
     */
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) return null;
        String[] parts = url.substring("jdbc:sqlserver://".length()).split(";");
        // A port in the URL is dropped here; the real driver connects on it.
        String host = parts[0].split(":")[0], database = "master";
        Properties login = new Properties();
        for (String part : parts) {
            String[] kv = part.split("=", 2);
            if (kv.length < 2) continue;
            if (kv[0].equalsIgnoreCase("databaseName")) database = kv[1];
            if (kv[0].equalsIgnoreCase("user") || kv[0].equalsIgnoreCase("password")) login.setProperty(kv[0].toLowerCase(), kv[1]);
        }
        try {
            Connection connection = DriverManager.getConnection(String.format(System.getProperty("com.microsoft.sqlserver.jdbc.url", "jdbc:derby://%s:1433/%s"), host, database), login);
            // a call escape without an argument list ({call proc}) is given its empty one
            return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] { Connection.class }, (proxy, method, args) -> {
                if (method.getName().equals("prepareCall")) args[0] = ((String) args[0]).replaceAll("^\\{call ([\\w.]+)\\}$", "{call $1()}");
                try {
                    return method.invoke(connection, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            });
        } catch (SQLException e) {
            String state = e.getSQLState() != null && e.getSQLState().startsWith("08004") ? "S0001" : e.getSQLState() != null && e.getSQLState().startsWith("08") ? "08S01" : e.getSQLState();
            throw new SQLException(e.getMessage(), state, e);
        }
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith("jdbc:sqlserver://");
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
