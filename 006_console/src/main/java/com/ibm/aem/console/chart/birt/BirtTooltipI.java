/*
 * Contract for producing chart tooltip text from a point's timestamp, its numeric value and the
 * legend of the series it belongs to.
 */
package com.ibm.aem.console.chart.birt;

import com.ibm.sysmgmt.utils.Copyright;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Corp.\n\n\n")
public interface BirtTooltipI {
	public String getTooltipText(long timeStamp, double dataValue, String seriesLegend);
}
