package com.ibm.sysmgmt.utils;

/* Stand-in for the platform: BrandingService is not available here; only the members this project calls. */
public class BrandingService {
    public static BrandingService getInstance() { return null; }
    public String getGlobalizedString(java.util.Locale locale, String text) { return null; }
    public String getImagePath(String text) { return null; }
    public String getProperty(String text) { return null; }
}
