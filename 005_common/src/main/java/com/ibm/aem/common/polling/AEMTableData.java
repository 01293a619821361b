package com.ibm.aem.common.polling;

import com.ibm.aem.common.database.AemSqlEqService;
import com.ibm.sysmgmt.utils.Copyright;

/**
 * Class to determine AEM Table Size
 */

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
public class AEMTableData implements Comparable<AEMTableData> {

	/** Table Name */
	private String _name = null;
	/** Number of rows in the table */
	private int _rowCount = 0;
	/** Size of table (bytes) */
	private int _size = 0;
	/** Database */
	private AemSqlEqService.DBproviders _dbType;
	/** MOID */
	private long _moid = -1;

	// estimated bytes per row for each table type
	public final static int POLLING_LONGTERM_TABLE_MULTIPLIER = 18;
	/**
	 * Stats rows are sized differently on Oracle than on other databases.
	 */
	public final static int POLLING_STATS_ORACLE_TABLE_MULTIPLIER = 27;
	public final static int POLLING_STATS_OTHER_TABLE_MULTIPLIER = 26;
	public final static int POLLING_TABLE_MULTIPLIER = 18;
	public final static int TIME_TABLE_MULTIPLIER = 16;
	/**
	 * 540 bytes per row, far larger than the polling tables.
	 */
	public final static int EVENTS_TABLE_MULTIPLIER = 180 * 3;

	public static final String AEM_EVENTS_STR = "AEM_EVENTS";
	public static final String AEM_POLLING_STATS_STR = "AEM_POLLING_STATS";
	public static final String AEM_POLLING_LONGTERM_STR = "AEM_POLLING_LONGTERM";
	public static final String AEM_POLLING_STR = "AEM_POLLING";
	public static final String AEM_TIME_STR = "AEM_TIME";
	
	public static final String AEM_EVENTS_SHORT_STR = "Events";
	public static final String AEM_POLLING_STATS_SHORT_STR = "Stats";
	public static final String AEM_POLLING_LONGTERM_SHORT_STR = "Polling LongTerm";
	public static final String AEM_POLLING_SHORT_STR = "Polling";
	public static final String AEM_TIME_SHORT_STR = "Polling Times";
	
	public static final String AEM_TIME_TABLE = "AEM_TIME_";
	public static final String AEM_POLLING_TABLE = "AEM_POLLING_";
	public static final String AEM_POLLING_LONGTERM_TABLE = "AEM_POLLING_LONGTERM_";

	/**
	 * Constructor
	 * 
	 * @param name table name
	 * @param rowCount number of rows in table
	 * @param dbType database type
	 */
	public AEMTableData(String name, int rowCount, AemSqlEqService.DBproviders dbType) {

		_name = name;
		_rowCount = rowCount;
		_dbType = dbType;
		
		// set moid, if possible
		if (_name.startsWith(AEM_POLLING_LONGTERM_STR)) {
			// Must be checked before AEM_POLLING_STR, which also prefixes the long-term names. A
			// suffix that is not a number throws NumberFormatException.
			String moidStr = name.substring(AEM_POLLING_LONGTERM_TABLE.length());
			_moid = Long.parseLong(moidStr);
		}
		else if (_name.startsWith(AEM_POLLING_STR)) {
			String moidStr = name.substring(AEM_POLLING_TABLE.length());
			// AEM_POLLING_STATS has no MOID suffix, so its leading 'S' is skipped and _moid stays
			// -1.
			if (moidStr.charAt(0) != 'S') {  // if this is not the Stats table, parse out the Moid
				_moid = Long.parseLong(moidStr);
			}
		}
		else if (_name.startsWith(AEM_TIME_STR)) {
			String moidStr = name.substring(AEM_TIME_TABLE.length());
			_moid = Long.parseLong(moidStr);
		}
		
		// set size
		if (_name.startsWith(AEM_POLLING_LONGTERM_STR) || 
			_name.startsWith(AEM_POLLING_LONGTERM_SHORT_STR)) {
			// Size is only an estimate, rows times bytes per row: 1000 long-term rows give 18000
			// bytes. A large row count can overflow int.
			_size = _rowCount * POLLING_LONGTERM_TABLE_MULTIPLIER;
		}
		else if (_name.startsWith(AEM_POLLING_STATS_STR) ||
				 _name.startsWith(AEM_POLLING_STATS_SHORT_STR)) {
			if (_dbType == AemSqlEqService.DBproviders.TYPE_ORACLE) {
				_size = _rowCount * POLLING_STATS_ORACLE_TABLE_MULTIPLIER;
			}
			else {
				_size = _rowCount * POLLING_STATS_OTHER_TABLE_MULTIPLIER;
			}
		}
		else if (_name.startsWith(AEM_POLLING_STR) ||
				 _name.startsWith(AEM_POLLING_SHORT_STR)) {
			_size = _rowCount * POLLING_TABLE_MULTIPLIER;
		}
		else if (_name.startsWith(AEM_TIME_STR) ||
				 _name.startsWith(AEM_TIME_SHORT_STR)) {
			_size = _rowCount * TIME_TABLE_MULTIPLIER;
		}
		else if (_name.startsWith(AEM_EVENTS_STR) ||
				 _name.startsWith(AEM_EVENTS_SHORT_STR)) {
			_size = _rowCount * EVENTS_TABLE_MULTIPLIER;
		}
	}

	/**
	 * Get MOID
	 * 
	 * @return MOID of inventory object
	 */
	public long getMoid() {
		return _moid;
	}

	/**
	 * Get table name
	 * 
	 * @return table name
	 */
	public String getName() {
		return _name;
	}

	/**
	 * Get number of rows in table
	 * 
	 * @return number of rows in table
	 */
	public int getRowCount() {
		return _rowCount;
	}

	/**
	 * Get table size in bytes
	 * 
	 * @return table size
	 */
	public int getSize() {
		return _size;
	}

	/**
	 * Compare AEMTableData Objects (for sorting)
	 * 
	 * @param data second AEMTableData object
	 */
	@Override
	public int compareTo(AEMTableData data) {

		// The difference is cast to int at the end, so MOIDs far apart can overflow and reverse
		// the order. Equal MOIDs fall back to the table name.
		long result = _moid - data.getMoid();
		// if the MOIDs are equal, compare by name
		if (result == 0) {
			result = _name.compareTo(data.getName());
		}

		return (int) result;
	}
}
