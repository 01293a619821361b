package com.ibm.dpsm.api.ops;

import com.ibm.dpsm.api.data.ElementID;
import com.ibm.dpsm.api.data.InvalidIDException;
import com.ibm.dpsm.api.data.InvalidParameterException;
import com.ibm.dpsm.api.data.PowerSaverMode;
import com.ibm.dpsm.api.data.SystemException;
import java.rmi.RemoteException;

/* Stand-in for the platform's POWER systems management API: operations on a partition. */
public interface VirtualServerManagement {
    void setLparPowerMgmtMode(ElementID partition, PowerSaverMode mode)
            throws RemoteException, InvalidIDException, InvalidParameterException, SystemException;
}
