package com.ibm.usmi.services.discovery.slp;

import com.ibm.sysmgmt.utils.PropertyHintList;

/* Stand-in for the platform's SLP discovery configuration: the service type asked for and the attributes (property
   ids, types and the SLP attribute tags they come from) read from each service found. */
public class SLPConfigurationData {
    public final String serviceType;
    public final PropertyHintList attributes;

    public SLPConfigurationData(String serviceType, PropertyHintList attributes) {
        this.serviceType = serviceType;
        this.attributes = attributes;
    }
}
