package com.ibm.aem.common.util;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.dbservice.ConnectionFactory;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/***
 * Manage mapping of SQL statements with token produced by AEM internal methods to 
 * anther SQL statements equivalent in the SQL dialect used within the JDBC property instance.
 */
public final class AemSqlEqService {

	// DB types (Providers) supported in the mapping table.
	public enum DBproviders { TYPE_DERBY, TYPE_MSSQL, TYPE_ORACLE, TYPE_DB2 };

	// Mapping of SQL data type equivalence attached to their equivalent database.
	static final Hashtable<DBproviders, Hashtable<String, String>> _SQLDtaTypeMapping = new Hashtable<DBproviders, Hashtable<String, String>>();
	private static DBproviders _dbProviderName = null;
	private static Logger _logger = Logger.getLogger("com.ibm.aem.common.util.AemSqlEqService");

	// Model of the table structures for the actions tables (AEM_...) used in this instance
	// This is a model based on derby. Specific table data type replacement to be brought to the
	// invoked instance database are managed by the map below 
	static final String _VARCHAR = "VARCHAR";
	/**
	 * The leading space is part of the token, so "BIGINT" and "SMALLINT" are left alone. Oracle
	 * turns "X INT" into "X NUMBER(10)".
	 */
	static final String _INT = " INT";
	static final String _BIGINT = "BIGINT";
	static final String _SMALLINT = "SMALLINT";
	static final String _DOUBLE = "DOUBLE";
	static final String _BLOB = "BLOB";

	// Characters replacse for tokens in SQL statement
	static final String _CHARFORBIT = "_AEM_TOKEN_BINARYDATA";		// replace for CHAR (8) FOR BIT DATA
	static final String _IDENTITYGEN = "_AEM_TOKEN_IDENTITY";		// replace for GENERATED AS IDENTITY...
	
	// Data types mapping tables for: Oracle, Derby, DB2 and MS-SQL Server
	static final Hashtable<String, String> _OracleDataTypeMapping = new Hashtable<String, String>();
	static final Hashtable<String, String> _DerbyDataTypeMapping = new Hashtable<String, String>();
	static final Hashtable<String, String> _DB2DataTypeMapping = new Hashtable<String, String>();
	static final Hashtable<String, String> _MSSQLDataTypeMapping = new Hashtable<String, String>();
		
	//
	// Static block for initializing mapping tables
	// Oracle mapping rules table 
	static{
		_OracleDataTypeMapping.put(_BIGINT, "NUMBER(20)");
		_OracleDataTypeMapping.put(_SMALLINT, "NUMBER(5)");
		_OracleDataTypeMapping.put(_DOUBLE, "BINARY_DOUBLE");		
		_OracleDataTypeMapping.put(_CHARFORBIT, "RAW(8)");	
		// An empty value removes the identity clause on Oracle, leaving a plain column with no
		// generated values.
		_OracleDataTypeMapping.put(_IDENTITYGEN, "");
		_OracleDataTypeMapping.put(_VARCHAR, "VARCHAR2");	
		_OracleDataTypeMapping.put(_INT, " NUMBER(10)");
	}

	// Derby and DB2 mapping rules table
	static{
		// Derby is the base dialect, so its tokens expand to the native syntax. Derby and DB2
		// leave plain type names unchanged.
		_DerbyDataTypeMapping.put(_CHARFORBIT, "CHAR(8) FOR BIT DATA");
		_DerbyDataTypeMapping.put(_IDENTITYGEN,"GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1)");
		
		_DB2DataTypeMapping.put(_CHARFORBIT, "CHAR(8) FOR BIT DATA");
		_DB2DataTypeMapping.put(_IDENTITYGEN,"GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1)");
	}

	// Microsoft SQL Server mapping rules table
	static{
		// SQL Server has no BLOB type, so it is mapped to VARBINARY(MAX).
		_MSSQLDataTypeMapping.put(_BLOB, "VARBINARY(MAX)");
		_MSSQLDataTypeMapping.put(_DOUBLE, "FLOAT");
		_MSSQLDataTypeMapping.put(_CHARFORBIT, "VARBINARY(8)");
		_MSSQLDataTypeMapping.put(_IDENTITYGEN, "IDENTITY(1,1)");
	}
	
	static{
		// initialize the mapping between the specified providers and their respective mapping tables.
		_SQLDtaTypeMapping.put(DBproviders.TYPE_ORACLE, _OracleDataTypeMapping);
		_SQLDtaTypeMapping.put(DBproviders.TYPE_MSSQL,  _MSSQLDataTypeMapping);
		_SQLDtaTypeMapping.put(DBproviders.TYPE_DB2,    _DB2DataTypeMapping);
		_SQLDtaTypeMapping.put(DBproviders.TYPE_DERBY,	_DerbyDataTypeMapping);
	}

	/**
	 * AemSqlEqService() - Set the provider name for the type of database given (example Oracle, MS SQL...).
	 * @param prov provider type. It is one of the ones listed in the DBprovider enumeration 
	 */
	public AemSqlEqService(DBproviders prov){
		// The provider is held in a static field, so every instance sees the last provider set by
		// any constructor.
		_dbProviderName = prov;
	}
	
	/**
	 * AemSqlEqService() -- Contructor without parameter. The name of the provider is dynamically retrieved
	 *               from database meta-data. This parameter is used to get provider-dependant SQL statements.
	 * @throws AEMException
	 */
	public AemSqlEqService() throws AEMException{
		//
		// Constant string parameter for provider name (returned by connection metadata)
		final String _Oracle = "oracle";
		final String _Db2 = "db2";
		final String _MsSql = "microsoft sql server";
		final String _Derby = "derby";
		Connection conn = null;
		String theDBproviderName = null;
		try {
			// get DB provider name for current database
			if (_logger.isLoggable(Level.FINEST)) _logger.log( Level.FINEST, "AemSqlEqService(): Getting DB provider name...");
			conn = ConnectionFactory.popConnection();
			// Product names are lower-cased so the contains() tests below match no matter how the
			// driver capitalizes them.
			theDBproviderName = conn.getMetaData().getDatabaseProductName().toLowerCase();
			
		}catch (Exception e ){
			// A failed lookup is only logged here. The null name then leads to the
			// invalid-provider exception below.
			_logger.log(Level.SEVERE, "AemSqlEqService(): Cannot retrieve database MetaData.");
		}finally {
			// The connection is returned to the pool on both the success path and the failure
			// path.
			if (conn != null)	ConnectionFactory.pushConnection(conn);
		}
		if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, "AemSqlEqService(): DB provider name: " + theDBproviderName);
		// unknown provider when the metadata could not be read
		if (theDBproviderName == null) theDBproviderName = "";
		
		//
		// set provider name 
		if (theDBproviderName.contains(_Derby))
			_dbProviderName = DBproviders.TYPE_DERBY;
		else
			if (theDBproviderName.contains(_Db2))
				_dbProviderName = DBproviders.TYPE_DB2;
			else
				if (theDBproviderName.contains(_MsSql))
					 _dbProviderName = DBproviders.TYPE_MSSQL;
				else
					if (theDBproviderName.contains(_Oracle))
						 _dbProviderName = DBproviders.TYPE_ORACLE;
					else{
						// Invalid database provider name
						_logger.log(Level.SEVERE, "AemSqlEqService(): Invalid database provider name.");
						// Any product name that matches none of the four providers stops
						// construction, and the provider field is left unchanged.
						throw new AEMException("AemSqlEqService(): Invalid database provider name. AEM_... polling tables will not be created.");
					}
	}

	/**
	 * getSqlEqStmt() - Translate equivalent SQL statement to execute using the correct data type for the
	 *                  current provider (database Oracle, Derby, DB2, or MS-SQL).
	 * @param theSQLstmt set of SQLs coded with tokens for node specific data types.
	 * @return equivalent SQL statements for data types used in the relevant database.
	 * The process of translating tokens coded in upper-case with values of data type for the supported 
	 * databases is as follows:
	 *  1 - Convert SQL statement to upper case.
	 *  2 - Search for token found in the SQL statement and replace them by the respective 
	 *      data type in the active database.
	 */
	public String getSqlEqStmt(String theSQLstmt){
		if (_logger.isLoggable(Level.FINEST)) _logger.log( Level.FINEST, "AemSqlEqService.getSqlEqStmt() - SQL To convert (if derby, no equivalence is required) " + theSQLstmt);
		// Tokens and type names are matched in upper case, so the whole statement is upper-cased
		// first. Quoted literals and identifiers get upper-cased as well.
		String theSQLstmtUpper = theSQLstmt.toUpperCase();
		
		// get the data type map for the current provider
		Hashtable<String, String> theProviderDataMaps = _SQLDtaTypeMapping.get(getDBproviderName());
		// If no provider is set, the map lookup returns null, so the statement comes back
		// upper-cased but with no tokens replaced.
		if (theProviderDataMaps != null){
			// providers match
			// Perform replace 
			for (String token : theProviderDataMaps.keySet().toArray(new String[theProviderDataMaps.size()])){
				// Each token is used as a regex by replaceAll and as the key to look up in a
				// Hashtable, so the order of replacement is not fixed. Tokens must not overlap:
				// "_AEM_TOKEN_..." contains no type name, and " INT" carries a leading space so it
				// does not match inside BIGINT or SMALLINT.
				theSQLstmtUpper = theSQLstmtUpper.replaceAll(token, theProviderDataMaps.get(token));
			} 
		} 
		if (_logger.isLoggable(Level.FINEST)) _logger.log( Level.FINEST, "AemSqlEqService.getSqlEqStmt() - SQL equivalence " + theSQLstmtUpper);
		return theSQLstmtUpper;
	}

	/**
	 * getDBproviderName() : Returns the current database provider type.
	 * @return the provider type.
	 */
	public DBproviders getDBproviderName() {
		return _dbProviderName;
	}
	/**
	 *  isOracle : Returns true if the current provider is an Oracle provider.
	 * @return true if Oracle provider.
	 */
	public boolean isOracle(){
		if (_dbProviderName==DBproviders.TYPE_ORACLE)
			return true;
		else
			return false;
	}

	/**
	 * Returns the specific SQL to rename tables. The process is DB-provider dependent
	 * @param fromName existing table name for AEM tables
	 * @param toName new table name desired.
	 * @return the statement to execute to rename a table on the given database.
	 */
	public String tableRenameStatement(String fromName, String toName){
		// This throws NullPointerException if no provider has been set. Oracle and DB2 both use
		// the default branch.
		switch (_dbProviderName){
		case TYPE_DERBY:
			return "RENAME TABLE " + fromName + " TO " + toName; 
		case TYPE_MSSQL:
			// Table names are placed inside SQL quotes as given, so a name containing a quote
			// would change the statement.
			return "EXEC sp_rename '" + fromName + "', '" + toName + "'";
		default:
			return "RENAME " + fromName + " TO " + toName; 		
		}
	}
	
}
