/*
 * Adapts the framework's USMSLiveDataMetric for this console by passing the provider, id, resource
 * and locale straight to the superclass. The fifth superclass argument is always null here.
 */
package com.ibm.aem.console.monitor;

import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.kernel.metric.USMSLiveDataMetric;
import com.ibm.usmi.services.metric.ILiveDataMetricProvider;

import java.util.Locale;

@Copyright(
	    "\n"+
	    "\n"+
	    "Licensed Materials - Property of IBM\n"+
	    "\n"+
	    "(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n"+
	    "\n"+
	    "US Government Users Restricted Rights - Use, duplication or\n"+
	    "disclosure restricted by GSA ADP Schedule Contract with\n"+
	    "IBM Corp.\n"+
	    "\n"+
	    "\n"
)

public class AEMLiveDataMetric extends USMSLiveDataMetric
{
    public AEMLiveDataMetric(ILiveDataMetricProvider provider, long id, ResourceInstance resource, Locale locale) {
        // The trailing null fills the one superclass parameter that this adapter never supplies.
        super(provider, id, resource, locale, null);        
    }
}
