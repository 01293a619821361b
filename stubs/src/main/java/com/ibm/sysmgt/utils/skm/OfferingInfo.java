package com.ibm.sysmgt.utils.skm;

/* Stand-in for the platform: OfferingInfo is not available here; only the members this project calls. */
public class OfferingInfo {
    public OfferingInfo(String text, int iValue1, int iValue) { }
    public OfferingInfo(String text1, int iValue1, int iValue, String text) { }
}
