package com.ibm.dpsm.api.ops;

import com.ibm.dpsm.api.data.ElementID;
import com.ibm.dpsm.api.data.InvalidIDException;
import com.ibm.dpsm.api.data.InvalidParameterException;
import com.ibm.dpsm.api.data.PropertySet;
import com.ibm.dpsm.api.data.SystemException;
import com.ibm.dpsm.api.keys.ProcessorPoolProperty;
import java.rmi.RemoteException;

/* Stand-in for the platform's POWER systems management API: operations on the physical processor pool of a CEC. */
public interface ProcessorPoolManagement {
    PropertySet<ProcessorPoolProperty> getPhysicalProcPoolAttributes(ElementID cec)
            throws RemoteException, InvalidIDException, InvalidParameterException, SystemException;
    void setPhysicalProcPoolAttributes(ElementID cec, PropertySet<ProcessorPoolProperty> values)
            throws RemoteException, InvalidIDException, InvalidParameterException, SystemException;
}
