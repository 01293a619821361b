package com.ibm.aem.console.chart.table;

import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.navigator.model.INavCollection;
import com.ibm.usmi.console.navigator.model.NavException;
import com.ibm.usmi.console.navigator.model.NavModelExtensionAdapter;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n" +
			"(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with\n" +
			"IBM Corp.\n\n\n")
public class AemChartDataNavModelExtension
extends NavModelExtensionAdapter {

	/**
	 * Unused in this class.
	 */
	public static final String USMI_MODEL_ID = "USMI"; //$NON-NLS-1$
	// AEM_POWER_CHART_DATA = table data for power graphs
	public static final String AEM_POWER_CHART_DATA = "AEM_POWER_CHART_DATA"; //$NON-NLS-1$
	public static final String AEM_TEMP_CHART_DATA = "AEM_TEMP_CHART_DATA"; //$NON-NLS-1$

	public final static String POWER_DATA_ID = "POWER_DATA_ID";//$NON-NLS-1$
	public final static String TEMP_DATA_ID = "TEMP_DATA_ID";//$NON-NLS-1$

    /**
     * This array is returned to callers as is, so a caller that writes to it changes the IDs seen
     * by every later caller.
     */
    private static final String[] IDS =
    {
        AEM_POWER_CHART_DATA,
        AEM_TEMP_CHART_DATA
    };

	/**
	 * Returns the list of collection IDs provided by this extension.
	 */
    public String[] getCollectionIds()
	{
    	return IDS;
	}

	/**
	 * Constructs an INavCollection from the specified collection ID.
	 *
	 * @param collectionId 	One of the valid INavCollection IDs
	 * @param parms Array of extra context data for this collection
	 * @throws NavException if error occurred constructing INavCollection
	 */
    public INavCollection getCollection(String collectionId, String[] parms)
    throws NavException
    {
    	// Any ID other than the power ID, including an unknown one, gets a temperature collection;
    	// a null ID throws NullPointerException.
    	if(collectionId.equalsIgnoreCase(AEM_POWER_CHART_DATA))
    		return new AemChartPowerDataNavCollection(POWER_DATA_ID);
    	else // temp data
    		return new AemChartTempDataNavCollection(TEMP_DATA_ID);
    }

}
