/*
 * Pairs a ResourceChangeI listener with the thermal and power units it wants values in.
 * ResourceChangeQueueElement reads these to set a resource's units before notifying that listener.
 * The one-argument constructor defaults to Celsius and watts, and the three-argument one stores
 * the given units with no null check.
 */
package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.resource.ResourceChangeI;
import com.ibm.sysmgmt.utils.Copyright;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor Ltd. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Ltd.\n\n\n")
/**
 *
 *  This is a simple class to wrap up ResourceChangeI client and
 *  their temperature and power units for later use.
 *
 */
public class ResourceChangeNotifierHelper
{
  private ResourceChangeI _resource;
  private GlobalSettingsAccess.ThermalUnitType _thermalType;
  private GlobalSettingsAccess.PowerUnitType   _powerType;
   
  ResourceChangeNotifierHelper(ResourceChangeI res) {
    _resource = res;
    _thermalType = GlobalSettingsAccess.ThermalUnitType.CELSIUS;
    _powerType   = GlobalSettingsAccess.PowerUnitType.WATTS;
  }
  ResourceChangeNotifierHelper(ResourceChangeI res, GlobalSettingsAccess.ThermalUnitType tu, GlobalSettingsAccess.PowerUnitType pu) {
    _resource = res;
    _thermalType = tu;
    _powerType   = pu;
  }
  
  public ResourceChangeI getResource() {
    return _resource;
  }
  public GlobalSettingsAccess.ThermalUnitType getTermalType() {
    return _thermalType;
  }
  public GlobalSettingsAccess.PowerUnitType getPowerType() {
    return _powerType;
  }
}
