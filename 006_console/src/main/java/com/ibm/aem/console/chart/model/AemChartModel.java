/*
 * Turns chart type identifiers into new chart objects for the charting framework and reports those
 * identifiers under a fixed model id. createChart checks the requested type against the same three
 * chart identifiers that getTypes lists, so a new chart type must be added to both methods.
 */
package com.ibm.aem.console.chart.model;

import com.ibm.aem.console.costcalc.EnergyMeterChart;
import com.ibm.aem.console.trend.PowerChart;
import com.ibm.aem.console.trend.TempChart;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.chart.IChart;
import com.ibm.usmi.console.chart.IChartModel;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the model of the chart using AEM data.
 */
@Copyright(

"\n\nLicensed Materials - Property of Example Co.\n\n"
		+ "(C) Copyright Example Co. 2008, 2011 All Rights Reserved.\n\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with\n"
		+ "Example Co.\n\n\n")
public class AemChartModel implements IChartModel {
	
	/**
	 * Holds the same text as AemChartDataModel.MODEL_ID, but the two are separate fields.
	 */
	private static String MODEL_ID = "AEM"; //$NON-NLS-1$
	
	
	/**
	 * @see com.ibm.usmi.console.chart.IChartModel#createChart(java.lang.String)
	 */
	public IChart createChart(String type) {    	    
        // Each call builds a new chart instance. A null type throws NullPointerException because
        // equals is called on it.
        if (type.equals(PowerChart.CHART_ID)){
            return new PowerChart();
        } else if (type.equals(TempChart.CHART_ID)){
            return new TempChart();
        }
        else if (type.equals(EnergyMeterChart.CHART_ID)){
            return new EnergyMeterChart();
        }
        // Any unrecognized identifier yields null, so callers must check the result.
        return null;
	}


	/**
	 * @see com.ibm.usmi.console.chart.IChartModel#getId()
	 */
	public String getId() {
		return MODEL_ID;
	}


	/**
	 * @see com.ibm.usmi.console.chart.IChartModel#getTypes()
	 */
	public List<String> getTypes() {
		// A fresh list is built on every call, so callers may change it without affecting later
		// calls.
		List<String> types = new ArrayList<String>();
		
        types.add(PowerChart.CHART_ID);
        types.add(TempChart.CHART_ID);
        types.add(EnergyMeterChart.CHART_ID);
           
        return types;
	}
}
