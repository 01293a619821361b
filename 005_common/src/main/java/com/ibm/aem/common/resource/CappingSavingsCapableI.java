package com.ibm.aem.common.resource;

import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.sysmgmt.utils.Copyright;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
/***
 * Interface for classes which are capable of implementing capping and savings mode.
 */
public interface CappingSavingsCapableI
{
    public String getName();
    public long getMoid();
    public ServerCapabilities getServerCapabilities();
    
    public PowerCapSettings getPowerCapSettings();
    public void setPowerCapSettings(PowerCapSettings pcs);
    
    public PowerSaverSettings getPowerSaverSettings();
    public void setPowerSaverSettings(PowerSaverSettings pss);
    
    /** Getter & Setter for PowerMeasurement Units, eg Watts or BTU's per hour
     * 
     * @param puType
     */
    public void setPowerMeasurementUnit(GlobalSettingsAccess.PowerUnitType puType);
    public GlobalSettingsAccess.PowerUnitType getPowerMeasurementUnit();
}
