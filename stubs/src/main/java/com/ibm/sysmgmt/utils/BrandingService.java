package com.ibm.sysmgmt.utils;

/* Stand-in for the platform: BrandingService is not available here; only the members this project calls. */
public class BrandingService {
    public static com.ibm.sysmgt.app.mpa.server.commmgr.ITDCommManager getInstance() { return null; }
}
