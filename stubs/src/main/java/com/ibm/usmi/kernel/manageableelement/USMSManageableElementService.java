package com.ibm.usmi.kernel.manageableelement;

/* Stand-in for the platform: USMSManageableElementService is not available here; only the members this project calls. */
public class USMSManageableElementService {
    public static com.ibm.sysmgt.app.mpa.server.commmgr.ITDCommManager getInstance() { return null; }
    public Object registerElement(Object value1, Object value) { return null; }
}
