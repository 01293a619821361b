package com.ibm.aem.console.chart.model;

import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.chart.data.ICategoryBasedChartDataPoint;
import com.ibm.usmi.console.chart.data.IChartDataPoint;
import com.ibm.usmi.console.chart.data.ITimeBasedChartDataPoint;

import java.util.Locale;

/**
 * A chart data point holding a value, the time it occurred and a tool tip.
 */
@Copyright(

	"\n\nLicensed Materials - Property of Example Co.\n\n"
			+ "(C) Copyright Example Co. 2008, 2011 All Rights Reserved.\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n"
			+ "Example Co.\n\n\n")
			
public class AemChartDataPoint implements IChartDataPoint,
        ITimeBasedChartDataPoint, ICategoryBasedChartDataPoint {
    
	// time that value occurred
    private long _timestamp; 
	// value (type of object should be tied to the DataType of the parent)
    private Object _value;	
    // A tool tip is text displayed when the mouse pointer lingers over the data point
    private String _tooltip;

    
    /**
     * @param value
     * @param timestamp
     * @param tooltip
     */
    public AemChartDataPoint(Object value, long timestamp, String tooltip) {
        // The tooltip is stored as given, so null is allowed and is returned unchanged by
        // getTooltip.
        this._timestamp = timestamp;
        this._value = value;
        this._tooltip = tooltip;
    }

    /**
     * @param value
     * @param timestamp
     */
    public AemChartDataPoint(Object value, long timestamp) {
        // The timestamp and value must be set before getValue is called below. Otherwise the
        // tooltip would be built from a null value and come out empty.
        this._timestamp = timestamp;
        this._value = value;
        // use the nominal data for the tool tip
        this._tooltip = getValue();
    }
    
    /**
     * @see com.ibm.usmi.console.chart.data.ITimeBasedChartDataPoint#getTimeStamp()
     */
    @Override
    public long getTimeStamp() {
        return this._timestamp;
    }

    /**
     * @see com.ibm.usmi.console.chart.data.IChartDataPoint#getValueObject()
     */
    @Override
    public Object getValueObject(){
        return this._value;
    }
    
    /**
     * Value of the data in String format, empty if there is no value
     */
    public String getValue() {
    	// A null value yields an empty string rather than "null", so the default tooltip for a
    	// missing value is empty.
    	return _value != null ? this._value.toString() : "";
    }
    
    /**
     * A tool tip is text displayed when the mouse 
     * pointer lingers over the data point.
     * @return tip
     * @see com.ibm.usmi.console.chart.data.IChartDataPoint#getTooltip()
     */
    @Override
    public String getTooltip() {
		return  this._tooltip;
	}

    
	/**
     * Always empty
	 * @see com.ibm.usmi.console.chart.data.ICategoryBasedChartDataPoint#getCategoryName(java.util.Locale)
	 */
	public String getCategoryName(Locale locale) {
		// Points are time based, so no category name is given in any locale.
		return "";
	}


    
}
