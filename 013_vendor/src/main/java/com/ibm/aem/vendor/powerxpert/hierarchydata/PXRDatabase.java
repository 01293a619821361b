package com.ibm.aem.vendor.powerxpert.hierarchydata;

import com.ibm.aem.vendor.powerxpert.util.PXRProperties;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PXRDatabase {
	static final String copyright = "(C)Copyright IBM Corp.  2008, 2008";

	private static final String CLASSNAME = PXRDatabase.class.getName();
	private static final Logger _logger = Logger
			.getLogger("com.ibm.aem.vendor.powerxpert");

	/**
	 * Each tree level adds this many characters to a TreeSequence; a node at depth d has a
	 * sequence of length 4*d, so a 4-character sequence is a top-level node.
	 */
	private static final int TREE_SUB_SEQUENCE_LEN = 4;
	/**
	 * Width of the window read for one power sample: startTime 1000 gives endTime 4600.
	 */
	private static final int PXR_UPDATE_INTERVAL_IN_SECONDS = 60 * 60;

	private static final String NAMED_DATE_RANGE_CUSTOM = "<Custom>";
	private static final String NAMED_DATE_RANGE_LAST_24_HOURS = "Past 1 Day";

	private String _connectionUrl;

	public static final String DB_URL_PROTOCOL = "jdbc:sqlserver://";
	public static final String DB_URL_DEFAULT_PORT = "1433";

	/**
	 * Selects whether the stored procedure gets a custom start and end time or the named last-day
	 * range.
	 */
	private enum QueryType {
		SPECIFIED_TIME_RANGE, LAST_24_HOURS
	};

	public PXRDatabase(String serverName, String username, String password) {
		_connectionUrl = getConnectionUrl(serverName, username, password);
	}

	/**
	 * Checks to see if a SQL Server is reachable on the specified database
	 * server.
	 * 
	 * @param serverName
	 *            Name:Port of the database server
	 * @return true if the server was detected, false otherwise
	 */
	public static boolean isDatabaseServerAvailable(String serverName) {
		// An SQLState of 08S01 is treated as no server; S0001 is treated as a server that answered
		// but refused the login, so it still counts as detected.
		String methodName = "isDatabaseServerAvailable";
		boolean retVal = false;

		// First see if JDBC driver is available
		if (isDatabaseClientAvailable()) {
			try {
				Connection probe = DriverManager
						.getConnection(getConnectionUrl(serverName, null, null));
				retVal = true;
				probe.close();
			} catch (SQLException e) {
				// The probe connection on success is closed before returning.
				String state = e.getSQLState();

				if (state.equals("08S01")) {
					if (_logger.isLoggable(Level.FINE)) {
						_logger.logp(Level.FINE, CLASSNAME, methodName,
								"SQL Server not detected, serverName="
										+ serverName);
					}
					retVal = false;
				} else if (state.equals("S0001")) {
					if (_logger.isLoggable(Level.FINE)) {
						_logger.logp(Level.FINE, CLASSNAME, methodName,
								"SQL Server detected, serverName=" + serverName);
					}
					retVal = true;
				} else {
					if (_logger.isLoggable(Level.FINE)) {
						_logger
								.logp(Level.FINE, CLASSNAME, methodName,
										"SQL exception, serverName="
												+ serverName + " SQLState="
												+ state);
					}
					retVal = false;
				}
			}
		}
		return retVal;
	}

	/**
	 * Validates that the specified database credentials are valid for the
	 * specified database server.
	 * 
	 * @param serverName
	 *            name of the server
	 * @param user
	 *            user to authenticate
	 * @param password
	 *            password for this user
	 * @return true if connecting/disconnecting to the database succeeds or the
	 *         failure has return code 5, false otherwise
	 */
	public static boolean validateCredentials(String serverName, String user,
			String password) {
		// Opens and closes one connection to prove the credentials; any other PXRDatabaseException
		// return code means invalid.
		try {
			PXRDatabase database = new PXRDatabase(serverName, user, password);
			database.closeSQLConnection(database.getSQLConnection());
		} catch (PXRDatabaseException e) {
			// A PXRDatabaseException with return code 5 still counts as valid
			if (e.getReturnCode() == 5) {
				return true;
			}
			return false;
		}
		// Return true otherwise
		return true;
	}

	/**
	 * Public method call for getting the Connection object that this database
	 * relies upon.
	 * 
	 * @return the database connection object
	 * @throws PXRDatabaseException
	 */
	public PXRConnection getConnection() throws PXRDatabaseException {
		// The caller owns the returned connection and must call close on it.
		return new PXRConnection(getSQLConnection());
	}

	/**
	 * Retrieve a tree representation of all nodes within a given Power
	 * Distribution. Sibling and child relationship of each node is internally
	 * established.
	 * 
	 * @return tree with the root node of this power distribution
	 * @throws PXRDatabaseException
	 */
	public PXRTree getPowerDistributionTree() throws PXRDatabaseException {
		String methodName = "getPowerDistributionTree";

		// The connection is closed in the finally block before the tree is linked, so relationship
		// resolution works only on the fetched array.
		Connection connection = getSQLConnection();
		String rootFolderPath = PXRProperties.getPowerRootFolderPath();
		PXRNode[] nodes = null;

		if (_logger.isLoggable(Level.FINE)) {
			_logger.logp(Level.FINE, CLASSNAME, methodName, "rootFolderPath="
					+ rootFolderPath);
		}

		try {
			nodes = getReportingHierarchyNodes(connection, rootFolderPath);
		} finally {
			closeSQLConnection(connection);
		}

		// Establish sibling/child relationship of all nodes
		PXRNode rootNode = null;
		// Every node gets its child and sibling arrays set here; if several nodes qualify as root,
		// the last one in array order wins.
		for (int i = 0; i < nodes.length; i++) {
			boolean isRoot = resolveNodeRelationships(nodes[i], nodes,
					rootFolderPath);
			if (isRoot) {
				rootNode = nodes[i];
			}

			if (_logger.isLoggable(Level.FINE)) {
				_logger.logp(Level.FINE, CLASSNAME, methodName,
						"Power Tree Node Info :\n" + nodes[i].toString());
			}
		}

		// Return code 6 means no node matched the configured root folder path or had a 4-character
		// sequence.
		if (rootNode == null) {
			throw new PXRDatabaseException(6);
		}

		return new PXRTree(rootNode, nodes);
	}

	/**
	 * Get the most recent power data for a given power distribution tree, given
	 * a specific path. If data is found, then return it, otherwise return null.
	 * 
	 * @param side
	 *            may be empty, in which case no side is specified
	 * 
	 **/
	public PXRPowerData getPowerDataMostRecent(PXRConnection connection,
			int hierarchyId, String hierarchyPath, String side)
			throws PXRDatabaseException {
		String methodName = "getPowerDataMostRecent";

		PXRPowerData powerData = null;

		if (_logger.isLoggable(Level.FINE)) {
			_logger.logp(Level.FINE, CLASSNAME, methodName,
					"Request for power data (most recent)"
							+ getLogEntryInfo(hierarchyPath, side));
		}

		PXRPowerData[] pxrPowerDatas;
		// Find most up to date PXR data (first time)
		pxrPowerDatas = getReportingHierarchyPowerData(
				connection.getConnection(), hierarchyId, hierarchyPath, side,
				QueryType.LAST_24_HOURS, -1, -1);

		if (_logger.isLoggable(Level.FINE)) {
			_logger.logp(Level.FINE, CLASSNAME, methodName, "Records found="
					+ pxrPowerDatas.length
					+ getLogEntryInfo(hierarchyPath, side));
		}

		// Pick the newest data found
		if (pxrPowerDatas.length > 0) {

			// The newest log time from the last-day query is used as the start of a one-hour
			// window, and the oldest record in that window is returned; this relies on the sorted
			// order from getReportingHierarchyPowerData.
			powerData = getPowerData(connection, hierarchyId, hierarchyPath,
					side, pxrPowerDatas[pxrPowerDatas.length - 1]
							.getLogTimeInSeconds());
		}

		return powerData;
	}

	/**
	 * Get the power data for a given power distribution tree, given a
	 * specific path. If data is found, then return it, otherwise return null.
	 * 
	 * @param side
	 *            may be empty, in which case no side is specified
	 * @param startTime
	 *            start time in seconds since 1/1/70
	 * 
	 **/
	public PXRPowerData getPowerData(PXRConnection connection,
			int hierarchyId, String hierarchyPath, String side, int startTime)
			throws PXRDatabaseException {
		String methodName = "getPowerData";

		PXRPowerData powerData = null;

		// Calculate end time based on update interval
		int endTime = startTime + PXR_UPDATE_INTERVAL_IN_SECONDS;

		if (_logger.isLoggable(Level.FINE)) {
			_logger.logp(Level.FINE, CLASSNAME, methodName,
					"Request for power data (specific time range)"
							+ " startTime="
							+ (new Date(startTime * 1000L)).toString() + " endTime="
							+ (new Date(endTime * 1000L)).toString()
							+ getLogEntryInfo(hierarchyPath, side));
		}

		// Find PXR data using start/end times
		PXRPowerData pxrPowerDatas[] = getReportingHierarchyPowerData(
				connection.getConnection(), hierarchyId, hierarchyPath, side,
				QueryType.SPECIFIED_TIME_RANGE, startTime, endTime);

		if (_logger.isLoggable(Level.FINE)) {
			_logger.logp(Level.FINE, CLASSNAME, methodName, "Records found="
					+ pxrPowerDatas.length
					+ getLogEntryInfo(hierarchyPath, side));
		}

		// Pick the first (oldest after sorting) data found
		if (pxrPowerDatas.length > 0) {
			// Index 0 is the first element after Arrays.sort, using PXRPowerData's natural
			// ordering.
			powerData = pxrPowerDatas[0];
		}

		return powerData;
	}

	/**
	 * Retrieve the reporting hierarchy node data for all nodes under the
	 * specified hierarchy path. This is a basic power data-position tree with no
	 * side-to-side or parent child relationships.
	 * 
	 * @param connection
	 *            database connection object
	 * @param rootFolderPath
	 *            hierarchy path that serves as the root node for this tree
	 * @return an array of nodes
	 * @throws PXRDatabaseException
	 */
	private PXRNode[] getReportingHierarchyNodes(Connection connection,
			String rootFolderPath) throws PXRDatabaseException {
		// Matching against the root path is case-insensitive and covers the root folder and the
		// paths beneath it.
		String loweredRootPath = rootFolderPath.toLowerCase();
		String loweredRootPrefix = loweredRootPath.endsWith("\\") ? loweredRootPath
				: loweredRootPath + "\\";
		List nodes = new ArrayList();

		try {
			CallableStatement callable = connection
					.prepareCall("{call dbo.ReportingHierarchyListSelect}");
			boolean results = callable.execute();
			// loop until no more results or no more update counts
			int updates = 0;
			// JDBC rule: results are finished only when getMoreResults is false and getUpdateCount
			// is -1; update counts of 0 or more keep the loop going.
			while (results || (updates >= 0)) {
				// check if it is a results set and not an update count
				if (results) {
					ResultSet rs = callable.getResultSet();
					// check that can construct ResultSet object
					if (rs != null) {
						while (rs.next()) {
							// reportingHierarchyId
							int reportingHierarchyId = getIntAttribute(rs,
									"ReportingHierarchyId");

							// hierarchyPath
							String hierarchyPath = getStringAttribute(rs,
									"HierarchyPath");

							String treeSequence = getStringAttribute(rs,
									"TreeSequence");

							if (hierarchyPath.toLowerCase().equals(loweredRootPath)
									|| hierarchyPath.toLowerCase().startsWith(
									loweredRootPrefix)) {
								PXRDeviceAttribute[] deviceAttributes = null;

								// Find the local/friendly name of this node
								// using the hierarchy path
								String name = hierarchyPath.substring(hierarchyPath.lastIndexOf("\\")+1);

								// A top-level node has no attributes, so skip
								// the attribute query for it
								if (treeSequence.length() == TREE_SUB_SEQUENCE_LEN) {
									deviceAttributes = new PXRDeviceAttribute[0];
								}
								else {
									deviceAttributes = getReportingHierarchyAttributes(connection, reportingHierarchyId);
								}

								nodes.add(new PXRNode(reportingHierarchyId, hierarchyPath,
										name, treeSequence, deviceAttributes));
							}
						}
						rs.close();
					}
				} else {
					// no more results so it must be an update count
					updates = callable.getUpdateCount();
				}
				// keep checking
				results = callable.getMoreResults();
			}

			// close the statement
			callable.close();
		} catch (SQLException e) {
			throw new PXRDatabaseException(e);
		}
		return (PXRNode[]) nodes.toArray(new PXRNode[nodes.size()]);
	}

	/**
	 * Get the attribute data for any single node, such as rating, units, side
	 * and phase.
	 * 
	 * @param connection
	 *            database connection object
	 * @param reportingHierarchyId
	 *            hierarchy that designates this node
	 * @return array of attributes for this node, which may be zero length if
	 *         none are found
	 * @throws PXRDatabaseException
	 */
	private PXRDeviceAttribute[] getReportingHierarchyAttributes(
			Connection connection, int reportingHierarchyId)
			throws PXRDatabaseException {
		List attributes = new ArrayList();

		try {
			CallableStatement callable = connection
					.prepareCall("{call dbo.ReportingHierarchyTree(?)}");
			callable.setInt(1, reportingHierarchyId);
			boolean results = callable.execute();
			// loop until no more results or no more update counts
			int updates = 0;
			while (results || (updates >= 0)) {
				// check if it is a results set and not an update count
				if (results) {
					ResultSet rs = callable.getResultSet();
					// check that can construct ResultSet object
					if (rs != null) {
						while (rs.next()) {
							int nodeId = getIntAttribute(rs,
									"ReportingHierarchyId");
							// The procedure can return rows for other hierarchy ids, so only rows
							// for the requested node are kept.
							if (nodeId == reportingHierarchyId) {
								String attributePath = getStringAttribute(rs,
										"AttributePath");
								String attributeName = getStringAttribute(rs,
										"AttributeName");
								// make sure this attribute is active
								if (attributePath.length() > 0
										&& attributeName.length() > 0) {
									int rating = getIntAttribute(rs, "Rating");
									String units = getStringAttribute(rs,
											"Units");
									String reportingUnits = getStringAttribute(
											rs, "ReportingUnits");
									String side = getStringAttribute(rs, "Side");
									String phase = getStringAttribute(rs,
											"Phase");

									attributes.add(new PXRDeviceAttribute(
											attributePath, attributeName,
											rating, units, reportingUnits,
											side, phase));
								}
							}
						}
						rs.close();
					}
				} else {
					// no more results so it must be an update count
					updates = callable.getUpdateCount();
				}
				// keep checking
				results = callable.getMoreResults();
			}

			// close the statement
			callable.close();
		} catch (SQLException e) {
			throw new PXRDatabaseException(e);
		}

		return (PXRDeviceAttribute[]) attributes
				.toArray(new PXRDeviceAttribute[attributes.size()]);
	}

	/**
	 * Obtain the power data for the specified hierarchy given a start and end
	 * time.
	 * 
	 * @param connection
	 *            database connection object
	 * @param reportingHierarchyId
	 *            hierarchy that designates this node
	 * @param side
	 *            may be empty, in which case it is left blank
	 * @param timeRange
	 *            may be QueryType.SPECIFIED_TIME_RANGE or
	 *            QueryType.LAST_24_HOURS
	 * @param startTime
	 *            start time specified in seconds since 1970 (ignored if
	 *            QueryType.LAST_24_HOURS is used)
	 * @param endTime
	 *            end time specified in seconds since 1970 (ignored if
	 *            QueryType.LAST_24_HOURS is used)
	 * @return sorted array of power data records, which may be zero length
	 * @throws PXRDatabaseException
	 */
	private PXRPowerData[] getReportingHierarchyPowerData(
			Connection connection, int reportingHierarchyId,
			String reportingHierarchyPath, String side, QueryType timeRange,
			int startTime, int endTime) throws PXRDatabaseException {
		List powerDatas = new ArrayList();

		String namedDateRange = null;
		String startTimeString = null;
		String endTimeString = null;
		switch (timeRange) {
		case SPECIFIED_TIME_RANGE:
			namedDateRange = NAMED_DATE_RANGE_CUSTOM;

			// The cast to long before multiplying avoids int overflow; for example, 1200000000
			// seconds gives 1200000000000 ms.
			java.sql.Timestamp startTimestamp = new java.sql.Timestamp(
					(long) startTime * 1000L);
			java.sql.Timestamp endTimestamp = new java.sql.Timestamp(
					(long) endTime * 1000L);
			// Times are passed as Timestamp strings in the JVM default time zone, in the form
			// yyyy-mm-dd hh:mm:ss.fffffffff.
			startTimeString = startTimestamp.toString();
			endTimeString = endTimestamp.toString();
			break;

		case LAST_24_HOURS:
			namedDateRange = NAMED_DATE_RANGE_LAST_24_HOURS;
			break;
		}

		int maxLogTimeInSeconds = 0;

		try {
			CallableStatement callable = connection
					.prepareCall("{call dbo.BranchCircuitMonitor(?, ?, ?, ?, ?, ?)}");

			// Replace the parameter indicators '?' with our values
			callable.setString(1, namedDateRange);
			callable.setInt(2, reportingHierarchyId);
			// In the last-day mode both time parameters are SQL NULL.
			if (startTimeString == null) {
				callable.setNull(3, java.sql.Types.DATE);
			} else {
				callable.setString(3, startTimeString);
			}

			if (endTimeString == null) {
				callable.setNull(4, java.sql.Types.DATE);
			} else {
				callable.setString(4, endTimeString);
			}

			// Hourly
			callable.setString(5, "hh");
			
			callable.setString(6, "avg");
			// Run the query

			boolean results = callable.execute();

			// Loop until no more results or no more update counts
			int updates = 0;
			while (results || (updates >= 0)) {
				// Check if it is a results set and not an update count
				if (results) {
					ResultSet rs = callable.getResultSet();
					// Check that can construct ResultSet object
					if (rs != null) {
						while (rs.next()) {
							String hierarchyPath = getStringAttribute(rs,
									"HierarchyPath");

							String hierarchyName = getStringAttribute(rs,
									"HierarchyName");

							String logSide = getStringAttribute(rs, "Side");
							String logTime = getStringAttribute(rs, "LogTime");

							
							// Rows carry the parent path and name separately; joining them with a
							// backslash rebuilds the full path compared with the requested one.
							hierarchyPath += "\\" + hierarchyName;

							if (hierarchyPath.equals(reportingHierarchyPath)) {
								// The reported timestamp will provide exact
								// time
								int logTimeInSeconds = 0;
								if (logTime.length() > 0) {
									// Timestamp.valueOf throws IllegalArgumentException on text
									// not in the JDBC escape format; it is not caught here.
									logTimeInSeconds = (int) (Timestamp.valueOf(
											logTime).getTime() / 1000L);

									// Replace max log time if necessary
									if (logTimeInSeconds > maxLogTimeInSeconds) {
										maxLogTimeInSeconds = logTimeInSeconds;
									}
								}

								// Have the side match if passed, or ignore it if
								// not passed
								if (((side.length() > 0) && (logTimeInSeconds > 0) || (side
										.length() == 0))
										&& (logSide.equals(side))) {
									PXRPowerData powerData = new PXRPowerData(
											reportingHierarchyId,
											hierarchyPath, hierarchyName,
											logSide, logTimeInSeconds);

									powerData.setKVARating(getIntAttribute(rs,
											"kVARating"));
									powerData.setKWRating(getIntAttribute(rs,
											"kWRating"));
									powerData.setAmpRating(getIntAttribute(rs,
											"AmpRating"));
									powerData
											.setKVAConsumption(getFloatAttribute(
													rs, "kVAConsumption"));
									powerData
											.setKWConsumption(getFloatAttribute(
													rs, "kWConsumption"));
									powerData.setKVAMin(getFloatAttribute(rs,
											"kVAMin"));
									powerData.setKVAAvg(getFloatAttribute(rs,
											"kVAAvg"));
									powerData.setKVAMax(getFloatAttribute(rs,
											"kVAMax"));
									powerData.setKWMin(getFloatAttribute(rs,
											"kWMin"));
									powerData.setKWAvg(getFloatAttribute(rs,
											"kWAvg"));
									powerData.setKWMax(getFloatAttribute(rs,
											"kWMax"));
									powerData.setAmpPhaseAMin(getFloatAttribute(
											rs, "AmpPhaseAMin"));
									powerData.setAmpPhaseAAvg(getFloatAttribute(
											rs, "AmpPhaseAAvg"));
									powerData.setAmpPhaseAMax(getFloatAttribute(
											rs, "AmpPhaseAMax"));
									powerData.setAmpPhaseBMin(getFloatAttribute(
											rs, "AmpPhaseBMin"));
									powerData.setAmpPhaseBAvg(getFloatAttribute(
											rs, "AmpPhaseBAvg"));
									powerData.setAmpPhaseBMax(getFloatAttribute(
											rs, "AmpPhaseBMax"));
									powerData.setAmpPhaseCMin(getFloatAttribute(
											rs, "AmpPhaseCMin"));
									powerData.setAmpPhaseCAvg(getFloatAttribute(
											rs, "AmpPhaseCAvg"));
									powerData.setAmpPhaseCMax(getFloatAttribute(
											rs, "AmpPhaseCMax"));

									// Records whose hasData is false are dropped, so the result
									// can be empty even when rows matched.
									if (powerData.hasData()) {
										// Only return records that have data
										powerDatas.add(powerData);
									}
								}
							}
						}
						rs.close();
					}
				} else {
					// no more results so it must be an update count
					updates = callable.getUpdateCount();
				}
				// keep checking
				results = callable.getMoreResults();
			}

			// close the statement
			callable.close();
		} catch (SQLException e) {
			throw new PXRDatabaseException(e);
		}

		PXRPowerData[] ret = (PXRPowerData[]) powerDatas
				.toArray(new PXRPowerData[powerDatas.size()]);

		// Reset the log time to the last time found in all instances where it
		// came in as zero
		for (int i = 0; i < ret.length; i++) {
			if (ret[i].getLogTimeInSeconds() == 0) {
				ret[i].setLogTimeInSeconds(maxLogTimeInSeconds);
			}
		}

		// Sort if necessary
		if (ret.length > 1) {
			Arrays.sort(ret);
		}

		return ret;
	}

	/**
	 * Retrieve a database connection using the configured connection URL
	 * 
	 * @return connection object for the specified database
	 * @throws PXRDatabaseException
	 */

	private Connection getSQLConnection() throws PXRDatabaseException {
		// Error code 2 means the SQL Server JDBC driver class is not on the class path.
		Connection con = null;
		// If client is not available, throw exception
		if (isDatabaseClientAvailable()) {
			try {
				con = DriverManager.getConnection(_connectionUrl);
			} catch (SQLException e) {
				throw new PXRDatabaseException(e);
			}
		} else {
			throw new PXRDatabaseException(2);
		}

		return con;
	}

	/**
	 * Close the database connection, logging a warning if that fails.
	 */
	private void closeSQLConnection(Connection connection) {
		try {
			connection.close();
		} catch (SQLException e) {
			_logger.logp(Level.WARNING, CLASSNAME, "closeConnection",
					"SQLException occurred closing connection");
		}
	}

	/**
	 * SQL NULL and read errors both become "", so callers can call length without a null check.
	 */
	private String getStringAttribute(ResultSet rs, String attribute) {
		try {
			String value = rs.getString(attribute);
			if (value != null) {
				return value;
			}
		} catch (SQLException e) {
			_logger.logp(Level.SEVERE, CLASSNAME, "getStringAttribute",
					"Exception occurred retrieving attribute=" + attribute);
		}
		return "";
	}

	/**
	 * Read errors give 0; a SQL NULL also reads as 0 through getInt.
	 */
	private int getIntAttribute(ResultSet rs, String attribute) {
		try {
			return rs.getInt(attribute);
		} catch (SQLException e) {
			_logger.logp(Level.SEVERE, CLASSNAME, "getIntAttribute",
					"Exception occurred retrieving attribute=" + attribute);
		}
		return 0;
	}

	private float getFloatAttribute(ResultSet rs, String attribute) {
		try {
			return rs.getFloat(attribute);
		} catch (SQLException e) {
			_logger.logp(Level.SEVERE, CLASSNAME, "getFloatAttribute",
					"Exception occurred retrieving attribute=" + attribute);
		}
		return 0.0f;
	}

	/**
	 * Sets the node's child and sibling arrays and, for non-roots, its parent; returns true when
	 * the node is treated as root. Example with 4-character levels: node "00010002" has parent
	 * "0001", children of length 12 starting with "00010002", and siblings of length 8 starting
	 * with "0001".
	 */
	private boolean resolveNodeRelationships(PXRNode node, PXRNode[] nodes,
			String rootFolderPath) {
		boolean isRoot = false;
		List childNodes = new ArrayList();
		List siblingNodes = new ArrayList();

		String treeSequence = node.getTreeSequence();
		int treeSequenceLen = treeSequence.length();
		int upperSequenceLen = treeSequenceLen - TREE_SUB_SEQUENCE_LEN;
		int lowerSequenceLen = treeSequenceLen + TREE_SUB_SEQUENCE_LEN;

		// Find our siblings, parent and/or children if any
		if ((treeSequenceLen == TREE_SUB_SEQUENCE_LEN)
				|| (node.getHierarchyPath().equalsIgnoreCase(rootFolderPath))) {
			// Must be inside root folder if sequence path is only 4 characters
			for (int j = 0; j < nodes.length; j++) {
				String childTreeSequence = nodes[j].getTreeSequence();
				int childTreeSequenceLen = childTreeSequence.length();

				if (childTreeSequence.startsWith(treeSequence)
						&& (childTreeSequenceLen == lowerSequenceLen)) {
					childNodes.add(nodes[j]);
				}
			}
			isRoot = true;
		} else {
			// Loop through all nodes and find matches
			String upperSequence = treeSequence.substring(0, upperSequenceLen);

			for (int j = 0; j < nodes.length; j++) {
				String treeSequence2 = nodes[j].getTreeSequence();
				int treeSequence2Len = treeSequence2.length();

				if (treeSequence2.equals(upperSequence)) {
					node.setParentNode(nodes[j]);
				} else if (treeSequence2.startsWith(treeSequence)
						&& (treeSequence2Len == lowerSequenceLen)) {
					childNodes.add(nodes[j]);
				} else if (treeSequence2.startsWith(upperSequence)
						&& !(treeSequence2.equals(treeSequence))
						&& (treeSequence2Len == treeSequenceLen)) {
					siblingNodes.add(nodes[j]);
				}
			}
		}

		// Resolve any child nodes
		if (childNodes.size() > 0) {
			node
					.setChildNodes((PXRNode[]) childNodes
							.toArray(new PXRNode[childNodes.size()]));
		} else {
			node.setChildNodes(new PXRNode[0]);
		}

		// Resolve any sibling nodes
		if (siblingNodes.size() > 0) {
			node
					.setSiblingNodes((PXRNode[]) siblingNodes
							.toArray(new PXRNode[siblingNodes.size()]));
		} else {
			node.setSiblingNodes(new PXRNode[0]);
		}

		return isRoot;
	}

	/**
	 * Check to see if the JDBC SQL Server client is available in class path.
	 * 
	 * @return returns true if client exists, returns false otherwise
	 */
	private static boolean isDatabaseClientAvailable() {
		boolean retVal = false;
		try {
			Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
			// If we get here, the driver class exists in our class path
			retVal = true;
		} catch (ClassNotFoundException e) {
			retVal = false;
		}
		return retVal;
	}

	private static String getConnectionUrl(String serverName, String user,
			String password) {
		StringBuffer connectionUrl = new StringBuffer();

		connectionUrl.append(DB_URL_PROTOCOL);

		if ((serverName != null) && (serverName.length() > 0)) {
			connectionUrl.append(serverName + ";");
		}

		// Determine whether or not to specify the instance name
		String instanceName = PXRProperties.getDatabaseInstanceName();
		if ((instanceName != null) && (instanceName.length() > 0)) {
			connectionUrl.append("instanceName=" + instanceName + ";");
		}

		// Specify the database name
		connectionUrl.append("databaseName=PxsReporting;");

		// Integrated vs. Application security
		String integratedSecurity = PXRProperties
				.getIntegratedSecuritySetting();

		// With integrated security on, the user and password are ignored;
		// getIntegratedSecuritySetting must not return null.
		if (integratedSecurity.equalsIgnoreCase("true")) {
			// Integrated
			connectionUrl.append("integratedSecurity=true;");
		} else {
			// Application
			if ((user != null) && (user.length() > 0)) {
				connectionUrl.append("user=" + user + ";");
			}

			if ((password != null) && (password.length() > 0)) {
				connectionUrl.append("password=" + password + ";");
			}
		}
		return connectionUrl.toString();
	}

	/**
	 * side must not be null; an empty side is logged as "none".
	 */
	private String getLogEntryInfo(String hierarchyPath, String side) {
		return " hierarchyPath=" + hierarchyPath + " side="
				+ ((side.length() > 0) ? side : "none");
	}
}
