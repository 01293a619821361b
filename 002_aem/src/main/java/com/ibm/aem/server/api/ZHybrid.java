package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

@Copyright(
		"\n" +
	    "\n" +
		"Licensed Materials - Property of Northwind Ltd.\n" +
		"\n" +
		"(C) Copyright Northwind Ltd. 2008, 2012 All Rights Reserved.\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"Northwind Ltd.\n" +
		"\n"	+
		"\n"
	)
public class ZHybrid extends PowerManagedObject {

  private int _labelPowerIn         = -1;
  private float  _priceKWh          = -1.0F;
  private String _priceCurrencyType = null;
  private float  _coolingMultiplier = -1.0F;
  private SystemZ         _zCEC     = null;
  private Vector<BladeCenter> _zBCs = null;
  private PowerCap _powerCap = null;
  private PowerSaverSettings _powerSaverSettings = null;

  /**
   * @deprecated - use PowerCap and PowerSaverSettings in constructor
   */
  @Deprecated
  protected ZHybrid ( long oid, long rootOid,
                      String name,
                      PowerCapabilities capabilities,
                      int pollingInterval,
                      String machineType,
                      String model,
                      String serial,
                      String description,
                      boolean isPollingActive,
                      int timeLastPolled,
                      Location location,
                      long resourceReference,
                      short supportedStatus,
                      String manufacturer,
                      int labelPowerIn,
                      float priceKWh,
                      String priceCurrencyType,
                      float coolingMultiplier,
                      SystemZ zCEC,
                      Vector<BladeCenter> zBCs  )
  {
    // The short 19 is the resource type code for a ZHybrid; both constructors pass the same value
    // and must stay in step.
    super ( oid, rootOid, (short) 19, name, capabilities, pollingInterval,
            machineType, model, serial, description, isPollingActive, timeLastPolled,
            location, resourceReference, supportedStatus, manufacturer );

    _labelPowerIn = labelPowerIn;
    _priceKWh = priceKWh;
    _priceCurrencyType = priceCurrencyType;
    _coolingMultiplier = coolingMultiplier;
    _zCEC = zCEC;
    _zBCs = zBCs;
  }

  /**
   * Preferred constructor; the deprecated one leaves powerCap and powerSaverSettings null, so
   * their getters may return null.
   */
  protected ZHybrid ( long oid, long rootOid,
                      String name,
                      PowerCapabilities capabilities,
                      int pollingInterval,
                      String machineType,
                      String model,
                      String serial,
                      String description,
                      boolean isPollingActive,
                      int timeLastPolled,
                      Location location,
                      long resourceReference,
                      short supportedStatus,
                      String manufacturer,
                      int labelPowerIn,
                      float priceKWh,
                      String priceCurrencyType,
                      float coolingMultiplier,
                      PowerCap powerCap,
                      PowerSaverSettings powerSaverSettings,
                      SystemZ zCEC,
                      Vector<BladeCenter> zBCs  )
  {
    super ( oid, rootOid, (short) 19, name, capabilities, pollingInterval,
            machineType, model, serial, description, isPollingActive, timeLastPolled,
            location, resourceReference, supportedStatus, manufacturer );

    _labelPowerIn = labelPowerIn;
    _priceKWh = priceKWh;
    _priceCurrencyType = priceCurrencyType;
    _coolingMultiplier = coolingMultiplier;
    _powerCap = powerCap;
    _powerSaverSettings = powerSaverSettings;
    _zCEC = zCEC;
    _zBCs = zBCs;
  }

  /**
   * Gets the SystemZ CEC object.
   * @return the SystemZ CEC object.
   */
  public SystemZ getZCEC()
  {
    return _zCEC;
  }

  /**
   * Gets BladeCenter zBXs object.
   * @return the BladeCenter zBX object
   * @deprecated - use getZBCs()
   */
  @Deprecated
  public BladeCenter[] getZBXs()
  {
    return getZBCs();
  }

  /**
   * Gets all BladeCenter objects of a ZHybrid.
   * @return the BladeCenter object array.
   */
  public BladeCenter[] getZBCs()
  {
    // A null collection is reported as an empty array so callers can loop without a null check.
    if ( null == _zBCs )
    {
      return new BladeCenter[0];
    }
    // Copying into a fresh array means callers cannot add or remove entries in the internal Vector
    // through the result.
    BladeCenter[] zBCs = new BladeCenter[_zBCs.size()];
    _zBCs.copyInto( zBCs );

    return zBCs;
  }

  /**
   * @deprecated - make use of getZBCOidList()
   *
   * Gets the OIDs of the BladeCenter zBX objects.
   *
   * @return List of Long OIDs of zBX objects.
   */
  @Deprecated
  public List<Long> getZBXOidList()
    {
    return getZBCOidList();
    }

  /**
   * Gets the OIDs of the BladeCenter zBC objects.
   *
   * @return List of Long OIDs of zBC objects.
   */
  public List<Long> getZBCOidList()
  {
    // Always returns a new list, empty when no BladeCenters are held, never null.
    ArrayList<Long> oids = new ArrayList<Long>();

    if( null != _zBCs )
    {
      for ( int i= 0; i < _zBCs.size(); i++ )
      {
        // Each OID is boxed into a Long because the list holds objects.
        oids.add(Long.valueOf(_zBCs.get(i).getOid()));
      }
    }
    return oids;
  }

  /**
   * Get configured labeled power cost per kilowatt-hour.
   */
  public float getPriceKWh()
  {
    return _priceKWh;
  }

  /**
   * Get configured labeled price currency type.
   */
  public String getPriceCurrencyType()
  {
    return _priceCurrencyType;
  }

  /**
   * Get configured cooling cost factor value.
   */
  public float getCoolingMultiplier()
  {
    return _coolingMultiplier;
  }

  /**
   * Get the Global Label Power IN
   */
  public int getLabelPowerIn()
  {
    return _labelPowerIn;
  }

  /**
   * getPowerSaverSettings
   *
   * Provide Power Saver Settings of the root target of the request, if any.
   *
   * @return PowerSaverSettings
   */
  public PowerSaverSettings getPowerSaverSettings()
  {
    return _powerSaverSettings;
  }

  /**
   * getPowerCap
   *
   * Provide Power Caps information of the root target of the request, if any.
   *
   * @return PowerCap
   */
  public PowerCap getPowerCap()
  {
    return _powerCap;
  }

  public String toString()
  {
    StringBuffer ret = new StringBuffer();
    ret.append( super.toString() );
    ret.append("  labelPowerIn = " + getLabelPowerIn() + "\n");
    ret.append("  priceKWh = " + getPriceKWh() + "\n");
    ret.append("  priceCurrencyType = " + getPriceCurrencyType() + "\n");
    ret.append("  coolingMultiplier = " + getCoolingMultiplier() + "\n");
    // getPowerSaverSettings() and getPowerCap() may be null; string concatenation then prints
    // "null" rather than throwing.
    ret.append("  powerSaverSettings: \n" + getPowerSaverSettings() );
    ret.append("  powerCap = " + getPowerCap() );
    ret.append("  zCEC = \n");
    // The CEC is optional, so only the header line is printed when it is absent.
    if ( null != getZCEC() )
    {
      ret.append( getZCEC().toString() );
    }
    ret.append("  zBCs (" + getZBCs().length + ") :\n");
    // getZBCs() never returns null, so this loop is always safe to enter and prints nothing when
    // the list is empty.
    for ( BladeCenter zBC: getZBCs())
    {
      ret.append( zBC );
    }
    return ret.toString();
  }
}
