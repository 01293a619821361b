package com.ibm.aem.common.polling;

import com.ibm.sysmgmt.utils.Copyright;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor\n\n\n")
public class QueryData {
	
	/**
	 * Minus one marks each field as not yet set.
	 */
	private long _moid = -1;
	private int _value = -1;
	private int _timeStart = -1;
	private int _timeStop = -1; 
	
	/**
	 * Class containing enum of the supported query types.
	 */
	public enum QueryType {
		/** Query type returns the top averaged high input power values. */
		TOP5_HIGH_AVG_INPUT_POWER_VALUES(0),
		
        /** Query type returns the top averaged high ambient temperature values. */
        TOP5_HIGH_AMBIENT_TEMP_VALUES(1);
		
		private final int _value;
		
		public int getValue() {
			return _value;
		}
		
		private QueryType(int num) {
			_value = num;
		}
		
		/**
		 * Map type to PropertyDataType.
		 */
		public static AbstractData.PropertyDataType toPropertyDataType(short type) {
			
			AbstractData.PropertyDataType retVal;
			if (type == TOP5_HIGH_AVG_INPUT_POWER_VALUES._value) {
				retVal = AbstractData.PropertyDataType.AC_MAX_POWER;
			} else {
				retVal = AbstractData.PropertyDataType.AMBIENT_TEMP_MAX;
			}
			return retVal;
		}
	}	
	
    /**
     * Class containing enums of count query types
     */
    public enum QueryCountType {
        
        /** Query type returns count of all managed resources with Power Cap active */ 
        RESOURCES_WITH_POWER_CAP_ACTIVE(2),
        
        /** Query type returns count of all managed resources with Power Saver active */
        RESOURCES_WITH_POWER_SAVER_ACTIVE(3),
        
        /** Query type returns count of all managed resources with AEM management active */
        RESOURCES_WITH_MANAGAMENT_ACTIVE(4);
        
        private final int _value;
        
        public int getValue() {
            return _value;
        }
        
        QueryCountType(int num) {
            _value = num;
        }        
    }
	
	/**
	 * Sets the moid object for this query data instance.
	 */
	public void setMoid(long moid) {
		_moid = moid;
	}
	
	/**
	 * Gets the moid of the resource scope object associated with this query data.
	 */
	public long getMoid() {
		return _moid;
	}
	
	/**
	 * Sets value associated with this query data.
	 */
	public void setValue(int value) {
		_value = value;
	}
	
	/**
	 * Gets the value associated with this query data.
	 */
	public int getValue() {
		return _value;
	}
	
	/**
	 * Set query start time
	 */
	public void setTimeStart(int time) {
		_timeStart = time;
	}
	
	/**
	 * Get query start time.
	 */
	public int getTimeStart() {
		return _timeStart;
	}
	
	/**
	 * Set query end time
	 */
	public void setTimeStop(int time) {
		_timeStop = time;
	}
	
	/**
	 * Get query end time.
	 */
	public int getTimeStop() {
		return _timeStop;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		
		// Produces multi-line text with indented fields, meant for reading in logs rather than for
		// parsing.
		StringBuffer ret = new StringBuffer();
		
		ret.append("moid " + getMoid() + "\n");
		ret.append("  timeStart = " + getTimeStart() + "\n");
		ret.append("  timeStop = " + getTimeStop() + "\n");
		ret.append("  value = " + getValue() + "\n");
		
		return ret.toString();
	}
}
