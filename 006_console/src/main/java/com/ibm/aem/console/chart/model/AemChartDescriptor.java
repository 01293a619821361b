package com.ibm.aem.console.chart.model;

import com.ibm.aem.console.chart.birt.BirtTooltipI;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.chart.IChartDescriptor;
import com.ibm.usmi.console.chart.data.IChartData;
import com.ibm.usmi.console.chart.data.IChartDataPoint;
import com.ibm.usmi.console.chart.data.ITimeBasedChartDataPoint;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Base descriptor for AEM charts; also supplies the tool tip text
 * for the chart data points.
 */
@Copyright(

"\n\nLicensed Materials - Property of Example Co.\n\n"
		+ "(C) Copyright Example Co. 2008, 2011 All Rights Reserved.\n\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with\n"
		+ "Example Co.\n\n\n")
public abstract class AemChartDescriptor implements IChartDescriptor,
		BirtTooltipI {

	protected String _title = "";  //$NON-NLS-1$
	protected Locale _locale;
	
	/**
	 * Constructor
	 * getChartData should be implemented by derived classes
	 */
	public AemChartDescriptor(Locale locale) {
		this._locale = locale;
	}

	/**
	 * Refreshes the chart, implemented by derived classes
	 */
	public abstract void refreshChart();

    /**
     * Getter for the data associated with the specific data type 
     * @param dataType
     * @return AemChartData
     */
	public IChartData getChartData(AemChartData.DataType dataType) {
		// Returns the first chart data whose type equals dataType, or null if none matches. Every
		// element of the list must be an AemChartData, or the cast throws ClassCastException.
		AemChartData chartData = null;
		List<IChartData> chartDataList = getChartData();

		Iterator i = chartDataList.iterator();
		while (i.hasNext() && (chartData == null)) {
			chartData = (AemChartData) i.next();
			if (chartData.getType() != dataType) {
				chartData = null;
			}
		}

		return chartData;
	}

	/**
	 * convert a double and string into the corresponding
	 * chart data point text to display
	 * @param xValue x value
	 * @param yValue y value
	 * @param seriesInfo series info
	 * @return String
	 * @see com.ibm.aem.console.chart.birt.BirtTooltipI#getTooltipText(long, double, java.lang.String)
	 */
	@Override
	public String getTooltipText(long xValue, double yValue, String seriesInfo) {
		String tooltip="";
		
		// seriesInfo must be a decimal integer code. Text that does not parse throws
		// NumberFormatException, and an unknown code falls back to INPUT_POWER.
		AemChartData.DataType dataType = AemChartData.DataType.convert(Integer.valueOf(seriesInfo));
		
		// get the chartData that has a type which matches the series
		IChartData chartData = this.getChartData(dataType);
		
		// Get a list of all the data points that belong to this chart data 
		List<IChartDataPoint> dataPoints = chartData.getDataPoints();		
		for (int i = 0; i < dataPoints.size(); i++) {
			ITimeBasedChartDataPoint dataPoint = (ITimeBasedChartDataPoint)dataPoints.get(i);
			long timeStamp = dataPoint.getTimeStamp();
			// Every point value must be a non-null Double, or this line throws a
			// ClassCastException or a NullPointerException.
			Double value =  (Double)dataPoint.getValueObject();
			// The value must match exactly, with no tolerance. The first point that matches both
			// timestamp and value supplies the tooltip. If none matches, the result is an empty
			// string.
			if (timeStamp == xValue && value.doubleValue() == yValue) {
				tooltip = dataPoint.getTooltip();
				break;
			}
		}	
		return tooltip;
	}
	
    /**
	 * @return the _title
	 */
	public String getTitle() {
		return this._title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this._title = title;
	}
	
	/**
	 * @return the locale
	 */
	public Locale getLocale() {
		return this._locale;
	}
	
	/**
	 * @param locale
	 */
	public void setLocale(Locale locale) {
		this._locale = locale;
	}

	/**
	 * @see com.ibm.usmi.console.chart.IChartDescriptor#getChartData()
	 */
	public abstract List<IChartData> getChartData();
}
