package com.ibm.aem.common.database;

import com.ibm.aem.common.AEMException;
import com.ibm.sysmgmt.utils.Copyright;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The purpose of this utility class is to convert the given SQL statements used by AEM APIs into their equivalence SQL
 * statements with respect to their database providers Derby, DB2, Oracle or Microsoft SQL server
 */
@Copyright("\n\nLicensed Materials - Property of Acme\n\n(C) Copyright Acme Ltd. 2011, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Ltd.\n\n\n")
public final class AemSqlEqService {

    /**
     * The return codes indicating table existence.
     */
    public static enum TableCreateReturnCode {
        /** Table successfully created. */
        TABLE_CREATED_SUCCESSFULLY,

        /** Table already exists in the database schema. */
        TABLE_ALREADY_EXISTS,

        /** Table create failed somehow. */
        TABLE_CREATE_FAILED;

        /** Exception thrown during table create, if any. */
        private Exception _exception;

        /**
         * Check whether the table was created and is in the DB schema.
         * 
         * @return true if table was created or already exists.
         */
        public boolean isTableInDB() {
            return (this == TABLE_CREATED_SUCCESSFULLY) || (this == TABLE_ALREADY_EXISTS);
        }

        /**
         * Check whether the table create failed.
         * 
         * @return true if table create failed.
         */
        public boolean tableCreationFailed() {
            return this == TABLE_CREATE_FAILED;
        }

        /**
         * Check whether the table was created successfully.
         * 
         * @return true if the table was created successfully.
         */
        public boolean tableCreationSucceeded() {
            return this == TABLE_CREATED_SUCCESSFULLY;
        }

        /**
         * Save an exception that occurred during a table create.
         * 
         * @param e
         *            The exception that occurred.
         */
        public void saveException(Exception e) {
            this._exception = e;
        }

        /**
         * Return an exception that occurred during a table create.
         * 
         * @return The exception that was saved as a result of a table create that resulted in this object.
         */
        public Exception getSavedException() {
            return this._exception;
        }
    }

    /** Supported DB providers */
    public static enum DBproviders {
        TYPE_DERBY, TYPE_MSSQL, TYPE_ORACLE, TYPE_DB2;

        static String oracle = "oracle"; //$NON-NLS-1$
        static String db2 = "db2";       //$NON-NLS-1$
        static String msSql = "microsoft sql server"; //$NON-NLS-1$
        static String derby = "derby";   //$NON-NLS-1$

        /*
         * This method sets the DB provider.
         */
        public static void setDBProvider(String dbName, Logger _logger) throws AEMException {
            // Matched in order against the lower-cased product name; the first substring that
            // matches wins.
            if (dbName.contains(derby)) {
                AemSqlEqService._dbProviderName = TYPE_DERBY;
            } else if (dbName.contains(db2)) {
                AemSqlEqService._dbProviderName = TYPE_DB2;
            } else if (dbName.contains(msSql)) {
                AemSqlEqService._dbProviderName = TYPE_MSSQL;
            } else if (dbName.contains(oracle)) {
                AemSqlEqService._dbProviderName = TYPE_ORACLE;
            } else {
                if (_logger.isLoggable(Level.SEVERE)) {
                    _logger.log(Level.SEVERE, "AemSqlEqService(): Invalid database provider name."); //$NON-NLS-1$
                }
                // Any product other than Derby, DB2, SQL Server or Oracle fails here, and the
                // stored provider is left unchanged.
                throw new AEMException("AemSqlEqService(): Invalid database provider name."); //$NON-NLS-1$
            }

            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, "AemSqlEqService(): DB provider name: " + _dbProviderName); //$NON-NLS-1$
            }
        }
    };

    /* Members */
    private static DBproviders _dbProviderName = null;
    private static Logger _logger = null;

    private static final Hashtable<DBproviders, Hashtable<String, String>> _SQLDtaTypeMapping = new Hashtable<DBproviders, Hashtable<String, String>>();
    private static final String _VARCHAR = "VARCHAR"; //$NON-NLS-1$
    private static final String _INT = "INT"; //$NON-NLS-1$
    private static final String _BIGINT = "BIGINT"; //$NON-NLS-1$
    private static final String _SMALLINT = "SMALLINT"; //$NON-NLS-1$
    private static final String _DOUBLE = "DOUBLE";//$NON-NLS-1$
    private static final String _BLOB = "BLOB"; //$NON-NLS-1$
    /**
     * Placeholder tokens written in portable SQL and replaced per provider; the matching in
     * getSqlEqStmt is on upper case, so the keys must be upper case.
     */
    private static final String _CHARFORBIT = "_AEM_TOKEN_BINARYDATA";//$NON-NLS-1$
    private static final String _IDENTITYGEN = "_AEM_TOKEN_IDENTITY";//$NON-NLS-1$

    private static final Hashtable<String, String> _OracleDataTypeMapping = new Hashtable<String, String>();
    private static final Hashtable<String, String> _DerbyDataTypeMapping;
    private static final Hashtable<String, String> _DB2DataTypeMapping;
    private static final Hashtable<String, String> _MSSQLDataTypeMapping;

    static {
        _OracleDataTypeMapping.put(_BIGINT, "NUMBER(20)"); //$NON-NLS-1$
        _OracleDataTypeMapping.put(_SMALLINT, "NUMBER(5)"); //$NON-NLS-1$
        _OracleDataTypeMapping.put(_DOUBLE, "BINARY_DOUBLE"); //$NON-NLS-1$
        _OracleDataTypeMapping.put(_CHARFORBIT, "RAW(8)"); //$NON-NLS-1$
        // Replaced with an empty string, so the identity clause simply disappears from the
        // statement on Oracle.
        _OracleDataTypeMapping.put(_IDENTITYGEN, ""); // identity token is dropped for Oracle //$NON-NLS-1$
        _OracleDataTypeMapping.put(_VARCHAR, "VARCHAR2"); //$NON-NLS-1$
        // The leading space is part of the replacement text.
        _OracleDataTypeMapping.put(_INT, " NUMBER(10)"); //$NON-NLS-1$

        // Derby and DB2 map only the two placeholder tokens; standard type names pass through
        // unchanged.
        _DerbyDataTypeMapping = new Hashtable<String, String>();
        _DerbyDataTypeMapping.put(_CHARFORBIT, "CHAR(8) FOR BIT DATA"); //$NON-NLS-1$
        _DerbyDataTypeMapping.put(_IDENTITYGEN, "GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1)"); //$NON-NLS-1$

        _DB2DataTypeMapping = new Hashtable<String, String>();
        _DB2DataTypeMapping.put(_CHARFORBIT, "CHAR(8) FOR BIT DATA"); //$NON-NLS-1$
        _DB2DataTypeMapping.put(_IDENTITYGEN, "GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1)"); //$NON-NLS-1$

        _MSSQLDataTypeMapping = new Hashtable<String, String>();
        _MSSQLDataTypeMapping.put(_BLOB, "VARBINARY(MAX)"); //$NON-NLS-1$
        _MSSQLDataTypeMapping.put(_DOUBLE, "FLOAT"); //$NON-NLS-1$
        _MSSQLDataTypeMapping.put(_CHARFORBIT, "VARBINARY(8)"); //$NON-NLS-1$
        _MSSQLDataTypeMapping.put(_IDENTITYGEN, "IDENTITY(1,1)"); //$NON-NLS-1$

        _SQLDtaTypeMapping.put(DBproviders.TYPE_ORACLE, _OracleDataTypeMapping);
        _SQLDtaTypeMapping.put(DBproviders.TYPE_MSSQL, _MSSQLDataTypeMapping);
        _SQLDtaTypeMapping.put(DBproviders.TYPE_DB2, _DB2DataTypeMapping);
        _SQLDtaTypeMapping.put(DBproviders.TYPE_DERBY, _DerbyDataTypeMapping);
    }

    /* Constructors */
    /**
     * Constructor.
     * 
     * @param prov
     *            - the DB provider
     */
    public AemSqlEqService(DBproviders prov) {
        // Overwrites the static provider for every instance, not just this one.
        _dbProviderName = prov;
        // Also replaces the static logger used by every instance.
        _logger = Logger.getLogger("com.ibm.aem.common.database.AemSqlEqService");  //$NON-NLS-1$
    }

    /**
     * Constructor.
     * 
     * @param prov
     *            - the DB provider
     * @param logger
     *            - logger from the calling class
     */
    public AemSqlEqService(DBproviders prov, Logger logger) {
        _dbProviderName = prov;
        _logger = logger;
    }

    /**
     * Constructor. Determines the DB provider.
     * 
     * @param logger
     *            - logger from the calling class
     * @throws AEMException
     *             - Ability to throw exception is needed because of retrieving database metadata
     */
    public AemSqlEqService(Logger logger) throws AEMException {
        this._logger = logger;
        // Only determined once, since the provider never changes
        if (_dbProviderName == null) {
            Connection conn = null;
            String theDBproviderName = null;

            try {
                if (_logger.isLoggable(Level.FINEST)) {
                    _logger.log(Level.FINEST, "AemSqlEqService(): Getting DB provider name..."); //$NON-NLS-1$
                }
                conn = DBUtility.getConnection();
                theDBproviderName = conn.getMetaData().getDatabaseProductName().toLowerCase();
                DBproviders.setDBProvider(theDBproviderName, this._logger);
            } catch (Exception e) {
                _logger.log(Level.SEVERE, "AemSqlEqService(): Cannot retrieve database MetaData.", e); //$NON-NLS-1$
                // Any failure, including an unrecognised provider, is turned into this
                // AEMException; the original is only logged.
                throw new AEMException("AemSqlEqService(): couldn't retrieve database MetaData"); //$NON-NLS-1$
            } finally {
                if (conn != null) {
                    // Runs even on failure, so the borrowed connection always goes back to the
                    // pool.
                    DBUtility.pushConnection(conn);
                }
            }
        }
    }

    /**
     * Get the SQL statement equivalence for the given SQL stmt
     * 
     * @param theSQLstmt
     *            - The input SQL statement
     * @return - the SQL stmt equivalence
     */
    public String getSqlEqStmt(String theSQLstmt) {
        String theSQLstmtUpper;

        if (_logger.isLoggable(Level.FINEST)) {
            _logger.log(Level.FINEST,
                    "AemSqlEqService.getSqlEqStmt() - SQL To convert (if derby, no equivalence is required) " //$NON-NLS-1$
                            + theSQLstmt);
        }

        // Upper-case the statement and replace each type token with the provider's equivalent
        theSQLstmtUpper = theSQLstmt.toUpperCase();
        Hashtable<String, String> theProviderDataMaps = _SQLDtaTypeMapping.get(getDBproviderName());
        if (theProviderDataMaps != null) {
            // replaceAll treats each key as a regular expression, and replacements run in
            // hashtable order. Each key is matched only as a whole word, so "INT" does not match
            // inside "BIGINT", "SMALLINT" or longer identifiers.
            for (String token : theProviderDataMaps.keySet().toArray(new String[theProviderDataMaps.size()])) {
                theSQLstmtUpper = theSQLstmtUpper.replaceAll("\\b" + token + "\\b", theProviderDataMaps.get(token)); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        if (_logger.isLoggable(Level.FINEST)) {
            _logger.log(Level.FINEST, "AemSqlEqService.getSqlEqStmt() - SQL equivalence " + theSQLstmtUpper); //$NON-NLS-1$
        }

        return theSQLstmtUpper;
    }

    /**
     * Gets the database provider name.
     * 
     * @return the DB provider name
     */
    public DBproviders getDBproviderName() {
        return _dbProviderName;
    }

    public boolean isOracle() {
        if (_dbProviderName == DBproviders.TYPE_ORACLE) {
            return true;
        }
        return false;
    }

    public static boolean isDB2() {
        if (_dbProviderName == DBproviders.TYPE_DB2) {
            return true;
        }
        return false;
    }

    public String tableRenameStatement(String fromName, String toName) {
        // Throws NullPointerException if no provider has been set yet. Oracle and DB2 use the
        // default form.
        switch (_dbProviderName) {
        case TYPE_DERBY:
            return "RENAME TABLE " + fromName + " TO " + toName; //$NON-NLS-1$ //$NON-NLS-2$
        case TYPE_MSSQL:
            return "EXEC sp_rename '" + fromName + "', '" + toName + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        default:
            return "RENAME " + fromName + " TO " + toName; //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * These codes are treated as "table already exists" for the supported providers. The state
     * 42000 counts only together with vendor error code 955.
     */
    public static boolean isSQLStateTableAlreadyExists(String sqlstate, int errorCode) {
        if ("X0Y32".equals(sqlstate) //$NON-NLS-1$
                || "S0001".equals(sqlstate) //$NON-NLS-1$
                || "42710".equals(sqlstate)) { //$NON-NLS-1$
            return true;
        } else if ("42000".equals(sqlstate) && (errorCode == 955)) { //$NON-NLS-1$
            return true;
        }

        return false;
    }

}
