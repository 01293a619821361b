package com.ibm.dpsm.api.ops;

/* Stand-in for the platform: ProcessorPoolManagement is not available here; only the members this project calls. */
public class ProcessorPoolManagement {
    public Object getPhysicalProcPoolAttributes(com.ibm.dpsm.api.data.ElementID elementID) { return null; }
}
