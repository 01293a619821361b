package com.ibm.director.systemz.zmgr.zmodel;

/* Stand-in for the platform: ibmz_ManagedObject is not available here; only the members this project calls. */
public class ibmz_ManagedObject extends com.ibm.director.systemz.zmgr.zmodel.ibmz_CPC {
}
