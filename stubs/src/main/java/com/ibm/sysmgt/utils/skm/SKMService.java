package com.ibm.sysmgt.utils.skm;

/* Stand-in for the platform: SKMService is not available here; only the members this project calls. */
public class SKMService {
    public Object startTrialmode(com.ibm.sysmgt.utils.skm.OfferingInfo offeringInfo) { return null; }
    public boolean hasTrialModeKey(com.ibm.sysmgt.utils.skm.OfferingInfo offeringInfo) { return false; }
    public boolean isTrialModePendingStart(com.ibm.sysmgt.utils.skm.OfferingInfo offeringInfo) { return false; }
    public long getTrialModeDaysLeft(com.ibm.sysmgt.utils.skm.OfferingInfo offeringInfo) { return 0; }
    public java.util.Calendar getTrialModeExpirationDate(com.ibm.sysmgt.utils.skm.OfferingInfo offeringInfo) { return null; }
    public boolean isEntitled(com.ibm.sysmgt.utils.skm.OfferingInfo offeringInfo) { return false; }
}
