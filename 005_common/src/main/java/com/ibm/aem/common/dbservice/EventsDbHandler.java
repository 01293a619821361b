package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.Activator;
import com.ibm.aem.common.database.AemSqlEqService;
import com.ibm.aem.common.database.TableCreator;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.services.events.IEvent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of Acme Systems\n\n(C) Copyright Acme Systems 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Systems.\n\n\n")
public class EventsDbHandler {

    private static final String CLASSNAME = EventsDbHandler.class.getName();
    private static Logger _logger = Logger.getLogger(CLASSNAME);

    private static final String _EVENTS_TABLE_NAME = TableCreator.AEM_EVENTS_TABLE_NAME;

    private static final String ENCODING = "UTF-8";

    private static final String KEY_IDENTIFIER = "KEY";
    private static final String SEPARATOR = "!#!";

    /**
     * volatile lets the unsynchronized check in createTable see a true written by another thread.
     */
    private static volatile boolean _tableExist = false;
    private static Object _tableExistMutex = new Object();

    /**
     * Create the AEM_EVENTS table if it does not already exist
     */
    public static void createTable() {

        final String METHOD = "createTable";
        _logger.entering(CLASSNAME, METHOD);

        if (_tableExist) {
            //already known to exist in database
            _logger.logp(Level.FINE, CLASSNAME, METHOD, "Table " + _EVENTS_TABLE_NAME + " already exists");
            return;
        }

        Connection conn = null;
        // race -- only one thread should try to create
        synchronized (_tableExistMutex) {
            // Checked again under the lock, so threads that waited do not try to create the table
            // a second time.
            if (_tableExist) {
                //already known to exist in database
                _logger.logp(Level.FINE, CLASSNAME, METHOD, "Table " + _EVENTS_TABLE_NAME + " already exists");
                return;
            }

            try {

                // get the connection from the connection pool
                conn = ConnectionFactory.popConnection();

                // The flag is set only when the table is really present. After a failure it stays
                // false, and the next call tries again.
                AemSqlEqService.TableCreateReturnCode returnCode = TableCreator.createAEMEventsTable(conn, _logger, Activator.getAemSqlEqService());

                // Only mark the table as existing when it is actually in the database
                if (returnCode.isTableInDB())
                    _tableExist = true;
                else
                    _tableExist = false;

            } catch (Exception e) {
                // Any failure, including during table creation, is logged with this message and
                // not rethrown.
                _logger.logp(Level.SEVERE, CLASSNAME, METHOD, "No connections available", e);
            } finally {
                // return the connection to the pool
                if (conn != null)
                    ConnectionFactory.pushConnection(conn);
                _logger.exiting(CLASSNAME, METHOD);
            }
        }
    }

    /**
     * Drop the AEM_EVENTS table
     */
    public static void dropTable() {

        final String METHOD = "dropTable";
        _logger.entering(CLASSNAME, METHOD);

        Connection conn = null;
        try {
            // get the connection from the connection pool
            conn = ConnectionFactory.popConnection();

            Statement stmt = null;
            try {
                stmt = conn.createStatement();
                // The index is dropped before the table. If the index drop throws, the table drop
                // is skipped and only a FINE message is logged.
                stmt.execute(Activator.getAemSqlEqService().getSqlEqStmt("DROP INDEX IDX1"));
                stmt.execute(Activator.getAemSqlEqService().getSqlEqStmt("DROP TABLE " + _EVENTS_TABLE_NAME));
            } catch (SQLException se) {
                _logger.logp(Level.FINE, CLASSNAME, METHOD, "Table " + _EVENTS_TABLE_NAME
                        + " was not dropped");
            } finally {
                try {
                    if (stmt != null)
                        stmt.close();
                } catch (SQLException se) {
                    _logger.logp(Level.FINEST, CLASSNAME, METHOD, "Couldn't close statement");
                }
            }
        } catch (AEMException e) {
            _logger.logp(Level.SEVERE, CLASSNAME, METHOD, "No connections available", e);
        } finally {
            // return the connection to the pool
            if (conn != null)
                ConnectionFactory.pushConnection(conn);
            _logger.exiting(CLASSNAME, METHOD);
        }
    }

    /**
     * Insert an event into the table
     * 
     * @param eventData
     */
    public static void insertEvent(EventData eventData) throws Exception {
        final String METHOD = "insertEvent";
        _logger.entering(CLASSNAME, METHOD);

        Connection conn = null;
        try {
            // get the connection from the connection pool
            conn = ConnectionFactory.popConnection();
        } catch (AEMException e) {
            _logger.log(Level.SEVERE, "No connections available", e);
            // conn is still null if popConnection threw, so nothing is pushed back here.
            if (conn != null)
                ConnectionFactory.pushConnection(conn);
            _logger.exiting(CLASSNAME, METHOD);
            // Unlike the other methods, insert failures are rethrown, so callers can react, for
            // example with generateEventForErrorInsertingData.
            throw e;
        }

        PreparedStatement ps = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("INSERT INTO " + _EVENTS_TABLE_NAME);
            sb.append(" (MOID, GENERATEDTIME, IEVENTLOGKEY, EVENTTEXT, SEVERITY, POLLINGDATATYPE)");
            sb.append(" VALUES(?,?,?,?,?,?)");
            ps = conn.prepareStatement(sb.toString());

            long moid = eventData.getMoid();
            int generatedTime = eventData.getGeneratedDateInSeconds();
            String eventTextTemplate = eventData.getEventTextTemplate();

            // Use the default hash method for a String and Integers
            long theHashValue = (eventTextTemplate + moid + generatedTime).hashCode();
            // Lets force a negative sign so we don't confuse this with a real event log key.
            theHashValue = (theHashValue > 0 ? -theHashValue : theHashValue);

            // Column 3 holds a negative hash of template + moid + seconds, not a real event log
            // key. hashValueForDummyDirectorEventID must build the same string in the same order,
            // or updateDirectorEventID will never find this row. For template "T", moid 5 and time
            // 100, the string is "T5100"; its int hashCode is widened to long and made
            // non-positive, so the value lies between -2^31 and 0.
            ps.setLong(1, moid);
            ps.setInt(2, generatedTime);
            ps.setLong(3, theHashValue);
            // EVENTTEXT is limited to 2048 UTF-8 bytes, not characters.
            ps.setString(4, truncateString(getEventText(eventData), 2048));
            ps.setShort(5, eventData.getSeverity().getIEventSeverity());
            ps.setShort(6, eventData.getPollingType().getAbstractDataType());
            ps.execute();
        } catch (SQLException e) {
            _logger.logp(Level.FINE, CLASSNAME, METHOD, "Insert error in " + _EVENTS_TABLE_NAME + " table", e);
            // Rethrown after logging. The finally block still closes the statement and returns the
            // connection.
            throw e;
        } finally {
            try {
                if (ps != null)
                    ps.close();
            } catch (SQLException se) {
                _logger.logp(Level.FINEST, CLASSNAME, METHOD, "Couldn't close statement");
            }
            // return the connection to the pool
            if (conn != null)
                ConnectionFactory.pushConnection(conn);

            _logger.exiting(CLASSNAME, METHOD);
        }
    }

    /**
     * Query the database for any events that have occurred during the specified interval for the specified meid.
     * From startTime inclusive until endTime exclusive (from startTime up until but not including endTime).
     * 
     * @param moid
     * @param startTime in seconds after 1/1/1970
     * @param endTime in seconds after 1/1/1970
     * @return
     */
    public static List<EventData> queryEvents(long moid, int startTime, int endTime) {
        final String METHOD = "queryEvents";
        _logger.entering(CLASSNAME, METHOD);

        ArrayList<EventData> events = new ArrayList<EventData>();
        
        // keep a list of any events that may have to be converted/updated in the database
        Hashtable<Long, Short> eventsToConvert = new Hashtable<Long, Short>();

        Connection conn = null;
        try {
            // get the connection from the connection pool
            conn = ConnectionFactory.popConnection();

            PreparedStatement ps = null;
            ResultSet rs = null;
            try {
                // SELECT * is read by position below. Columns 1 to 6 are assumed to be MOID,
                // GENERATEDTIME, IEVENTLOGKEY, EVENTTEXT, SEVERITY, POLLINGDATATYPE. Reordering
                // table columns would break these reads, while the INSERT names its columns.
                // startTime is inclusive and endTime exclusive.
                ps = conn.prepareStatement("SELECT * FROM " + _EVENTS_TABLE_NAME + " WHERE MOID = ? AND GENERATEDTIME >= ? AND GENERATEDTIME < ? ORDER BY GENERATEDTIME"); //$NON-NLS-1$
                ps.setLong(1, moid);
                ps.setInt(2, startTime);
                ps.setInt(3, endTime);
                rs = ps.executeQuery();
                while (rs.next()) {
                    EventData eventData = new EventData();
                    eventData.setMoid(rs.getLong(1));
                    eventData.setGeneratedDateInSeconds(rs.getInt(2));
                    long directorEventID = rs.getLong(3);
                    // If the event ID is negative then we know it is a default!
                    if (directorEventID > 0L)
                        eventData.setDirectorEventID(directorEventID);
                    setEventText(eventData, rs.getString(4));
                    eventData.setSeverity(EventData.Severity.toEventDataSeverity(rs.getShort(5)));
                    eventData.setPollingType(AbstractData.AbstractDataType.toAbstractDataType(rs.getShort(6)));
                    
                    // Check to see if the event we just read in needs its type converted and, if so,
                    // remember it so it can be updated in the database.
                    boolean eventTypeConverted = EventDataDefaults.convertEventType(eventData, eventData.getMoid());
                    // Keys are taken from getDirectorEventID after conversion. The Hashtable
                    // collapses duplicate IDs, so the last converted polling type for an ID wins.
                    if (eventTypeConverted) {
                        // keep a list of all events to be converted in the database
                        eventsToConvert.put(eventData.getDirectorEventID(), eventData.getPollingType().getAbstractDataType());
                    }

                    events.add(eventData);
                }
            } catch (SQLException e) {
                _logger.logp(Level.FINE, CLASSNAME, METHOD, "Query error in " + _EVENTS_TABLE_NAME + " table", e);
            } finally {
                try {
                    if (ps != null)
                        ps.close();
                } catch (SQLException se) {
                    _logger.logp(Level.FINEST, CLASSNAME, METHOD, "Couldn't close statement", se);
                }
                try {
                    if (rs != null)
                        rs.close();
                } catch (SQLException se) {
                    _logger.logp(Level.FINEST, CLASSNAME, METHOD, "Couldn't close result statement", se);
                }
            }

        } catch (Exception e) {
            _logger.logp(Level.SEVERE, CLASSNAME, METHOD, "No connections available", e);
        } finally {
            // return the connection to the pool
            if (conn != null)
                ConnectionFactory.pushConnection(conn);
        }
        
        // Now we have to see if we have any events that have to be converted in the database
        Enumeration<Long> eventKeys = eventsToConvert.keys();
        while (eventKeys.hasMoreElements()) {
            Long directorEventID = eventKeys.nextElement();
            Short newPollingType = eventsToConvert.get(directorEventID);
            _logger.logp(Level.FINEST, CLASSNAME, METHOD, "Re-writing AEM event: " + directorEventID + 
                    " with new polling type: " + newPollingType + " to database.");
            updateEventPollingType(directorEventID, newPollingType);
        }
        
        _logger.exiting(CLASSNAME, METHOD, events);
        return events;
    }


    /**
     * Create a dummy event to report that the database service could not be used.
     * 
     * @return EventData
     */
    public static EventData generateEventForErrorInsertingData(long moid, int time) {

        // The event text key is looked up through EventDataDefaults for this moid. Only the time
        // is set here, and the event is not stored.
        EventData eventData = EventDataDefaults.getEventData("SERVER_SERVICE_ERROR_NO_DATABASE_SERVICE", moid);
        eventData.setGeneratedDateInSeconds(time);

        return eventData;
    }

    /**
     * Delete all the events logged inside the server for the corresponding device.
     * 
     * @param moid
     */
    public static void deleteEvent(long moid) {
        final String METHOD = "deleteEvent";
        _logger.entering(CLASSNAME, METHOD);

        Connection conn = null;
        try {
            // get the connection from the connection pool
            conn = ConnectionFactory.popConnection();

            PreparedStatement ps = null;
            try {
                ps = conn.prepareStatement("DELETE FROM " + _EVENTS_TABLE_NAME + " WHERE MOID = ?"); //$NON-NLS-1$
                ps.setLong(1, moid);
                int num = ps.executeUpdate();
                _logger.logp(Level.FINE, CLASSNAME, METHOD, "Deleted " + num + " rows (events) for Moid : " + moid);
            } catch (SQLException e) {
                _logger.logp(Level.FINE, CLASSNAME, METHOD, "Query error in " + _EVENTS_TABLE_NAME + " table", e);
            } finally {
                try {
                    if (ps != null)
                        ps.close();
                } catch (SQLException se) {
                    _logger.logp(Level.FINEST, CLASSNAME, METHOD, "Couldn't close statement");
                }
            }
        } catch (AEMException e) {
            _logger.logp(Level.SEVERE, CLASSNAME, METHOD, "No connections available", e);

        } finally {
            // return the connection to the pool
            if (conn != null)
                ConnectionFactory.pushConnection(conn);

            _logger.exiting(CLASSNAME, METHOD);
        }
    }

    /**
     * Delete all the events logged inside the server older than the given age.
     * 
     * @param olderThan this is the value in seconds for which to delete older information
     */
    public static void deleteEventsOlderThan(int olderThan) {

        final String METHOD = "deleteEventsOlderThan";

        _logger.entering(CLASSNAME, METHOD);

        // a query which should clear all older than the day
        final String deleteInfoQuery = "DELETE FROM AEM_EVENTS WHERE GENERATEDTIME < ?"; //$NON-NLS-1$

        // Get today's 12:00am
        Calendar currentDate = Calendar.getInstance();
        // Resets hour, minute and second to local midnight. Milliseconds are left as they are, but
        // the division by 1000 below drops them.
        currentDate.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // start of today in seconds since the epoch
        Long timeInMins = currentDate.getTimeInMillis() / 1000;
        // cut-off time in seconds
        int olderInfoThan = timeInMins.intValue() - olderThan;

        if (_logger.isLoggable(Level.INFO))
            _logger.info("deleteEventsOlderThan " + new Date(olderInfoThan * 1000L));

        Connection conn = null;
        PreparedStatement ps = null;
        try {

            conn = ConnectionFactory.popConnection();

            // The cut-off counts back from midnight, not from now. With olderThan = 86400, rows
            // generated before the start of yesterday are deleted.
            ps = conn.prepareStatement(deleteInfoQuery);
            try {
                ps.setInt(1, olderInfoThan);
                // A failure here is logged only at FINEST, so a failed purge is quiet by default.
                ps.execute();
            } catch (Exception e) {
                _logger.logp(Level.FINEST, CLASSNAME, METHOD, "delete events", e);
            }

        } catch (Exception e) {
            _logger.logp(Level.SEVERE, CLASSNAME, METHOD, "No connections available", e);
        } finally {
            try {
                if (ps != null)
                    ps.close();
            } catch (SQLException se) {
                _logger.logp(Level.SEVERE, CLASSNAME, METHOD, "Couldn't close statement", se);
            }
            // return the connection to the pool
            if (conn != null)
                ConnectionFactory.pushConnection(conn);
        }

        _logger.exiting(CLASSNAME, METHOD);
    }

    /**
     * Return a long "hash" value based on moid, generated date in seconds, and the event text template.
     * 
     * @param event
     * @return
     */
    private static long hashValueForDummyDirectorEventID(IEvent event)
    {

        // create a hash for dummy Event - use hash of its mandatory properties
        long moid = event.getMEID();
        // Seconds as an int, so the value matches the one computed in insertEvent()
        int generatedTimeInSeconds = (int) (event.getGeneratedDate().getTime() / 1000);
        // Concatenation order and types must stay identical to insertEvent (String + long + int
        // seconds), or the hashes will differ and dummy rows will not match.
        String eventTextTemplate = event.getTextTemplate();

        // Use the default hash method for a String and Integers
        long theHashValue = (eventTextTemplate + moid + generatedTimeInSeconds).hashCode();
        // Lets force a negative sign so we don't confuse this with a real event log key.
        theHashValue = (theHashValue > 0 ? -theHashValue : theHashValue);
        
        return theHashValue;
    }

    /**
     * Look for a dummy IEvent in the Database that was inserted as the AEM_Event previously. If the IEvent mandatory data
     * matches then insert the final directorEventID into the database and assume all other data matches also.
     * 
     * @param event
     * @return a boolean indicating whether or not update actually ocurred, true == was updated.
     */
    public static boolean updateDirectorEventID(IEvent event)
    {
        final String METHOD = "updateDirectorEventID";

        _logger.entering(CLASSNAME, METHOD);

        boolean updated = false;
        
        Connection conn = null;
        long moid = event.getMEID();
        try
        {

            conn = ConnectionFactory.popConnection();

            PreparedStatement ps = null;
            ResultSet rs = null;
            try
            {
                ps = conn
                        .prepareStatement("SELECT * FROM " 
                                + _EVENTS_TABLE_NAME 
                                + " WHERE MOID = ? AND GENERATEDTIME = ? ");
                int generatedTimeInSeconds = (int) (event.getGeneratedDate().getTime() / 1000);

                // the dummy event was stored with the hash of the same mandatory properties
                long theHashValue = hashValueForDummyDirectorEventID(event);

                ps.setLong(1, moid);
                ps.setInt(2, generatedTimeInSeconds);
                rs = ps.executeQuery();
                // Rows are matched on moid and second first; only a row whose negative key equals
                // the recomputed hash is treated as the dummy for this event.
                while (rs.next())
                {

                    // dummy events have a negative IEVENTLOGKEY
                    if (rs.getLong(3) < 0)
                    {
                        // once the dummy event is found then update the
                        // IEVENTLOGKEY of the matching event with the event
                        // passed in here
                        if (theHashValue == rs.getLong(3))
                        {
                            PreparedStatement updatePs = null;
                            try
                            {
                                long directorEventID = event.getEventLogKey();
                                // The WHERE clause uses the hash only, so every row with that hash
                                // gets the new key, across all moids. The same template, moid and
                                // time always give the same hash.
                                updatePs = conn
                                        .prepareStatement("UPDATE " + _EVENTS_TABLE_NAME 
                                                + " SET IEVENTLOGKEY = ? WHERE IEVENTLOGKEY = ?");
                                updatePs.setLong(1, directorEventID);
                                updatePs.setLong(2, theHashValue);
                                updatePs.executeUpdate();
                                if (_logger.isLoggable(Level.FINEST))
                                    _logger.logp(Level.FINEST, CLASSNAME,
                                                    "updateDirectorEventID",
                                                    "IEVENTLOGKEY updated to : " + directorEventID);

                                updated = true;
                            }
                            catch (SQLException se)
                            {
                                _logger.logp(Level.SEVERE, CLASSNAME,
                                                "updateDirectorEventID",
                                                "Cannot perform the update row for IEVENTLOGKEY: " + theHashValue + " moid=" + moid, se);
                            }
                            finally
                            {
                                try
                                {
                                    if (updatePs != null)
                                        updatePs.close();
                                }
                                catch (SQLException se)
                                {
                                    _logger.logp(Level.FINEST, CLASSNAME,
                                            "updateDirectorEventID",
                                                    "Couldn't close statement moid=" + moid, se);
                                }
                            }
                            // only the first matching row is handled
                            break;
                        }
                    }
                }
            }
            catch (SQLException e)
            {
                _logger.logp(
                                Level.FINE,
                                CLASSNAME,
                                "updateDirectorEventID",
                                "Query error in " + _EVENTS_TABLE_NAME
                                        + " table moid=" + moid, e);
            }
            finally
            {
                try
                {
                    if (ps != null)
                        ps.close();
                }
                catch (SQLException se)
                {
                    _logger.logp(Level.FINEST, CLASSNAME,
                                    "updateDirectorEventID",
                                    "Couldn't close statement moid=" + moid, se);
                }
                try
                {
                    if (rs != null)
                        rs.close();
                }
                catch (SQLException se)
                {
                    _logger.logp(Level.FINEST, CLASSNAME,
                                    "updateDirectorEventID",
                                    "Couldn't close result statement moid=" + moid, se);
                }
            }

        }
        catch (Exception e)
        {
            _logger.logp(Level.SEVERE, CLASSNAME, "updateDirectorEventID",
                    "No connections available moid=" + moid, e);
            // Returns false. The finally block still pushes the connection back and logs the exit.
            return updated;
        }
        finally
        {
            // return the connection to the pool
            if (conn != null)
                ConnectionFactory.pushConnection(conn);
            _logger.exiting(CLASSNAME, "updateDirectorEventID");
        }

        return updated;
    }

    /**
     * Move the events stored under the event log key of the given event to the event's moid and
     * reset their IEVENTLOGKEY to the dummy hash value.
     * 
     * @param eventWithNewMoid event carrying the new moid and the current event log key
     * @return int for number of records updated
     */
    public static int changeMoidAndResetDirectorEventID(IEvent eventWithNewMoid)
    {
        Connection conn = null;
        Statement stmt = null;
        int recsUpdated = 0;
        try
        {
            conn = ConnectionFactory.popConnection();
            // The SQL runs only when a connection was obtained. With no connection, 0 is returned.
            if (conn != null)
            {
                stmt = conn.createStatement();
                
                // change the directorEventID to a dummy value
                long dummyDirectorEventID = hashValueForDummyDirectorEventID(eventWithNewMoid);
                // The values are long primitives concatenated as numeric literals. This reverses
                // updateDirectorEventID: rows with the event's real log key get its moid and go
                // back to the dummy hash, so a later updateDirectorEventID can find them again.
                String sql = "UPDATE " + _EVENTS_TABLE_NAME
                        + " SET IEVENTLOGKEY = " + dummyDirectorEventID
                // Set the MOID column to the moid of the current event.
                        + ",MOID = " + eventWithNewMoid.getMEID() 
                        + " WHERE IEVENTLOGKEY = " + eventWithNewMoid.getEventLogKey();
                
                recsUpdated = stmt.executeUpdate(sql);
                if (_logger.isLoggable(Level.FINER))
                    _logger.logp(Level.FINER, CLASSNAME, "changeMoidAndResetDirectorEventIDs", "Records updated : " + recsUpdated);
            }
        } catch (Exception e) {
            _logger.log(Level.SEVERE, "Can't changeMoidAndResetDirectorEventIDs: ", e);
            // Returns the count so far, which is 0 unless the update ran before the failure.
            return recsUpdated;
        } finally {
            try {
                if (stmt != null)
                    stmt.close();            
            } catch (Exception e) {
                _logger.log(Level.FINEST, "Couldn't close statement", e);
            }
            
            if (conn != null)
                ConnectionFactory.pushConnection(conn);
            
        }
        
        return recsUpdated;
    }
    
    /**
     * Update the polling data type column of the events matched by directorEventID, after the event was read in
     * and determined to need to be converted. (See convertEventType()).
     * 
     * @param directorEventID of current event
     * @param pollingDataType AbstractDataType of current event
     * @return true if the update was performed
     */
    public static boolean updateEventPollingType(long directorEventID, short pollingDataType)
    {
        final String METHOD = "updateEventPollingType";
        _logger.entering(CLASSNAME, METHOD);
        boolean rc = false;
        Connection conn = null;
        try
        {
            conn = ConnectionFactory.popConnection();

            PreparedStatement ps = null;
            ResultSet rs = null;
            try
            {
                ps = conn.prepareStatement("UPDATE " + _EVENTS_TABLE_NAME 
                                + " SET POLLINGDATATYPE = ? WHERE IEVENTLOGKEY = ?");
                ps.setShort(1, pollingDataType);
                ps.setLong(2, directorEventID);
                ps.executeUpdate();
                if (_logger.isLoggable(Level.FINEST))
                    _logger.logp(Level.FINEST, CLASSNAME, METHOD,
                                    "POLLINGDATATYPE for event: " + directorEventID + " updated to: " + pollingDataType);
                // true means the statement ran, even if no row matched directorEventID.
                rc = true;
            }
            catch (SQLException e)
            {
                _logger.logp(Level.FINE, CLASSNAME, METHOD,
                                "Query error in " + _EVENTS_TABLE_NAME + " table", e);
            }
            finally
            {
                try
                {
                    if (ps != null)
                        ps.close();
                }
                catch (SQLException se)
                {
                    _logger.logp(Level.FINEST, CLASSNAME, METHOD, "Couldn't close statement", se);
                }
                try
                {
                    if (rs != null)
                        rs.close();
                }
                catch (SQLException se)
                {
                    _logger.logp(Level.FINEST, CLASSNAME, METHOD, "Couldn't close result statement", se);
                }
            }

        }
        catch (Exception e)
        {
            _logger.logp(Level.SEVERE, CLASSNAME, METHOD, "No connections available", e);
            // Returns false after a connection failure. The finally block still returns the
            // connection.
            return rc;
        }
        finally
        {
            if (conn != null)
                ConnectionFactory.pushConnection(conn);
            _logger.exiting(CLASSNAME, METHOD);
        }

        return rc;
    }

    private static String getEventText(EventData eventData)
    {
        StringBuffer sb = new StringBuffer();
        if (eventData.isEventTextKeyBased())
        {
            // The layout must stay in step with setEventText. Variables are written through their
            // string form, and a plain text value that begins with "KEY!#!" would be read back as
            // key based.
            sb.append(KEY_IDENTIFIER);
            sb.append(SEPARATOR);
            sb.append(eventData.getEventTextKey());
            Object[] subVars = eventData.getTextSubstitutionVariables();
            if (subVars != null)
            {
                for (int i = 0; i < subVars.length; i++)
                {
                    sb.append(SEPARATOR);
                    sb.append(subVars[i]);
                }
            }
        }
        else
        {
            sb.append(eventData.getEventText(Locale.getDefault()));
        }
        return sb.toString();
    }

    private static void setEventText(EventData eventData, String eventDataBuffer)
    {
        // split takes a regex. "!" and "#" are literal there, and trailing empty fields are
        // dropped, so a trailing empty substitution variable is lost on the round trip.
        String data[] = eventDataBuffer.split(SEPARATOR);
        int dataItems = data.length;
        // Stored form is KEY!#!textKey!#!var1!#!var2..., written by getEventText. Variables come
        // back as Strings, whatever their type was when written.
        if ( dataItems > 1 && data[0].equals(KEY_IDENTIFIER))
        {
            eventData.setEventTextKey(data[1]);
            if (dataItems > 2)
            {
                String[] subVars = new String[dataItems - 2];
                for (int i = 2; i < dataItems; i++)
                {
                    subVars[i - 2] = data[i];
                }
                eventData.setTextSubstitutionVariables(subVars);
            }
        }
        else if (dataItems == 1)
        {
            eventData.setEventText(data[0]);
        }
    }
    
    /**
     * Return String that was truncated to maxLengthBytes encoded in UTF-8.
     * 
     * @param string string to truncate, may be null.
     * @param maxLengthBytes max size of the string when encoded as UTF-8 bytes.
     * @return truncated string; may return empty string in some cases.
     */
    public static String truncateString(String string, int maxLengthBytes) {
        final String METHOD = "truncateString";
        String result = string;
        try {
            // null and empty input are returned unchanged.
            if (string != null && string.length() > 0) {
                byte[] bytes = result.getBytes(ENCODING);
                if (bytes.length > maxLengthBytes) {
                    // Chops one char at a time and re-encodes, so multi-byte UTF-8 characters are
                    // never cut in the middle of a byte sequence.
                    while (bytes.length > maxLengthBytes) {
                        // chop one char at a time as it may have multi-byte characters
                        result = result.substring(0, result.length() - 1);
                        bytes = result.getBytes(ENCODING);
                    }
                    // chop off one more char when more than one is left
                    if(result.length() > 1)
                        result = result.substring(0, result.length() - 1);
                }
            }
        } catch (Exception e) {
            _logger.logp(Level.WARNING, CLASSNAME, METHOD, "not able to truncate to "+maxLengthBytes+" bytes for str:" + string, e);
            // Any encoding failure yields an empty string rather than the untruncated input.
            result = "";
        }
        return result;
    }
}
