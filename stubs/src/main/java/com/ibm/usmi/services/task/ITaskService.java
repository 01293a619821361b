package com.ibm.usmi.services.task;

/* Stand-in for the platform's task service: the tasks it knows, by id. */
public interface ITaskService {
    ITask getByTaskID(String taskID);
    void addTask(ITask task);
    void updateTask(ITask task);
    void removeTask(ITask task);
}
