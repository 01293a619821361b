package com.ibm.usmi.services.task;

import java.util.Locale;

import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;

/* Stand-in for the platform's task: an action a user or a job runs on target resources, known by its id. */
public interface ITask {
    String getTaskID();

    String getTitle(Locale locale);

    String getDescription(Locale locale);

    String getContextChooserDescription(Locale locale);

    /** The resources the task may target; null: any. */
    ResourceListCriteria getTargetSpec();

    /** 1: targeted, 2: not targeted. */
    int isTargeted();

    boolean isMultiTargeted();

    boolean isCustomTask();

    ITaskDisplayInfo getDisplayInfo();
}
