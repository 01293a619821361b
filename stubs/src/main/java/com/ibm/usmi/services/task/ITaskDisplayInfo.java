package com.ibm.usmi.services.task;

/* Stand-in for the platform's display information of a task: where and how the console lists it. */
public interface ITaskDisplayInfo {
    default String getCategory() { return null; }

    default int getUIWeight() { return 0; }

    default int getLaunchType() { return 0; }

    default boolean isHidden() { return false; }
}
