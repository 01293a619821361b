package com.ibm.dpsm.api.ops;

import com.ibm.dpsm.api.data.ElementID;
import com.ibm.dpsm.api.data.IPMIPassThruResponse;
import com.ibm.dpsm.api.data.InvalidIDException;
import com.ibm.dpsm.api.data.InvalidParameterException;
import com.ibm.dpsm.api.data.PropertySet;
import com.ibm.dpsm.api.data.SystemException;
import com.ibm.dpsm.api.keys.LPARProperty;
import java.rmi.RemoteException;

/* Stand-in for the platform's POWER systems management API: operations on a CEC (a physical server). */
public interface CECManagement {
    /* null partitions and keys: every partition, every key. */
    PropertySet<LPARProperty>[] getLparPowerMgmtMode(ElementID cec, ElementID[] partitions, LPARProperty[] keys)
            throws RemoteException, InvalidIDException, InvalidParameterException, SystemException;
    IPMIPassThruResponse passThruIPMICmd(ElementID cec, String ipmiCommand)
            throws RemoteException, InvalidIDException, InvalidParameterException, SystemException;
}
