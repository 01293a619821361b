/*
 * Holds one statistics row, keyed by moid, date and type with a float value, and reads and writes
 * that row through connections borrowed from ConnectionFactory. Loading, either by a key query or
 * from an open ResultSet, copies the key into the old-key fields. saveToStatsDB then updates the
 * row found by that old key, or inserts a new row if nothing was loaded, and refreshes the old
 * key. The value and key setters mark the object modified, and the table and column names come
 * from ResourceInfoManager.
 */
package com.ibm.aem.common.polling;

import com.ibm.aem.common.dbservice.ConnectionFactory;
import com.ibm.aem.common.dbservice.ResourceAccess;
import com.ibm.director.ffdc.util.FfdcLogger;
import com.ibm.sysmgmt.utils.Copyright;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class ResourceInfo implements Comparable<ResourceInfo>, IDataTypeConvertible {
	private long _moid = -1; // primary key

	/**
	 * The old-key fields keep the key as it was last read or written, so an update can still find
	 * the row after the key setters change the current key.
	 */
	private long _oldMoid = -1; // previous primary key

	private int _date = -1; // primary key

	private int _oldDate = -1; // previous primary key

	private float _value = -1.0f;

	private short _type = -1; // primary key

	private short _oldType = -1; // previous primary key

	private UnitTypeConverter.UnitType _unitType;

	/**
	 * saveToStatsDB writes nothing while this flag is false.
	 */
	private boolean _isModified; // if a field has changed, it will be set to

	// true (caution: new object)

	private boolean _isLoaded; // if object was loaded from db, it will be set

	// to true (caution: new object)

	private static Logger _logger = Logger.getLogger(ResourceInfo.class
			.getName());

	/**
	 * All fields stay at -1 and both flags stay false, so a save does nothing until a setter or
	 * copyFrom is called.
	 */
	public ResourceInfo() {

	}

	/**
	 * The object is marked modified but not loaded, so the first save takes the insert path.
	 */
	public ResourceInfo(long moid, int date) {
		_moid = moid;
		_date = date;
		_isModified = true;
	}

	public ResourceInfo(long moid, int date, short type) {
		this(moid, date);
		_type = type;
	}

	public long getMoid() {
		return _moid;
	}

	public int getDate() {
		return _date;
	}

	/**
	 * Autoboxes the primitive field, so the result is never null.
	 */
	public Float getValueAsFloat() {
		return _value;
	}

	public boolean isLoaded() {
		return _isLoaded;
	}

	public boolean isModified() {
		return _isModified;
	}

	public short getType() {
		return _type;
	}

	public void setMoid(long moid) {
		_moid = moid;
		_isModified = true;
	}

	/**
	 * Copies only the key and value. The source's old key and loaded flag are not copied, so
	 * saving this object still chooses update or insert from this object's own history.
	 */
	public void copyFrom(ResourceInfo ri) {
		_moid = ri.getMoid();
		_date = ri.getDate();
		_type = ri.getType();
		_value = ri.getValueAsFloat();
		_isModified = true;
	}

	public void setDate(int date) {
		_date = date;
		_isModified = true;
	}

	/**
	 * Unboxes the argument, so passing null throws NullPointerException.
	 */
	public void setValue(Float value) {
		_value = value;
		_isModified = true;
	}

	public void setType(short type) {
		_type = type;
		_isModified = true;
	}

	/**
	 * Queries by the full three-part key. Each matching row overwrites the fields, so the last row
	 * wins. If no row matches, the object and its loaded flag stay as they were. An SQLException
	 * is logged and then rethrown wrapped in a plain Exception.
	 */
	public void loadThisFromStatsDB(long moid, int date, short type)
			throws Exception {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String sql = "SELECT * FROM " + ResourceInfoManager.TABLENAME
				+ " WHERE " + ResourceInfoManager.RowsInfo.get("MOID") + " = "
				+ " ? " + " AND "
				+ ResourceInfoManager.RowsInfo.get("DATE") + " = " + " ? "
				+ " AND " + ResourceInfoManager.RowsInfo.get("TYPE") + " = "
				+ "?";

		try {
			conn = ConnectionFactory.popConnection();
			ps = conn.prepareStatement(sql);
			ps.setLong(1, moid);
			ps.setInt(2, date);
			ps.setShort(3, type);
			rs = ps.executeQuery();

			while (rs.next()) {
				loadThisFromResultSet(rs);
			}
		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "Error at loading EMR:" + moid, e);
			// Index 2 of the current thread's stack trace is normally the frame that called this
			// method, and its line number goes to FfdcLogger.
			FfdcLogger.debug(e, this, Thread.currentThread().getStackTrace()[2]
					.getLineNumber(), new Object[] { moid, date, type });
			throw new Exception("Error at loading EMR:" + moid, e);
		} finally {
			try {
				if (ps != null)
					ps.close();
			} catch (Exception e) {
				_logger.log(Level.FINEST, "Couldn't close statement");
			}
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
				_logger.log(Level.FINEST, "Couldn't close result set");
			}
			// The connection goes back to the pool in every outcome, including when the query
			// throws.
			if (conn != null)
				ConnectionFactory.pushConnection(conn);
		}
	}

	/**
	 * Reads the columns by their configured names and copies the key into the old-key fields, so a
	 * later update targets this row. The modified flag is left unchanged.
	 */
	public void loadThisFromResultSet(ResultSet rs) throws SQLException {
		_moid = rs.getLong(ResourceInfoManager.RowsInfo.get("MOID"));
		_date = rs.getInt(ResourceInfoManager.RowsInfo.get("DATE"));
		_type = rs.getShort(ResourceInfoManager.RowsInfo.get("TYPE"));
		_value = rs.getFloat(ResourceInfoManager.RowsInfo.get("VALUE"));
		_oldDate = _date;
		_oldMoid = _moid;
		_oldType = _type;
		_isLoaded = true;
	}

	/**
	 * Returns the four column names joined by commas, in the order moid, date, type, value, with
	 * no trailing comma.
	 */
	static String getTableRowsFormat() {
		String rows = new String();
		rows += ResourceInfoManager.RowsInfo.get("MOID") + ",";
		rows += ResourceInfoManager.RowsInfo.get("DATE") + ",";
		rows += ResourceInfoManager.RowsInfo.get("TYPE") + ",";
		rows += ResourceInfoManager.RowsInfo.get("VALUE");
		return rows;
	}

	/**
	 * A moid reported as recently deleted is skipped before the modified check. Exceptions from
	 * the write propagate, and the old key is refreshed only after the write succeeds.
	 */
	void saveToStatsDB() throws Exception {
		Connection conn = null;
		try {
			if (ResourceAccess.moidRecentlyDeleted(_moid)) {
				return;
			}
			if (!_isModified)
				return;

			conn = ConnectionFactory.popConnection();
			// A loaded row is updated in place. Otherwise the row is inserted and marked loaded,
			// so the next save updates it instead of inserting again.
			if (_isLoaded) {
				updateInStatsDB(conn);
				_oldDate = _date;
				_oldMoid = _moid;
				_oldType = _type;
			} else {
				insertIntoStatsDB(conn);
				_isLoaded = true;
				_oldDate = _date;
				_oldMoid = _moid;
				_oldType = _type;
			}

		} finally {

			if (conn != null)
				ConnectionFactory.pushConnection(conn);
		}
	}

	private void updateInStatsDB(Connection conn) throws SQLException {
		PreparedStatement ps = null;
		// Parameters 1 to 4 set the new key and value. Parameters 5 to 7 hold the old key that
		// locates the row, so changing the key moves the existing row.
		String sql = "UPDATE "
				+ ResourceInfoManager.TABLENAME
				+ " SET "
				+ ResourceInfoManager.RowsInfo.get("MOID")
				+ " = ?,"
				+ ResourceInfoManager.RowsInfo.get("DATE")
				+ " = ?,"
				+ ResourceInfoManager.RowsInfo.get("TYPE")
				+ " = ?,"
				+ ResourceInfoManager.RowsInfo.get("VALUE") + " = ?" + " WHERE "
				+ ResourceInfoManager.RowsInfo.get("MOID") + " = ?" + " AND "
				+ ResourceInfoManager.RowsInfo.get("DATE") + " = ?" + " AND "
				+ ResourceInfoManager.RowsInfo.get("TYPE") + " = ?";
		try {
			ps = conn.prepareStatement(sql);
			ps.setLong(1, _moid);
			ps.setInt(2, _date);
			ps.setShort(3, _type);
			ps.setFloat(4, _value);

			// previous key values identify the row to update
			ps.setLong(5, _oldMoid);
			ps.setInt(6, _oldDate);
			ps.setShort(7, _oldType);

			ps.execute();
		} catch (SQLException se) {
			_logger.log(Level.SEVERE, "Couldn't update rows");
			FfdcLogger.debug(se, this, Thread.currentThread().getStackTrace()[2]
					.getLineNumber(), new Object[] { conn, this });
			throw se;
		} finally {
			try {
				if (ps != null)
					ps.close();
			} catch (Exception e) {
				_logger.log(Level.FINEST, "Couldn't close statement");
			}
		}
	}

	/**
	 * Writes the current key and value. A key clash reported by the database surfaces as an
	 * SQLException after the key and value are logged.
	 */
	private void insertIntoStatsDB(Connection conn) throws SQLException {
		PreparedStatement ps = null;

		String sql = "INSERT INTO " + ResourceInfoManager.TABLENAME + " ( "
				+ ResourceInfoManager.RowsInfo.get("MOID") + ","
				+ ResourceInfoManager.RowsInfo.get("DATE") + ","
				+ ResourceInfoManager.RowsInfo.get("TYPE") + ","
				+ ResourceInfoManager.RowsInfo.get("VALUE") + " ) "
				+ " VALUES " + " ( ?,?,?,? )";

		try {
			ps = conn.prepareStatement(sql);
			ps.setLong(1, _moid);
			ps.setInt(2, _date);
			ps.setShort(3, _type);
			ps.setFloat(4, _value);
			ps.execute();
		} catch (SQLException se) {
			_logger.log(Level.SEVERE, "Couldn't insert rows");
			_logger.log(Level.SEVERE, "MOID=" + _moid + " DATE=" + _date
					+ " TYPE=" + _type + " VALUE=" + _value);
			FfdcLogger.debug(se, this, Thread.currentThread().getStackTrace()[2]
					.getLineNumber(), new Object[] { conn });
			throw se;
		} finally {
			try {
				if (ps != null)
					ps.close();
			} catch (Exception e) {
				_logger.log(Level.FINEST, "Couldn't close statement");
			}
		}
	}

	public String toString() {
		return "MOID " + _moid + ": " + "DATE " + _date + ", " + "Type "
				+ _type + ", " + "Value " + _value + ", old MOID " + _oldMoid
				+ ": " + "old DATE " + _oldDate + ", " + "old Type " + _oldType;
	}

	/**
	 * Float.compare gives a total order, including NaN. Two objects with different moids but equal
	 * values compare as 0, even though equals reports them unequal.
	 */
	public int compareTo(ResourceInfo res) {
		// Ordering uses only the value.
		return Float.compare(this.getValueAsFloat(),
				res.getValueAsFloat());
	}

	/**
	 * Accepts a Long as well as a ResourceInfo and compares only the moid, so rows with the same
	 * moid but different dates or types are equal.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof Long) {
			if (((Long) obj).longValue() == _moid)
				return true;
			else
				return false;
		}
		if (obj instanceof ResourceInfo) {
			if (((ResourceInfo) obj).getMoid() == _moid)
				return true;
			else
				return false;
		}
		return false;
	}

	/**
	 * The unit type is kept only in memory and plays no part in loading, saving or comparison.
	 */
	void setUnitType(UnitTypeConverter.UnitType unitType) {
		this._unitType = unitType;
	}

	public UnitTypeConverter.UnitType getUnitType() {
		return _unitType;
	}
}
