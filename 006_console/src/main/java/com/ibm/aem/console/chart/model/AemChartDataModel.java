package com.ibm.aem.console.chart.model;

import com.ibm.aem.console.util.Log;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.chart.IChartDescriptor;
import com.ibm.usmi.console.chart.data.IChartData;
import com.ibm.usmi.console.chart.data.IChartDataModel;
import com.ibm.usmi.console.widgets.utils.UsmcUIUtils;

import java.util.List;
import java.util.logging.Level;

import javax.portlet.PortletSession;

/**
 * This is the model for AEM chart data.
 */
@Copyright(

"\n\nLicensed Materials - Property of Example Co.\n\n"
		+ "(C) Copyright Example Co. 2008, 2011 All Rights Reserved.\n\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with\n"
		+ "Example Co.\n\n\n")
		
public class AemChartDataModel implements IChartDataModel {

	/**
	 * This is the same "AEM" identifier that AemChartModel uses.
	 */
	public static final String MODEL_ID = "AEM";  //$NON-NLS-1$
	
	private static final String CLASSNAME = 
		"com.ibm.aem.console.chart.model.AemChartDataModel";  //$NON-NLS-1$

	
	/**
	 * Gets the model name
	 * @see com.ibm.usmi.console.chart.data.IChartDataModel#getId()
	 */
	public String getId() {
		return MODEL_ID;
	}

	/**
     * @see com.ibm.usmi.console.chart.data.IChartDataModel#getChartData(java.lang.String)
     */	
    public List<IChartData> getChartData(String dataId) {
    	// A missing session or session attribute gives null here, and the next line then throws
    	// NullPointerException. The attribute must also be an AemChartDescriptor, or the cast
    	// fails.
    	AemChartDescriptor chartDescriptor = (AemChartDescriptor)getChartDescriptor(dataId);
        return chartDescriptor.getChartData();
    }
       
	/**
	 * Get an IChartDescriptor representing the specific data associated
	 * with the data Id.  If there is no current object, then return null.
	 * 
	 * The IChartDescriptor object is stored in the session context.
	 *
	 * @param dataId
	 * @return IChartDescriptor
	 * @see com.ibm.usmi.console.chart.data.IChartDataModel#getChartDescriptor(java.lang.String)
	 */
	public IChartDescriptor getChartDescriptor(String dataId) {
		// Returns null, after logging at SEVERE, when there is no portlet session or when nothing
		// is stored under dataId. The session attribute named by dataId must hold an
		// IChartDescriptor, or the cast throws ClassCastException.
		IChartDescriptor chartDescriptor = null;
		
		// ChartDescriptor object is stored in the session context
		PortletSession session = UsmcUIUtils.getPortletSession();
        if (session == null) {
        	if (Log.logger.isLoggable(Level.SEVERE)) {
	    		Log.logger.logp(Level.SEVERE, CLASSNAME, "getChartDescriptor", //$NON-NLS-1$
	    				"PortletSession is null"); //$NON-NLS-1$
        	}
        }        
        else {
	        chartDescriptor = (IChartDescriptor)session.getAttribute(dataId);
	        if (chartDescriptor == null) {
	        	if (Log.logger.isLoggable(Level.SEVERE)) {
	        		Log.logger.logp(Level.SEVERE, CLASSNAME, "getChartDescriptor", //$NON-NLS-1$
	        				"chartDescriptor is null.  dataID = " + dataId); //$NON-NLS-1$
	        	}
	        }
        }
        
        return chartDescriptor;
	}
}
