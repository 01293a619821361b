package com.ibm.usmi.services.task;

/* Stand-in for the platform: ITaskService is not available here; only the members this project calls. */
public class ITaskService {
    public com.ibm.usmi.services.task.ITask getByTaskID(String text) { return null; }
    public Object removeTask(com.ibm.usmi.services.task.ITask iTask) { return null; }
    public Object addTask(Object value) { return null; }
    public Object updateTask(Object value) { return null; }
}
