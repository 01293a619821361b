package com.ibm.usmi.services.task;

/* Stand-in for the platform: ITaskDisplayInfo is not available here; only the members this project calls. */
public interface ITaskDisplayInfo {
}
