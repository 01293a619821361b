/*
 * Keeps the polling statistics table and answers queries about it: top-N rankings, counts of
 * resources with power saver or power cap active, and peak power for one moid. It also removes a
 * moid's history or moves it to another moid. Every SQL string is built from TABLENAME plus column
 * names looked up in RowsInfo. dropTable, getCollectionFromDatabase, getCount, getMaxPeakPower and
 * removeOrMigrateMoidFromStatsDB each borrow a connection from ConnectionFactory and push it back
 * in a finally block, and they log failures instead of throwing them. getCollection sends a range
 * that starts at today's midnight to StatisticalManager's cache and older ranges to the table,
 * while getCurrentCount reads live settings through the DB service rather than the table.
 */
package com.ibm.aem.common.polling;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.Activator;
import com.ibm.aem.common.database.AemSqlEqService;
import com.ibm.aem.common.database.TableCreator;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.ConnectionFactory;
import com.ibm.aem.common.dbservice.PollingAccess;
import com.ibm.aem.common.polling.QueryData.QueryCountType;
import com.ibm.aem.common.polling.QueryData.QueryType;
import com.ibm.aem.common.resource.EnergyManagedResource.ResourceType;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ResourceData;
import com.ibm.aem.common.util.DateExtension;
import com.ibm.director.ffdc.util.FfdcLogger;
import com.ibm.sysmgmt.utils.Copyright;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright()
public class ResourceInfoManager
{
    /**
     * Uses the same name TableCreator uses when it creates the table, so creation and queries
     * always point at one table.
     */
    static final String TABLENAME = TableCreator.AEM_POLLING_STATS_TABLE;
    private static final Logger _logger = Logger
            .getLogger("com.ibm.aem.common.polling.ResourceInfoManager");
    private static final String CLASSNAME = "ResourceInfoManager";
    /**
     * Maps logical column keys to real column names; only DATE differs, mapping to DATADATE. The
     * static block fills it when the class loads, before any query uses it, and every SQL string
     * in this class takes its column names from here.
     */
    static Hashtable<String, String> RowsInfo = new Hashtable<String, String>();

    static
    {
        RowsInfo.put("MOID", "MOID");
        RowsInfo.put("DATE", "DATADATE");
        RowsInfo.put("TYPE", "TYPE");
        RowsInfo.put("VALUE", "VALUE");
    }

    /*
     * Creates the needed tables for future use them
     * @return If table are created or not
     */
    public static boolean createTables(Connection conn) throws SQLException
    {
        // Uses the connection the caller passes in and does not return it to ConnectionFactory;
        // the caller keeps ownership.
        try
        {
            DatabaseMetaData md = conn.getMetaData();
            // An existing table returns true at once, so creation is never attempted on a database
            // that already has it.
            if (PollingAccess.tableExists(md, ResourceInfoManager.TABLENAME))
            {
                return true;
            }

            AemSqlEqService.TableCreateReturnCode returnCode =
                    TableCreator.createAEMPollingStatsTable(conn, ResourceInfoManager._logger, Activator.getAemSqlEqService());
            // A table that TableCreator finds already present counts as success, the same as one
            // it has just created.
            if (returnCode.isTableInDB())
            {
                return true;
            }

            // Any return code other than a creation failure counts as success, so only an explicit
            // failure yields false.
            if (!returnCode.tableCreationFailed())
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        catch (SQLException e)
        {
            // A SQLException from the metadata lookup or the creation call is logged and sent to
            // FFDC, and control falls through to the false at the end.
            ResourceInfoManager._logger.log(Level.SEVERE, "Failed to get metadata for " + ResourceInfoManager.TABLENAME, e);
            // Index 2 of the current thread's stack trace normally names the method that called
            // this one, so FFDC records the caller's line.
            FfdcLogger.debug(e, ResourceInfoManager.class.getName(), Thread.currentThread().getStackTrace()[2].getLineNumber(), conn);
        }

        return false;
    }

    /*
     * Drops table if already exists in the database
     */
    public static void dropTable()
    {
        Connection conn = null;
        try
        {
            // popConnection signals that no connection is available with an AEMException, which
            // the outer catch logs before returning.
            conn = ConnectionFactory.popConnection();
            Statement s = null;
            try
            {
                s = conn.createStatement();
                s.execute(Activator.getAemSqlEqService().getSqlEqStmt("DROP TABLE " + TABLENAME));
            }
            catch (SQLException e)
            {
                // DROP fails when the table does not exist, so this failure is logged only at FINE
                // and callers need not check for the table first.
                ResourceInfoManager._logger.log(Level.FINE, "Table " + ResourceInfoManager.TABLENAME
                        + " was not dropped", e);
                FfdcLogger.debug(e, ResourceInfoManager.class.getName(), Thread.currentThread().getStackTrace()[2].getLineNumber(), conn);
            }
            finally
            {
                try
                {
                    if (s != null)
                    {
                        s.close();
                    }
                }
                catch (SQLException se)
                {
                    ResourceInfoManager._logger.log(Level.FINEST, "Couldn't close statement", se);
                }
            }
        }
        catch (AEMException e)
        {
            ResourceInfoManager._logger.log(Level.SEVERE, "No connections available", e);
            return;
        }
        finally
        {
            if (conn != null)
            {
                // The connection goes back to the pool in the outer finally, even when creating or
                // running the statement failed; if popConnection threw, conn is still null and
                // nothing is pushed.
                ConnectionFactory.pushConnection(conn);
            }
        }
    }

    public static List<ResourceInfo> getCollection(QueryType sort, int initDate, int endDate, boolean allResources)
    {
        // verify is the query is for the latest date or not
        DateExtension date = new DateExtension(Calendar.getInstance());
        // A range whose start equals today's midnight value is served from StatisticalManager's
        // cache, and endDate is not used. The limit is -1 for all resources and 5 otherwise; every
        // other start date goes to the database.
        if (initDate == date.getMidnightValue())
        {
            // query cache
            return StatisticalManager.getTopNFromCache(sort, allResources ? -1 : 5);
        }
        // don't query cache
        return getCollectionFromDatabase(sort, initDate, endDate, allResources);
    }

    /*
     * Returns the collection of ResourceInfo filled with informacion of collection
     */
    public static List<ResourceInfo> getCollectionFromDatabase(QueryType sort, int initDate, int endDate,
            boolean allResources)
    {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        ResourceInfo rInfo;
        ResourceInfo oldVal = null;
        List<ResourceInfo> returnData = new ArrayList<ResourceInfo>();
        // Selects rows whose date lies between the two bounds, both inclusive, and whose type
        // equals the sort value, with the highest VALUE first. Because of this order, the first
        // row kept for any entry is its largest.
        String sql =
                "SELECT " + ResourceInfo.getTableRowsFormat() + " FROM " + ResourceInfoManager.TABLENAME + " WHERE "
                        + ResourceInfoManager.TABLENAME + "." + ResourceInfoManager.RowsInfo.get("DATE") + " >= "
                        + "?" + " AND " + ResourceInfoManager.TABLENAME + "."
                        + ResourceInfoManager.RowsInfo.get("DATE") + " <= " + "?" + " AND "
                        + ResourceInfoManager.TABLENAME + "." + ResourceInfoManager.RowsInfo.get("TYPE") + " = "
                        + "?" + " ORDER BY " + ResourceInfoManager.RowsInfo.get("VALUE")
                        + " DESC";

        try
        {
            conn = ConnectionFactory.popConnection();
            ps = conn.prepareStatement(sql);
            // Dates are bound as ints, on the same scale as DateExtension's midnight value that
            // getCollection compares against.
            ps.setInt(1, initDate);
            ps.setInt(2, endDate);
            ps.setInt(3, sort.getValue());
            rs = ps.executeQuery();
            if (allResources)
            {
                // contains uses ResourceInfo.equals, so a row equal to one already kept is
                // dropped; thanks to the DESC order the kept one has the higher value.
                while (rs.next())
                {
                    rInfo = new ResourceInfo();
                    rInfo.loadThisFromResultSet(rs);
                    // Cant have same moid into collection
                    if (!returnData.contains(rInfo))
                    {
                        returnData.add(rInfo);
                    }
                }
            }
            else
            {
                while (rs.next())
                {
                    rInfo = new ResourceInfo();
                    rInfo.loadThisFromResultSet(rs);
                    // Cant have same moid into collection
                    if (!returnData.contains(rInfo))
                    {
                        // once five are collected, only values tied with the last one are still added
                        if (returnData.size() >= 5 &&
                            oldVal.getValueAsFloat().compareTo(rInfo.getValueAsFloat()) != 0)
                        {
                            break;
                        }
                        else
                        {
                            // StatisticalManager maps each row's moid for the top-5 list. A result
                            // of -1 drops the row. Any other result replaces the moid and is
                            // checked for duplicates again, because two rows can map to the same
                            // moid. Rows dropped by continue never become oldVal, so the tie check
                            // compares only against rows that reached the end of the loop body.
                            long applicableMoid = StatisticalManager.applicableMoidForTop5(sort,rInfo.getMoid());
                            if (applicableMoid == -1L)
                            {
                                continue;
                            }
                            else
                            {
                                rInfo.setMoid(applicableMoid);
                                if (returnData.contains(rInfo))
                                {
                                    continue;
                                }
                            }
                            returnData.add(rInfo);
                        }
                    }
                    oldVal = rInfo;
                }
            }
        }
        catch (Exception e)
        {
            // Any failure, including a missing connection, is logged here, and whatever rows were
            // collected before it is still returned at the end.
            ResourceInfoManager._logger.log(Level.SEVERE, "Cant load top configuration systems", e);
            FfdcLogger.debug(e, ResourceInfoManager.class.getName(), Thread.currentThread().getStackTrace()[2].getLineNumber(), sort, initDate,
                    endDate, allResources);
        }
        finally
        {
            try
            {
                if (ps != null)
                {
                    ps.close();
                }
            }
            catch (Exception e)
            {
                ResourceInfoManager._logger.log(Level.FINEST, "Couldn't close statement", e);
            }

            try
            {
                if (rs != null)
                {
                    rs.close();
                }
            }
            catch (Exception e)
            {
                ResourceInfoManager._logger.log(Level.FINEST, "Couldn't close result set", e);
            }

            if (conn != null)
            {
                // Returns the borrowed connection whether the query succeeded or not.
                ConnectionFactory.pushConnection(conn);
            }
        }
        // With no matching rows, or on an early failure, the result is an empty list, never null.
        return returnData;
    }

    public static int getCount(QueryCountType countQueryType, int timeStart, int timeStop)
    {
        Connection conn = null;
        Statement st = null;
        ResultSet rs = null;
        String sql;
        Integer forReturn = 0;
        // Every type except RESOURCES_WITH_MANAGAMENT_ACTIVE counts moids whose row of that type
        // holds Boolean.TRUE.hashCode() (1231 in Java) in VALUE, which marks the flag as true. The
        // values are ints and enum values, so they are joined straight into the SQL text.
        if (countQueryType !=  QueryCountType.RESOURCES_WITH_MANAGAMENT_ACTIVE)
        {
            sql = "SELECT count(DISTINCT moid) FROM " + ResourceInfoManager.TABLENAME + " WHERE "
            + ResourceInfoManager.RowsInfo.get("VALUE") + " = " + Boolean.TRUE.hashCode() + " AND "
            + ResourceInfoManager.RowsInfo.get("TYPE") + " = " + countQueryType.getValue() + " AND "
            + ResourceInfoManager.RowsInfo.get("DATE") + " >= " + timeStart + " AND "
            + ResourceInfoManager.RowsInfo.get("DATE") + " <= " + timeStop;
        }
        else
        {
            // The management-active count accepts rows of either the power cap type or the power
            // saver type, and DISTINCT counts each moid once. For example, moid A with both active
            // and moid B with only saver active give 2.
            sql = "SELECT count(DISTINCT moid) FROM " + ResourceInfoManager.TABLENAME + " WHERE "
                    + ResourceInfoManager.RowsInfo.get("VALUE") + " = " + Boolean.TRUE.hashCode() + " AND ( "
                    + ResourceInfoManager.RowsInfo.get("TYPE") + " = "
                    + QueryCountType.RESOURCES_WITH_POWER_CAP_ACTIVE.getValue()  + " OR "
                    + ResourceInfoManager.RowsInfo.get("TYPE") + " = "
                    + QueryCountType.RESOURCES_WITH_POWER_SAVER_ACTIVE.getValue() + " ) "
                    + " AND " + ResourceInfoManager.RowsInfo.get("DATE") + " >= " + timeStart
                    + " AND "  + ResourceInfoManager.RowsInfo.get("DATE") + " <= " + timeStop;
        }

        try
        {
            conn = ConnectionFactory.popConnection();
            st = conn.createStatement();
            rs = st.executeQuery(sql);
            // A count query returns one row. If the query fails before that row is read, forReturn
            // keeps its initial 0, so callers get 0 on error.
            if (rs.next())
            {
                forReturn = rs.getInt(1);
            }
        }
        catch (Exception e)
        {
            ResourceInfoManager._logger.log(Level.SEVERE, "Cant load top configuration systems", e);
            FfdcLogger.debug(e, ResourceInfoManager.class.getName(), Thread.currentThread().getStackTrace()[2].getLineNumber(), countQueryType,
                    timeStart, timeStop);
        }
        finally
        {
            try
            {
                if (st != null)
                {
                    st.close();
                }
            }
            catch (Exception e)
            {
                ResourceInfoManager._logger.log(Level.FINEST, "Couldn't close statement", e);
            }

            try
            {
                if (rs != null)
                {
                    rs.close();
                }
            }
            catch (Exception e)
            {
                ResourceInfoManager._logger.log(Level.FINEST, "Couldn't close result set", e);
            }

            if (conn != null)
            {
                ConnectionFactory.pushConnection(conn);
            }
        }
        return forReturn;
    }

    /*
     * Returns the ResourceInfo for the peak power value of the computer system with the
     * <code>moid</code> input parameter.
     */
    public static ResourceInfo getMaxPeakPower(long moid)
    {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        // Returned as constructed when no row matches or the query fails, so callers always get a
        // non-null ResourceInfo.
        ResourceInfo results = new ResourceInfo();
        // Reads every average-input-power row for the moid with the highest value first. Only the
        // first row is read, so the result holds the peak value and its date.
        String sql =
                "SELECT " + ResourceInfoManager.RowsInfo.get("DATE") + "," + ResourceInfoManager.RowsInfo.get("VALUE")
                        + " FROM " + ResourceInfoManager.TABLENAME + " WHERE " + ResourceInfoManager.TABLENAME + "."
                        + ResourceInfoManager.RowsInfo.get("MOID") + " = ?" + " AND "
                        + ResourceInfoManager.TABLENAME + "." + ResourceInfoManager.RowsInfo.get("TYPE") + " = ?"
                        + " ORDER BY " + ResourceInfoManager.RowsInfo.get("VALUE") + " DESC";
        try
        {
            conn = ConnectionFactory.popConnection();
            ps = conn.prepareStatement(sql);
            ps.setLong(1, moid);
            ps.setInt(2, QueryType.TOP5_HIGH_AVG_INPUT_POWER_VALUES.getValue());
            rs = ps.executeQuery();
            if (rs.next())
            {
                results.setDate(rs.getInt(1));
                results.setValue(rs.getFloat(2));
                results.setMoid(moid);
                results.setType((short) QueryType.TOP5_HIGH_AMBIENT_TEMP_VALUES.getValue());
            }
        }
        catch (Exception e)
        {
            ResourceInfoManager._logger.log(Level.SEVERE, "Can't calculate peak power for moid " + moid + ".  " + e);
            FfdcLogger.debug(e, ResourceInfoManager.class.getName(), Thread.currentThread().getStackTrace()[2].getLineNumber(), moid);
        }
        finally
        {
            try
            {
                if (ps != null)
                {
                    ps.close();
                }
            }
            catch (Exception e)
            {
                ResourceInfoManager._logger.log(Level.FINEST, "Couldn't close statement", e);
            }

            try
            {
                if (rs != null)
                {
                    rs.close();
                }
            }
            catch (Exception e)
            {
                ResourceInfoManager._logger.log(Level.FINEST, "Couldn't close result set", e);
            }

            if (conn != null)
            {
                ConnectionFactory.pushConnection(conn);
            }
        }
        return results;
    }

    /**
     * Migrates or removes specified moid from the Stats DB table.
     *
     * If oldMoid == newMoid, then remove the power and thermal average entries for the specified oldMoid
     * Else migrate the oldMoids entries to the newMoid
     */
    public static void removeOrMigrateMoidFromStatsDB(long oldMoid, long newMoid)
    {
        final String METHOD = "removeOrMigrateMoidFromStatsDB";
        if (_logger.isLoggable(Level.FINER))
        {
            _logger.entering(CLASSNAME, METHOD, new Object[] {oldMoid, newMoid});
        }
        //If migrate, then we remove the newmoid and set the oldMoid entries to newMoid
        //Otherwise (not migrating; i.e. deleting old moid) we just remove the old moid entries
        boolean migrate = oldMoid != newMoid ? true : false;
        String sql_del = null;
        String sql_upd = null;

        //Run DELETE OR UPDATE Query.
        Connection conn = null;
        Statement stmt = null;

        String moidFieldName = ResourceInfoManager.RowsInfo.get("MOID");
        String typeFieldName = ResourceInfoManager.RowsInfo.get("TYPE");

        // Migration first deletes any rows already stored under newMoid, then renames oldMoid's
        // rows to newMoid, so only oldMoid's history survives under the new id. Plain removal
        // deletes only the MAXPOWERAVERAGE and MAXTHERMALAVERAGE rows, matched by InfoType
        // ordinal; reordering that enum would change which rows are deleted.
        if (migrate)
        {
            sql_del = "DELETE FROM " + TABLENAME + " WHERE " + moidFieldName + " = " + Long.toString(newMoid);
            sql_upd =
                    "UPDATE " + TABLENAME + " SET " + moidFieldName + " = " + Long.toString(newMoid) + " WHERE "
                            + moidFieldName + " = " + Long.toString(oldMoid);
        }
        else
        {
            // delete just the histogram types from the table
            // not all the moid based statistics
            sql_del =
                    "DELETE FROM " + TABLENAME + " WHERE " + moidFieldName + " = " + Long.toString(oldMoid) +
                    " AND " + "(" +
                    typeFieldName + " = " +
                    StatisticalManager.InfoType.MAXPOWERAVERAGE.ordinal() +
                    " OR " +
                    typeFieldName + " = " +
                    StatisticalManager.InfoType.MAXTHERMALAVERAGE.ordinal() +
                    ")";
        }
        try
        {
            conn = ConnectionFactory.popConnection();
            stmt = conn.createStatement();
            if (ResourceInfoManager._logger.isLoggable(Level.FINER)) {
                ResourceInfoManager._logger.log(Level.FINER, CLASSNAME + ' ' + METHOD + " -- about to perform the update");
            }
            int num = 0;
            if (migrate)
            {
                // newMoid is put on StatisticalManager's no-stats list before the delete and taken
                // off after the update, so no statistic is added for it between the two
                // statements.
                Long newMoidObj = newMoid;
                // Prevent the StatisticsManagerThread from jumping in and trying to add a StatInfo
                StatisticalManager.addMoidToNoStatsAddList(newMoidObj);
                // delete anything for the newMoid first since we're trying to migrate into that record
                try
                {
                    // Any exception from the delete is swallowed, so the update is still
                    // attempted.
                    stmt.executeUpdate(sql_del);
                }
                catch (Exception e)
                {
                }
                // During migration num counts only the rows renamed by the update, not the rows
                // deleted before it.
                num = stmt.executeUpdate(sql_upd);

                StatisticalManager.removeMoidFromNoStatsAddList(newMoidObj); // We are done
            }
            else
            {
                num = stmt.executeUpdate(sql_del);
            }

            ResourceInfoManager._logger.log(Level.FINE, "Deleted/migrated " + num + " ROWS");
        }
        catch (Exception e)
        {
            // Failures are logged but not passed to the caller; the connection is still returned
            // in the finally below.
            ResourceInfoManager._logger.log(Level.SEVERE, "Can't delete/migrate moid information: ", e);
        }
        finally
        {
            try
            {
                if (stmt != null)
                {
                    stmt.close();
                }
            }
            catch (Exception e)
            {
                ResourceInfoManager._logger.log(Level.FINEST, "Couldn't close statement", e);
            }

            if (conn != null)
            {
                ConnectionFactory.pushConnection(conn);
            }
        }

        _logger.exiting(CLASSNAME, METHOD);
    }

    public static int getCurrentCount(QueryCountType type) throws UnsupportedOperationException
    {
        // A one-element list always yields a one-element array, so counts[0] holds the count for
        // the single type.
        int[] counts = getCurrentCount(Collections.singletonList(type));
        return counts.length == 0 ? 0 : counts[0];
    }

    public static int[] getCurrentCount(List<QueryCountType> types) throws UnsupportedOperationException
    {
        // An empty list returns an empty array without touching the DB service.
        if (types.size() == 0)
        {
            return new int[0];
        }

        // return-value index will align with incoming types list.
        int[] counts = new int[types.size()];

        //eval query types and validate.
        int powerSaverIndex = types.indexOf(QueryCountType.RESOURCES_WITH_POWER_SAVER_ACTIVE);
        // indexOf finds only the first occurrence, so a repeated type, or any type other than
        // saver or cap, keeps a 0 slot. For example, [SAVER, CAP, SAVER] fills slots 0 and 1 and
        // leaves slot 2 at 0.
        if (powerSaverIndex != -1)
        {
            counts[powerSaverIndex] = 0;
        }

        int powerCapIndex = types.indexOf(QueryCountType.RESOURCES_WITH_POWER_CAP_ACTIVE);
        if (powerCapIndex != -1)
        {
            counts[powerCapIndex] = 0;
        }

        //declare variable before loop.
        List<ResourceData> settingsList = null;
        AemDBServiceI aemService = Activator.getAemDbService(true);

        // Counts come from each energy-managed moid's current settings, not from the statistics
        // table.
        long[] resourceMoids = aemService.getAllEnergyMoids(true);
        for (int i = 0; i < resourceMoids.length; i++)
        {
            long moid = resourceMoids[i];
            // Cleared for each moid so that the cap check never reuses the previous moid's
            // settings list.
            settingsList = null;

            //all of our logic going forward depends on the resource type
            ResourceType emrType = aemService.getResourceType(moid);

            //Power Saver count logic
            if (powerSaverIndex != -1)
            {
                // Only these resource types are checked for power saver; any other type is never
                // counted.
                if (emrType == ResourceType.RACK_SERVER || emrType == ResourceType.BLADE_SERVER
                    || emrType == ResourceType.VIRTUAL_SERVER || emrType == ResourceType.PROCESSOR_POOL
                    || emrType == ResourceType.BLADE_CENTER || emrType == ResourceType.SYSTEM_Z
                    || emrType == ResourceType.ZHYBRID)
                {
                    PowerSaverSettings saverSettings = null;
                    settingsList = aemService.getPowerMgmtSettings(moid);
                    // If the list holds several PowerSaverSettings, the last one found decides.
                    for (ResourceData settings : settingsList)
                    {
                        if (settings instanceof PowerSaverSettings)
                        {
                            saverSettings = (PowerSaverSettings) settings;
                        }
                    }
                    // A resource counts once if either dynamic or static power saver is enabled.
                    if (saverSettings != null && (saverSettings.isDynamicPowerSaverEnabled() || saverSettings.isStaticPowerSaverEnabled()))
                    {
                        counts[powerSaverIndex]++;
                    }
                }
            }

            //Power Cap count Logic

            if (powerCapIndex != -1)
            {
                // The power cap types are the saver types without VIRTUAL_SERVER and
                // PROCESSOR_POOL.
                if (emrType == ResourceType.RACK_SERVER || emrType == ResourceType.BLADE_SERVER
                    || emrType == ResourceType.BLADE_CENTER || emrType == ResourceType.SYSTEM_Z
                    || emrType == ResourceType.ZHYBRID )
                {
                    if (!aemService.getPowerCapReadOnlyFromCache(moid)) //A read only setting should not be counted in statistics
                    {
                        PowerCapSettings capSettings = null;
                        //we may have already made the settingsList call for Power Saver.
                        if (settingsList == null)
                        {
                            // Fetches the settings only when the power saver branch has not
                            // already done so for this moid.
                            settingsList = aemService.getPowerMgmtSettings(moid);
                        }
                        for (ResourceData settings : settingsList)
                        {
                            if (settings instanceof PowerCapSettings)
                            {
                                capSettings = (PowerCapSettings) settings;
                            }
                        }
                        // A resource counts only if its last PowerCapSettings in the list is
                        // present and enabled.
                        if (capSettings != null && capSettings.isEnabled())
                        {
                            counts[powerCapIndex]++;
                        }
                    }
                }
            }
        }

        return counts;
    }

}
