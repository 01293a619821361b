package com.ibm.aem.polling.comm;

import com.ibm.aem.common.resource.BladeServer;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.resource.StorageBlade;
import com.ibm.aem.common.resource.UPS;
import com.ibm.aem.polling.ClockSyncHandler;
import com.ibm.aem.polling.bladecenter.CMEPollingHelper;
import com.ibm.sysmgmt.utils.Copyright;

/**
 * This class represents the base CIM device allowing submission of CIM commands
 * to the device. Actual subclasses implement the connection handling; the
 * commands are delegated to a CIM connection object.
 */
@Copyright(value="\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")                  public abstract class CommProviderCIM implements CommProviderI,
    PowerManagerI
{
  /**
   * Set by subclasses during connect; every wrapper below calls it directly, so using them before
   * a successful connect throws a NullPointerException.
   */
  protected CIMCommConnectionI _connection;
  protected EnergyManagedResource _emr;
  /**
   * Kept separate from _emr so a subclass can connect through a parent resource while it acts for
   * a child.
   */
  protected EnergyManagedResource _rootEmr;


  // abstract methods to force all subclasses to implement connect and
  // disconnect appropriately
  /**
   * Abstract method to be implemented by extending CIM commProviders. It must
   * provide a method to connect to a specific device and instantiate a CIM
   * connection object capable of communication with that device.
   *
   * @return true root is connected. Should only return false if there is
   *         absolutely certainly zero possibility that a connection can be
   *         established
   */
  @Override
  abstract public boolean connect();

  /**
   * Abstract method to be implemented by extending CIM commProviders. It must
   * provide a method to disconnect from a specific device.
   */
  @Override
  abstract public void disconnect();


  /**
   * Returns the connection object that this CommProviderCIM knows how
   * to handle. If the connection type was not recognized, it is
   * possible for the this method to return null.
   * @return the connection object
   */
  protected CIMCommConnectionI getConnectionObject()
  {
    // Check if the resource is a CME in Accipiter
    if (_emr.getType() == EnergyManagedResource.ResourceType.BLADE_CENTER && _emr.isInAccipiter()) {
      // The connection type depends on resource type, server type and whether the resource is in
      // Accipiter; a blade server or blade module outside Accipiter goes to the null default.
      return new CIMCommConnectionCME();
    // or a Blade Server, X or P, in Accipiter
    } else if (_emr.getType() == EnergyManagedResource.ResourceType.BLADE_SERVER && _emr.isInAccipiter()) {
      // If it's a P Series we connect with FSP
      if(((BladeServer)_emr).getServerType() == Server.ServerType.SERVER_IP){
        // The casts to BladeServer and Server rely on the resource type matching the class; a
        // resource whose type and class disagree throws ClassCastException.
        return new CIMCommConnectionFSP();
      }else if (((BladeServer)_emr).getServerType() == Server.ServerType.SERVER_X){
          // A blade server in Accipiter that is neither IP nor X falls out of this branch and gets
          // null.
          return new CIMCommConnectionIMM();
        }
    } else if (_emr.getType() == EnergyManagedResource.ResourceType.RACK_SERVER){// or is a rack server
      // If it's a P series we use FSP
        if (((Server)_emr).getServerType() == Server.ServerType.SERVER_IP) {
            return new CIMCommConnectionFSP();
        }
        // If its an X series we use IMM
        else if (((Server)_emr).getServerType() == Server.ServerType.SERVER_X) {
            // A rack server that is neither IP nor X also gets null.
            return new CIMCommConnectionIMM();
        }
    } else if (_emr.getType() == EnergyManagedResource.ResourceType.BLADE_MODULE
                && _emr.isInAccipiter() && (_emr instanceof StorageBlade)) {
      // Storage blade module in Accipiter uses the dual IMM connection
      return new CIMCommConnectionDualIMM();
    }
    // Default: return null - caller must address
    return null;
  }


  /**
   * Set the main EMR object.
   *
   * @param emr The emr to set.
   */
  @Override
  public void setEmr(final EnergyManagedResource emr)
  {
    _emr = emr;
  }

  /**
   * Set the root EMR object.
   *
   * @param rootEmr The emr to set.
   */
  public void setRootEmr(final EnergyManagedResource rootEmr)
  {
    _rootEmr = rootEmr;
  }


  @Override
  public CmdStatus setAltitude(final float altitude)
  {
    return _connection.setAltitude(altitude);
  }

  @Override
  public CmdStatus setPowerCap(final PowerCapSettings capSettings)
  {
    return _connection.setPowerCapSettings(capSettings);
  }

  @Override
  public CmdStatus setPowerSaver(final PowerSaverSettings saverSettings)
  {
    return _connection.setPowerSaverSettings(saverSettings);
  }

  @Override
  public CmdStatus setPowerCapType(final PowerCapSettings capSettings)
  {
    // Do nothing. Not supported here
    return null;
  }

  /**
   * Wrapper for getting the auxiliary power from the CIM device
   *
   * @return auxiliary power, or -1 if retrieval fails
   */
  public int getAuxPower()
  {
    return _connection.getAuxiliaryPower();
  }

  /**
   * Wrapper for getting the nominal CPU speed of the CIM device
   *
   * @return the nominal CPU speed
   */
  public short getNominalCPUSpeed()
  {
    return _connection.getNominalCPUSpeed();

  }

  /**
   * Wrapper for getting the power state of the CIM device
   *
   * @return the current power state
   */
  public int getPowerState()
  {
    return _connection.getPowerState();

  }

  /**
   * Wrapper for getting the current Power saver settings for the CIM device.
   * Includes the mode and performance loss percentage if enabled
   *
   * @return the settings for the device
   */
  public PowerSaverSettings getPowerSaverSettings()
  {
    return _connection.getPowerSaverSettings();

  }

  /**
   * Wrapper for getting the Power Save settings from the CIM device only
   * for the specified blade.
   *
   * @return the settings for the device
   */
  public PowerSaverSettings getPowerSaverSettingsForBlade(final CommProviderCME cmeProviderCME)
  {
    return _connection.getPowerSaverSettingsForBlade(cmeProviderCME);
  }

  /**
   * Wrapper for getting the current power capping settings for the CIM device
   * @return the settings or null if not enabled
   */
  public PowerCapSettings getPowerCapSettings()
  {
    return _connection.getPowerCapSettings();
  }

  public PowerCapSettings getPowerCapSettingsForBlade(final CommProviderCME cmeProviderCME)
  {
    return _connection.getPowerCapSettingsForBlade(cmeProviderCME);
  }

  /**
   * Wrapper for the power metrics polling
   *
   * @param pollingData the CME polling data to be populated
   * @param timeStop the stop time for the poll trip
   *
   * @return true: OK
   */
  public boolean processPowerMetrics(final CMEPollingHelper pollingData, final int timeStop)
  {
    return _connection.processPowerData(pollingData, timeStop);
  }

  /**
   * Wrapper for the cpu metrics
   *
   * @param pollingData the CME polling data to be populated
   * @param timeStop the stop time for the poll trip
   *
   * @return true: OK
   */
  public boolean processCPUMetrics(final CMEPollingHelper pollingData, final int timeStop)
  {
    return _connection.processCPUData(pollingData, timeStop);
  }

  /**
   * Wrapper for the thermal power data collection
   *
   * @param pollingData the CME polling data to be populated
   * @param timeStop the stop time for the poll trip
   *
   * @return true: OK
   */
  public boolean processThermalMetrics(final CMEPollingHelper pollingData, final int timeStop)
  {
    return _connection.processThermalData(pollingData, timeStop);
  }

  /**
   * Wrapper for the power cap data collection.
   *
   * @param pollingData the CME polling data to be populated
   * @param pCapSettings Power cap settings for the device.
   * @param origTimelastPolled the time the device was actually polled.
   *
   * @return true: OK.
   */
  public boolean processPowerCapData(final CMEPollingHelper pollingData, final PowerCapSettings pCapSettings, final int origTimelastPolled)
  {
    return _connection.processPowerCapData(pollingData,pCapSettings,origTimelastPolled);
  }

  /**
   * wrapper for the label power getting call
   *
   * @return label power
   */
  public int getLabelPower()
  {
    return _connection.getLabelPower();
  }

  /**
   * Set power state for the device
   *
   * @return a new CmdStatus
   */
  public CmdStatus setPowerState(final int powerState)
  {
    return _connection.setPowerState(powerState);
  }

  /**
   * method to wrap processing the server capabilities from CIM device into a
   * ServerCapabilities object
   *
   * @param capabilities the ServerCapabilities to be populated
   *
   * @return true: OK
   */
  public boolean processServerCapable(final ServerCapabilities capabilities)
  {
    return _connection.processServerCapable(capabilities);
  }

  /**
   * wrapper  method to call the connection object to get the time of the last poll
   *
   * @return the time of the last poll of this device as a unix timestamp.
   */
  public int getLastPollTimeFromMetricSample()
  {
    return _connection.getTimeLastPollOfLatestMetricSample();
  }

  /**
   * @return if CIM supports power cycle try to load info about power cycles
   * (number of cycles, max allowded cyles and average time) from device
   */
  public PowerCycleBean loadPowerCycleInfos()
  {
    // not supported generically, subclasses may override this method
    return null;
  }

  /**
   * compares system time of managed resource and MS.
   *
   * @return true if the system clocks of managed resource and MS are in sync
   */
  public boolean isClockSyncWithMgmtServer() {
      // The time difference is divided by 60 before the check, so the limit is applied in whole
      // units of 60; integer division drops the rest, so a difference of 119 counts as 1.
      return ClockSyncHandler.isTimeDiffSmallerThanMaxAllowed(_connection.getCurrentTimeDiff() / 60L);
  }
  // Some classes to wrap results of different queries in one object.
  // Query is done by CommProvider, Object holds result
  public static class PowerCycleBean {
    // number off power cycles
    private int powerCycleCount = -1;
    // max power cycles allowed
    private int powerCycleCountLimit = -1;
    // average time
    private int averageTime = -1;

    public int getPowerCycleCount() {
      return powerCycleCount;
    }
    public void setPowerCycleCount(final int powerCycleCount) {
      this.powerCycleCount = powerCycleCount;
    }
    public int getPowerCycleCountLimit() {
      return powerCycleCountLimit;
    }
    public void setPowerCycleCountLimit(final int powerCycleCountLimit) {
      this.powerCycleCountLimit = powerCycleCountLimit;
    }
    public int getAverageTime() {
      return averageTime;
    }
    public void setAverageTime(final int averageTime) {
      this.averageTime = averageTime;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
      final StringBuffer ret = new StringBuffer();
      ret.append("  powerCycleCount        = " + getPowerCycleCount() + "\n");
      ret.append("  powerCycleCountLimit   = " + getPowerCycleCountLimit() + "\n");
      ret.append("  averageTime            = " + getAverageTime() + "\n");

      return ret.toString();
    }
  }

  // Some classes to wrap results of different queries in one object.
  // Query is done by CommProvider, Object holds result
  public static class ChassisPowerBean {
    /**
     * Each field stays at -1 until the query sets it, so -1 in toString means the value was not
     * retrieved.
     */
    private int inLabelPower = -1;
    private int outLabelPower = -1;
    private int allocatedPower = -1;
    private int remainingPower = -1;

    public int getInLabelPower() {
      return inLabelPower;
    }

    public void setInLabelPower(final int inLabelPower) {
      this.inLabelPower = inLabelPower;
    }

    public int getOutLabelPower() {
      return outLabelPower;
    }

    public void setOutLabelPower(final int outLabelPower) {
      this.outLabelPower = outLabelPower;
    }

    public int getAllocatedPower() {
      return allocatedPower;
    }

    public void setAllocatedPower(final int allocatedPower) {
      this.allocatedPower = allocatedPower;
    }

    public int getRemainingPower() {
      return remainingPower;
    }

    public void setRemainingPower(final int remainingPower) {
      this.remainingPower = remainingPower;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
      final StringBuffer ret = new StringBuffer();
      ret.append("  inLabelPower        = " + getInLabelPower() + "\n");
      ret.append("  outLabelPower       = " + getOutLabelPower() + "\n");
      ret.append("  allocatedPower      = " + getAllocatedPower() + "\n");
      ret.append("  remainingPower      = " + getRemainingPower() + "\n");
      return ret.toString();

    }
 }

  // Some classes to wrap results of different queries in one object.
  // Query is done by CommProvider, Object holds result
  public static class SubsystemPowerDataBean {
    // SubsystemPowerData
   private int avgPowerData = -1;
   /**
    * -1 means no data was retrieved for that field.
    */
   private int minPowerData = -1;
   private int maxPowerData = -1;

   public int getAvgPowerData() {
     return avgPowerData;
   }

   public void setAvgPowerData(final int avgPowerData) {
     this.avgPowerData = avgPowerData;
   }

   public int getMinPowerData() {
     return minPowerData;
   }

   public void setMinPowerData(final int mixPowerData) {
     this.minPowerData = mixPowerData;
   }

   public int getMaxPowerData() {
     return maxPowerData;
   }

   public void setMaxPowerData(final int maxPowerData) {
     this.maxPowerData = maxPowerData;
   }

   /* (non-Javadoc)
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString() {
     final StringBuffer ret = new StringBuffer();
     ret.append("  avgPowerData        = " + getAvgPowerData() + "\n");
     ret.append("  minPowerData        = " + getMinPowerData() + "\n");
     ret.append("  maxPowerData        = " + getMaxPowerData() + "\n");

     return ret.toString();
  }
}

  /**
   * Mode and state both start at -1, meaning unknown; the mode is set in the constructor and the
   * state in its declaration, with the same result.
   */
  public static class AcousticInfo {
    private short acousticMode;
    private short acousticState = -1;

    public AcousticInfo() {
      acousticMode = -1;
    }

    /**
     * @return the acoustic mode
     */
    public short getAcousticMode() {
      return acousticMode;
    }
    /**
     * @param acousticMode the acousticMode to set
     */
    public void setAcousticMode(final short acousticMode) {
      this.acousticMode = acousticMode;
    }
    /**
     * @return the acousticState
     */
    public short getAcousticState() {
      return acousticState;
    }
    /**
     * @param acousticState the acousticState to set
     */
    public void setAcousticState(final short acousticState) {
      this.acousticState = acousticState;
    }

  }

  @Override
  public CmdStatus setUPSState(final UPS.UPSAssociation upsAssociation, final UPS.UPSState upsState, final UPS.BatteryStatus batteryStatus) {
    // Passed straight to the connection, so it needs the same prior connect as the other wrappers.
    return _connection.setUPSState(upsAssociation, upsState, batteryStatus);
  }
}
