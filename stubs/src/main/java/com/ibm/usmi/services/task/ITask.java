package com.ibm.usmi.services.task;

/* Stand-in for the platform: a task known to the task service by its id. */
public interface ITask {
    String getTaskID();
}
