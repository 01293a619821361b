/*
 * Hands out JDBC connections from a data source that is looked up by JNDI when the class loads,
 * and takes them back. It keeps a running count of connections handed out so that leaks show up in
 * the log. Callers pair popConnection with pushConnection, which restores auto-commit and closes
 * the connection. When the database is DB2, class loading also reads the database user name as the
 * schema, and getDBSchema retries that lookup while the schema is still unset.
 */
package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.database.AemSqlEqService;
import com.ibm.director.ffdc.util.FfdcLogger;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Encapsulate details of looking up, creating and returning a AEM DB connection.  The
 * data source is made available through JNDI lookup.<br>
 * <br>
 */
public class ConnectionFactory {

    private static final String JNDI_NAME = "jdbc/ProxyDS";
	private static final String APP_ID = "aem";
    /**
     * Connections given out and not yet returned: it rises only on a successful popConnection and
     * falls on each pushConnection of a non-null connection.
     */
    private static Integer _counter = 0;
    /**
     * Upper-cased database user name, set only for DB2; it stays null otherwise or when reading it
     * fails.
     */
    private static String DB_SCHEMA = null;
    private static final Logger _logger = Logger.getLogger("com.ibm.aem.db");
	private static DataSource _ds = null;
	private static InitialContext _ctx=null;

	//Initialize the DataSource
	static {
		// A lookup result of the wrong type stops class loading, while a naming failure is only
		// logged and leaves the data source null. Schema setup runs last because it draws a
		// connection from the data source.
		try {
			_ctx = new InitialContext();
			_ds = (DataSource)_ctx.lookup(JNDI_NAME);
			initDBSchema();
		} catch (ClassCastException cx) {
			_logger.log(Level.SEVERE, "Cast exception", cx);
			throw new RuntimeException("Not supported object type. Must be of type Datasource", cx);
		}
		catch (NamingException ne) {
			_logger.log(Level.SEVERE, "Could not initialize context", ne);
		}
	}
	
    //hide the default constructor
    private ConnectionFactory() {

    }
    
    /**
     * Log the current count of AEM connections in use
     */
    public static void logCtr()
    {
        if (_logger.isLoggable(Level.FINE))
			_logger.log(Level.FINE, "There are currently " + _counter + " connections being used by AEM.");
    	
    }

    private static void incrementCtr()
    {
        synchronized (_counter) {
            _counter++;
        }
        // At FINER, a warning is logged for each pop once 50 or more connections are out; the 50th
        // pop is the first to log it.
        if (_counter >= 50 && _logger.isLoggable(Level.FINER)) {
            _logger.log(Level.FINER, "There are " +
                _counter +
                "" +
                " connections.  Be sure connections are being closed or it might cause an issue.");
        }
    }

    private static void decrementCtr()
    {
        synchronized (_counter) {
            _counter--;
        }
    }
    
    /**
     * Get a AEM database connection
     * @return the database connection
     * @throws AEMException if no connection is available
     */
    public static Connection popConnection() throws AEMException {
    	try {
            // Connects as the user aem with a null password. Any failure here, including the
            // null-connection exception thrown just below, lands in the catch and is rethrown as
            // one no-connections AEMException.
            Connection conn = _ds.getConnection(APP_ID, null);
            if (conn==null){
            	_logger.log(Level.SEVERE, 
            			"ConnectionFactory.popConnection() : Connection returned has NULL value. Connections taken by AEM at this time : " + _counter);
            	throw new AEMException("Connection returned has NULL value.");
            }
            // The count rises only after a non-null connection is obtained, so failed pops never
            // raise it.
            incrementCtr();
            return conn;
		} catch (Exception e) {
			//FFDC call
            FfdcLogger.debug(e, null, 
                    Thread.currentThread().getStackTrace()[2].getLineNumber(), new Object[]{_ds});

            _logger.log(Level.SEVERE, 
            		"ConnectionFactory.popConnection() : No AEM DB connections available", e);
			throw new AEMException("No AEM DB connections available", e);
		}
    }

    /**
     * Return a database connection to the connection pool
     * @param connection the database connection to return
     */
    public static void pushConnection(Connection connection) {
		if (connection!=null){
        	try {
				// Puts the connection back into auto-commit before closing it, so a caller that
				// turned auto-commit off does not pass that state on. A failure here is logged and
				// the close still runs.
				connection.setAutoCommit(true);
			} catch (SQLException e) {
				_logger.log(Level.SEVERE, "ConnectionFactory.pushConnection() : Error calling setAutoCommit(true)", e);
			} finally {
                try {
					// The decrement comes before the close, so the count falls even when close
					// throws.
					decrementCtr();
					connection.close();
				} catch (SQLException e) {
					_logger.log(Level.SEVERE,"Problem closing connection", e);
				}
			}
        }
    }
    
    private static void initDBSchema(){
    	// Non-DB2 databases skip the lookup, so DB_SCHEMA stays null.
    	if (!AemSqlEqService.isDB2())
    		return;
    	
        Connection conn = null;
        String tempSchema = null;
        try {
          conn = popConnection();
          if (conn!=null){
	          DatabaseMetaData metaData = conn.getMetaData();
	          if (metaData != null){
	            tempSchema = metaData.getUserName();
	            if (tempSchema!=null)
	              DB_SCHEMA = tempSchema.toUpperCase();
	          }
	        _logger.log(Level.FINEST, "initUserName() DB_SCHEMA initialized to:"+DB_SCHEMA);
          }
          else{
        	  throw new AEMException("Connection returned has NULL value.");
          }
        } catch (AEMException e) {
          _logger.log(Level.SEVERE, "initUserName() : could not get connection", e);
        } catch (SQLException sqle){
          _logger.log(Level.SEVERE, "initUserName() : could not get metadata or username", sqle);
        }
		finally{
			// If popConnection failed, conn is still null and pushConnection ignores it.
			pushConnection(conn);
		}
    }
    
    public static String getDBSchema(){
      // Repeats the lookup on every call while the schema is null, so on non-DB2 or after a
      // failure each call re-checks and returns null.
      if (null == DB_SCHEMA)
    	  initDBSchema();
      return DB_SCHEMA;
    }
}
