package com.ibm.usmi.services.scheduler;

/* Stand-in for the platform: IJobService is not available here; only the members this project calls. */
public class IJobService {
    public long addJob(String text1, java.util.List<com.ibm.usmi.services.task.ITask> list1, java.util.List<com.ibm.usmi.services.manageableelement.IManageableElement> list2, int iValue1, int iValue2, int iValue3, java.util.Date date1, java.util.Date date, java.util.List<java.util.Date> list3, int iValue4, int iValue5, int iValue6, int iValue7, int iValue8, int iValue9, int[] intArray, java.util.List<com.ibm.sysmgmt.resource.collection.Property> list, String text2, int iValue10, int iValue11, int iValue, String text, java.util.Locale locale) { return 0; }
    public com.ibm.usmi.services.scheduler.IJob getJob(long lValue) { return null; }
    public Object executeJob(com.ibm.usmi.services.scheduler.IJob iJob) { return null; }
}
