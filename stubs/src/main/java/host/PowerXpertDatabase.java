package host;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.logging.Logger;

import org.apache.derby.drda.NetworkServerControl;

/*
 * Stand-in for a Power Xpert reporting server: its PxsReporting database (Derby, served by Derby's network server on a
 * loopback address) with the stored procedures the reporting clients call: dbo.ReportingHierarchyListSelect (the
 * hierarchy nodes), dbo.ReportingHierarchyTree(id) (a node's device attributes) and dbo.BranchCircuitMonitor(range, id,
 * start, end, interval, aggregate) (a node's logged power, hourly, for "Past 1 Day" or a <Custom> start and end). The
 * server logs each reading once an hour. Hierarchy: \\Power Distribution, its UPS 1, and PDU 1A under it with sides A and
 * B. Logins are checked (Derby NATIVE authentication), from the first start. Settings: pxr.port (default 1433), pxr.user
 * and pxr.password (default pxr / pxr). Run one: java host.PowerXpertDatabase <address>.
 */
public class PowerXpertDatabase {
    private static final Logger LOGGER = Logger.getLogger("host");
    private static final long HOUR = 3600000L;
    private final NetworkServerControl server;

    public PowerXpertDatabase(String address) throws Exception {
        String user = System.getProperty("pxr.user", "pxr"), password = System.getProperty("pxr.password", "pxr");
        String url = "jdbc:derby:PxsReporting;user=" + user + ";password=" + password;
        try (Connection c = DriverManager.getConnection(url + ";create=true"); Statement s = c.createStatement()) {
            if (!c.getMetaData().getTables(null, "DBO", "HIERARCHY", null).next()) {
                s.execute("CREATE TABLE DBO.HIERARCHY (ReportingHierarchyId INT, HierarchyPath VARCHAR(200), ParentPath VARCHAR(200),"
                        + " HierarchyName VARCHAR(100), TreeSequence VARCHAR(40))");
                s.execute("CREATE TABLE DBO.ATTRIBUTE (ReportingHierarchyId INT, AttributePath VARCHAR(200), AttributeName VARCHAR(100),"
                        + " Rating INT, Units VARCHAR(10), ReportingUnits VARCHAR(10), Side VARCHAR(10), Phase VARCHAR(10))");
                s.execute("CREATE TABLE DBO.READING (ReportingHierarchyId INT, Side VARCHAR(10), kWRating INT, kW REAL, kVA REAL, Amp REAL)");
                s.execute("CREATE TABLE DBO.BRANCH_LOG (ReportingHierarchyId INT, Side VARCHAR(10), LogTime TIMESTAMP, kW REAL, kVA REAL, Amp REAL)");
                node(c, 1, "\\\\Power Distribution", "0001");
                node(c, 2, "\\\\Power Distribution\\UPS 1", "00010001");
                node(c, 3, "\\\\Power Distribution\\UPS 1\\PDU 1A", "000100010001");
                attribute(c, 2, "Output kW", "");
                attribute(c, 3, "Side A kW", "A");
                attribute(c, 3, "Side B kW", "B");
                reading(c, 2, "", 4.2f);
                reading(c, 3, "", 3.6f);
                reading(c, 3, "A", 2.0f);
                reading(c, 3, "B", 1.6f);
                procedure(s, "ReportingHierarchyListSelect()", "hierarchy");
                procedure(s, "ReportingHierarchyTree(id INT)", "attributes");
                procedure(s, "BranchCircuitMonitor(dateRange VARCHAR(40), id INT, startTime VARCHAR(40), endTime VARCHAR(40),"
                        + " period VARCHAR(10), aggregate VARCHAR(10))", "branchCircuitMonitor");
                s.execute("CALL SYSCS_UTIL.SYSCS_CREATE_USER('" + user + "', '" + password + "')");
                // Derby checks logins once the new database boots again: it is shut down, and the next connection boots it
                try {
                    DriverManager.getConnection(url + ";shutdown=true");
                } catch (SQLException down) {
                    if (!"08006".equals(down.getSQLState())) throw down;
                }
            }
        }
        server = new NetworkServerControl(InetAddress.getByName(address), Integer.getInteger("pxr.port", 1433));
        server.start(null);
        for (int i = 0; i < 100; i++) {
            try {
                server.ping();
                break;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        LOGGER.info("Power Xpert reporting database listening on " + address + ":" + Integer.getInteger("pxr.port", 1433));
    }

    public static void main(String[] args) throws Exception {
        new PowerXpertDatabase(args[0]);
        Thread.currentThread().join();
    }

    private static void node(Connection c, int id, String path, String sequence) throws SQLException {
        int last = path.lastIndexOf('\\');
        update(c, "INSERT INTO DBO.HIERARCHY VALUES (?, ?, ?, ?, ?)", id, path, path.substring(0, last), path.substring(last + 1), sequence);
    }

    private static void attribute(Connection c, int id, String name, String side) throws SQLException {
        update(c, "INSERT INTO DBO.ATTRIBUTE VALUES (?, ?, ?, 100, 'kW', 'kW', ?, 'ABC')", id, "\\\\PXR\\" + name, name, side);
    }

    private static void reading(Connection c, int id, String side, float kW) throws SQLException {
        update(c, "INSERT INTO DBO.READING VALUES (?, ?, 10, ?, ?, ?)", id, side, kW, kW * 1.05f, kW * 1000 / 208);
    }

    private static void procedure(Statement s, String signature, String method) throws SQLException {
        s.execute("CREATE PROCEDURE DBO." + signature + " PARAMETER STYLE JAVA MODIFIES SQL DATA LANGUAGE JAVA DYNAMIC RESULT SETS 1"
                + " EXTERNAL NAME '" + PowerXpertDatabase.class.getName() + "." + method + "'");
    }

    private static void update(Connection c, String sql, Object... values) throws SQLException {
        try (PreparedStatement p = c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) p.setObject(i + 1, values[i]);
            p.executeUpdate();
        }
    }

    private static Connection current() throws SQLException {
        return DriverManager.getConnection("jdbc:default:connection");
    }

    public static void hierarchy(ResultSet[] result) throws SQLException {
        result[0] = current().prepareStatement("SELECT ReportingHierarchyId, HierarchyPath, TreeSequence FROM DBO.HIERARCHY").executeQuery();
    }

    public static void attributes(int id, ResultSet[] result) throws SQLException {
        PreparedStatement p = current().prepareStatement("SELECT * FROM DBO.ATTRIBUTE WHERE ReportingHierarchyId = ?");
        p.setInt(1, id);
        result[0] = p.executeQuery();
    }

    public static void branchCircuitMonitor(String dateRange, int id, String start, String end, String period, String aggregate,
            ResultSet[] result) throws SQLException {
        Connection c = current();
        long now = System.currentTimeMillis() / HOUR * HOUR;
        for (long t = now - 23 * HOUR; t <= now; t += HOUR) {
            Timestamp at = new Timestamp(t);
            update(c, "INSERT INTO DBO.BRANCH_LOG SELECT ReportingHierarchyId, Side, ?, kW, kVA, Amp FROM DBO.READING r WHERE NOT EXISTS"
                    + " (SELECT 1 FROM DBO.BRANCH_LOG l WHERE l.LogTime = ? AND l.ReportingHierarchyId = r.ReportingHierarchyId AND l.Side = r.Side)", at, at);
        }
        boolean custom = "<Custom>".equals(dateRange);
        PreparedStatement p = c.prepareStatement("SELECT h.ParentPath AS HierarchyPath, h.HierarchyName, l.Side, l.LogTime, r.kWRating,"
                + " 0 AS kVARating, 0 AS AmpRating, l.kVA AS kVAConsumption, l.kW AS kWConsumption, l.kVA * 0.9 AS kVAMin, l.kVA AS kVAAvg,"
                + " l.kVA * 1.1 AS kVAMax, l.kW * 0.9 AS kWMin, l.kW AS kWAvg, l.kW * 1.1 AS kWMax, l.Amp * 0.9 AS AmpPhaseAMin,"
                + " l.Amp AS AmpPhaseAAvg, l.Amp * 1.1 AS AmpPhaseAMax, 0 AS AmpPhaseBMin, 0 AS AmpPhaseBAvg, 0 AS AmpPhaseBMax,"
                + " 0 AS AmpPhaseCMin, 0 AS AmpPhaseCAvg, 0 AS AmpPhaseCMax FROM DBO.BRANCH_LOG l JOIN DBO.HIERARCHY h"
                + " ON h.ReportingHierarchyId = l.ReportingHierarchyId JOIN DBO.READING r ON r.ReportingHierarchyId = l.ReportingHierarchyId"
                + " AND r.Side = l.Side WHERE l.ReportingHierarchyId = ? AND l.LogTime >= ? AND l.LogTime <= ? ORDER BY l.LogTime");
        p.setInt(1, id);
        p.setTimestamp(2, custom ? Timestamp.valueOf(start) : new Timestamp(now - 24 * HOUR));
        p.setTimestamp(3, custom ? Timestamp.valueOf(end) : new Timestamp(now));
        result[0] = p.executeQuery();
    }
}
