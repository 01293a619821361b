/*
 * Creates the database tables for events, polling statistics, and per-MOID time, polling and
 * long-term polling data. Each public method builds CREATE TABLE text, and for events also CREATE
 * INDEX text. It runs that text through the AemSqlEqService's getSqlEqStmt, then passes it to
 * createTable. createTable runs the statements in order on a single Statement from the caller's
 * Connection and maps the outcome to a TableCreateReturnCode. A table that already exists is
 * reported as TABLE_ALREADY_EXISTS rather than as a failure.
 */
package com.ibm.aem.common.database;

import com.ibm.director.ffdc.util.FfdcLogger;
import com.ibm.sysmgmt.utils.Copyright;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n(C) Copyright Example Corp. 2011, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")

public final class TableCreator {

	public static final String AEM_EVENTS_TABLE_NAME = DBStringUtils.getDB2QualifiedTableName("AEM_EVENTS");
	/**
	 * Prefix only: the per-MOID methods append the decimal moid, so moid 42 gives this qualified
	 * prefix followed by 42, one table per managed object.
	 */
	public static final String AEM_TIME_TABLE = DBStringUtils.getDB2QualifiedTableName("AEM_TIME_");
	public static final String AEM_POLLING_TABLE = DBStringUtils.getDB2QualifiedTableName("AEM_POLLING_");
	public static final String AEM_POLLING_LONGTERM_TABLE = DBStringUtils.getDB2QualifiedTableName("AEM_POLLING_LONGTERM_");
	public static final String AEM_POLLING_STATS_TABLE = DBStringUtils.getDB2QualifiedTableName("AEM_POLLING_STATS");
	/**
	 * Declared length of the EVENTTEXT column, so text written there must fit within this many
	 * units.
	 */
	public static final int EVENT_TEXT_BYTES = 2048;
	

	//create a constructor to prevent this class from being instantiated
    private TableCreator(){}
	
	public static AemSqlEqService.TableCreateReturnCode createAEMEventsTable(Connection conn, Logger logger, AemSqlEqService sqlService){
		
		String tableStatement    = sqlService.getSqlEqStmt(
		                     	 	"CREATE TABLE "+AEM_EVENTS_TABLE_NAME
		                     	 	+" (MOID BIGINT NOT NULL, GENERATEDTIME INT NOT NULL, IEVENTLOGKEY BIGINT NOT NULL,"
		                     	 	+" EVENTTEXT VARCHAR("+EVENT_TEXT_BYTES+") NOT NULL,"
		                     	 	+" SEVERITY SMALLINT NOT NULL, POLLINGDATATYPE SMALLINT NOT NULL)");

		// The index is run after the table statement in the same createTable call, so it is never
		// attempted when the table statement fails, including when the table already exists.
		String indexStatement    = sqlService.getSqlEqStmt(
				"CREATE INDEX IDX1 ON " + AEM_EVENTS_TABLE_NAME + " (MOID,GENERATEDTIME)");

		return createTable(conn, logger, AEM_EVENTS_TABLE_NAME, tableStatement, indexStatement);
	}
	
	public static AemSqlEqService.TableCreateReturnCode createAEMPollingStatsTable(Connection conn, Logger logger, AemSqlEqService sqlService){
		
		String tableStatement    = sqlService.getSqlEqStmt(
				"CREATE TABLE "+AEM_POLLING_STATS_TABLE
				+" ("
				+"MOID BIGINT NOT NULL, "
				+"DATADATE INT NOT NULL, "
				+"TYPE SMALLINT NOT NULL, "
				+"VALUE DOUBLE NOT NULL, "
				+"PRIMARY KEY(MOID,DATADATE,TYPE))");

		return createTable(conn, logger, AEM_POLLING_STATS_TABLE, tableStatement);
	}
	
	public static AemSqlEqService.TableCreateReturnCode createAEMTimeTable(Connection conn, long moid, Logger logger, AemSqlEqService sqlService){
		String tableName = AEM_TIME_TABLE+moid;
		String tableStatement    = sqlService.getSqlEqStmt(
	                 	 "CREATE TABLE "+tableName+" (ID INT NOT NULL,"
		                 					+" TIMESTART INT    NOT NULL,"
		                 					+" TIMESTOP  INT    NOT NULL,"
		                 					+" PRIMARY KEY(ID))");

		return createTable(conn, logger, tableName, tableStatement);
	}
	
	public static AemSqlEqService.TableCreateReturnCode createAEMPollingTable(Connection conn, long moid, Logger logger, AemSqlEqService sqlService){
		String tableName = AEM_POLLING_TABLE+moid;
		// The DATA column type is written as a token rather than a SQL type; the whole text passes
		// through getSqlEqStmt before it is executed.
		String tableStatement    = sqlService.getSqlEqStmt(
	                 	 		 "CREATE TABLE "+tableName+" (ID INT   NOT NULL,"
	                 	 		 					  		+" DATA_TYPE SMALLINT NOT NULL,"
		                 	 		 			    		+" DATA  _AEM_token_BINARYDATA,"
		                 	 		 			    		+" PRIMARY KEY(ID, DATA_TYPE))");

		return createTable(conn, logger, tableName, tableStatement);
	}
	
	public static AemSqlEqService.TableCreateReturnCode createAEMPollingLongtermTable(Connection conn, long moid, Logger logger, AemSqlEqService sqlService){
		String tableName = AEM_POLLING_LONGTERM_TABLE+moid;
		String tableStatement    = sqlService.getSqlEqStmt(
	                 	 		 "CREATE TABLE "+tableName+" (TIME INT NOT NULL,"
	                 	 		 					  		+" DATA_TYPE SMALLINT NOT NULL,"
		                 	 		 					  	+" DATA  _AEM_token_BINARYDATA,"
		                 	 		 					  	+" PRIMARY KEY(TIME, DATA_TYPE))");

		return createTable(conn, logger, tableName, tableStatement);
	}
	
	/**
	 * indexStatements may be empty, as for the time and polling tables, in which case only the
	 * table statement runs.
	 */
	private static AemSqlEqService.TableCreateReturnCode createTable(Connection conn, Logger logger, String tableName, String tableSQLStatement, String... indexStatements){
		
		String logMessage = null;
	
		String newLine = System.getProperty("line.separator");
		Statement stmt = null;

		// Starts as success; only the catch blocks change it.
		AemSqlEqService.TableCreateReturnCode returnCode = AemSqlEqService.TableCreateReturnCode.TABLE_CREATED_SUCCESSFULLY;

		try {
			stmt = conn.createStatement();

			stmt.execute(tableSQLStatement);
			// Statements run in order and the first SQLException stops the rest, so a failing
			// index leaves the table in place while the result comes from the catch block.
			for (String statement : indexStatements) {
				stmt.execute(statement);
			}

			logMessage = "TableCreator.createAEMTimeTable() - Successfully created table "+tableName+newLine;

		} catch(SQLException e) {
			String sqlstate = e.getSQLState();
			int errorCode = e.getErrorCode();
			returnCode = AemSqlEqService.TableCreateReturnCode.TABLE_CREATE_FAILED;
			// The exception is saved on the TABLE_CREATE_FAILED value before the already-exists
			// check may replace returnCode with TABLE_ALREADY_EXISTS.
			returnCode.saveException(e);
			if (AemSqlEqService.isSQLStateTableAlreadyExists(sqlstate, errorCode)) {
				logMessage = "TableCreator.createAEMTimeTable() - SQL State table already exists for "+tableName+" SQLState: "+sqlstate+newLine;
				returnCode = AemSqlEqService.TableCreateReturnCode.TABLE_ALREADY_EXISTS;
			} else {
				// Index 0 of the stack trace is getStackTrace, 1 is createTable and 2 is the
				// public create method, so the line number recorded is the caller's.
				FfdcLogger.debug(e,TableCreator.class,Thread.currentThread().getStackTrace()[2].getLineNumber(),
						new Object[] { conn, logger, tableName, tableSQLStatement, indexStatements});
				logMessage = "TableCreator.createAEMTimeTable() - Failed to create table "+tableName+newLine;
			}
		} catch (Exception e) {
			// A non-SQL exception leaves logMessage null, so the finally block writes no FINEST
			// message for it.
			FfdcLogger.debug(e,TableCreator.class,Thread.currentThread().getStackTrace()[2].getLineNumber(),
					new Object[] { conn, logger, tableName, tableSQLStatement, indexStatements});
			
			returnCode = AemSqlEqService.TableCreateReturnCode.TABLE_CREATE_FAILED;
			returnCode.saveException(e);
		}
		finally{
			
			// Logs only at FINEST; failures other than SQLException are recorded only through
			// FfdcLogger.
			if (logger.isLoggable(Level.FINEST) && logMessage != null) {
				logger.log(Level.FINEST, logMessage);
			}

			// A failure to close the statement is only logged and does not change the returned
			// code.
			try {
				if (stmt != null){
					stmt.close();
				}
			}
			catch (SQLException se) {
				if(logger.isLoggable(Level.FINEST))
					logger.log(Level.FINEST, "Couldn't close statement", se);
			}
		}
		
		return returnCode;
	}
}
