package com.ibm.usmi.services.scheduler;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.task.ITask;

import java.util.Date;
import java.util.List;
import java.util.Locale;

/* Stand-in for the platform's scheduler: jobs are added with their tasks, targets, schedule and data, and run. */
public interface IJobService {
    long addJob(String name, List<ITask> tasks, List<IManageableElement> targets, int flags, int maxActivations,
            int maxDays, Date start, Date until, List<Date> customDates, int repeatType, int frequency, int endBasis,
            int interval, int intervalCount, int weekend, int[] selectedIndices, List<Property> data,
            String emailServer, int emailServerPort, int percentage, int targetCount, String email, Locale locale);

    IJob getJob(long jobId);

    void executeJob(IJob job);
}
