package com.ibm.aem.common.database;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.dbservice.ConnectionFactory;
import com.ibm.sysmgmt.utils.Copyright;

import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * DBUtility provides client with methods providing a database connection
 */
@Copyright("\n\nLicensed Materials - Property of Acme\n\n(C) Copyright Acme Ltd. 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Ltd.\n\n\n")
public final class DBUtility {

    private static final Logger _logger = Logger.getLogger("com.ibm.aem.common.database.DBUtility"); //$NON-NLS-1$

    private static final String CLASSNAME = "com.ibm.aem.common.database.DBUtility"; //$NON-NLS-1$

    private DBUtility() {

    }

    /**
     * Gets a Connection from the connection pool
     * 
     * @return A Connection from the pool
     * @throws AEMException
     *             if a Connection cannot be returned
     */
    public static Connection getConnection() throws AEMException {
        Connection returnVal;
        // Every connection taken here must be handed back through pushConnection, usually in a
        // finally block.
        returnVal = ConnectionFactory.popConnection();
        if (_logger.isLoggable(Level.INFO)) {
            // Logged at INFO, but exiting() records at FINER, so output also depends on the
            // handler level.
            _logger.exiting(CLASSNAME, "DBUtility.getConnection enter and exit", returnVal); //$NON-NLS-1$
        }
        return returnVal;
    }

    /**
     * Pushes a Connection onto the pool
     * 
     * @param connection
     *            The Connection to be returned to the pool
     */
    public static void pushConnection(Connection connection) {
        if (_logger.isLoggable(Level.INFO)) {
            _logger.exiting(CLASSNAME, "DBUtility.pushConnection enter and exit", connection); //$NON-NLS-1$
        }
        // Caller must not use the connection after this call.
        ConnectionFactory.pushConnection(connection);
    }

}
