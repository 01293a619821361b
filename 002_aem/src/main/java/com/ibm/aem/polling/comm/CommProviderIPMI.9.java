package com.ibm.aem.polling.comm;

import com.ibm.aem.common.InterfaceConstants;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.Rack;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.polling.amepowermeter.AmeConfigData;
import com.ibm.aem.polling.amepowermeter.AmeVersion3;
import com.ibm.aem.polling.amepowermeter.NodeConfigDataAme3;
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgt.lib.exception.SPException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.cim.CIMInstance;

@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n(C) Copyright Example Corp. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public abstract class CommProviderIPMI extends CommProviderAme {

  protected static final Logger _logger = Logger.getLogger("com.ibm.aem.polling");

  /**
   * This defaults to true until setSupportedType changes it.
   */
  private boolean _supportedType = true;

  /**
   * Retrieves the snapshot buffer data, returning an empty array if the Buffer Update Tag
   * is stale.  If the Buffer Update Tag is not stale, update the <code>NodeConfigDataAme3</code>
   * object, recording the latest access times and Buffer Update Tag.  <p>
   * See the {@link com.ibm.aem.polling.comm.CommProviderAme#getSnapshotBuffer(
   * com.ibm.aem.polling.comm.CommProviderAme.AmeHandleInfo, AmeVersion3)} method for details.
   */
  @Override
  public byte[] getSnapshotBuffer(AmeHandleInfo ameHandle, AmeVersion3 configData) {

    String METHOD = "getSnapshotBuffer";
    _logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);

    String nameInMethod = getName() + " Handle 0x" + Integer.toHexString(ameHandle.getHandle()).toUpperCase();

    long accTimeCurrMin, accTimeCurrMax;
    accTimeCurrMin = Util.getCurrentTime();

    byte[] returnBytes = getSnapshotBufferData(ameHandle, configData);

    accTimeCurrMax = Util.getCurrentTime();
    if (_logger.isLoggable(Level.FINE)) {
      _logger.log(Level.FINE, "Time to call getSnapshotBufferData() took "
          + (accTimeCurrMax - accTimeCurrMin) + " milliseconds for " + nameInMethod);
    }

    // A null or empty result is returned as it is. No tag is read from it and no state is changed,
    // so the next call is still compared against the last good tag.
    if (returnBytes == null || returnBytes.length == 0) {
      _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
      return returnBytes;
    }

    // The tag is the last two bytes read big-endian, e.g. 0x12, 0x34 gives 0x1234. The masks stop
    // a negative byte from sign-extending into the high bits, so the tag is always in the range 0
    // to 0xFFFF.
    int bufferUpdateTagCurr = ((returnBytes[returnBytes.length - 2] << 8) & 0xFF00)
        + ((returnBytes[returnBytes.length - 1] << 0) & 0x00FF);
    boolean bufferUpdateTagCurrValid = true;
    if (_logger.isLoggable(Level.FINEST)) {
      _logger.log(Level.FINEST, "Buffer Update Tag for handle 0x" + Integer.toHexString(ameHandle.getHandle()).toUpperCase()
          + " = 0x" + Integer.toHexString(bufferUpdateTagCurr).toUpperCase() + " for " + nameInMethod);
    }

    NodeConfigDataAme3 nodeData = configData.getNodeConfigDataForHandle(ameHandle.getHandle());
    // A buffer counts as stale only when a tag was recorded as valid and the new tag is the same.
    // A stale buffer is dropped as an empty array, and no access times or tag are recorded for it.
    if (nodeData.isLastBufferUpdateTagValid() && nodeData.getLastBufferUpdateTag() == bufferUpdateTagCurr) {
      if (_logger.isLoggable(Level.FINER)) {
        _logger.log(Level.FINER, "Stale power data encountered and discarded."
            + " Buffer update tag = " + bufferUpdateTagCurr + " for " + nameInMethod);
      }
      _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
      return new byte[0];
    }

    int minSize = configData.getMinimumSnapshotBufferSize(this);
    // The two tag bytes are not counted toward the minimum. A 10-byte buffer has 8 bytes of
    // payload.
    if (returnBytes.length - 2 < minSize) {
      if (_logger.isLoggable(Level.WARNING)) {
        _logger.log(Level.WARNING,
            "Unexpected content in snapshot buffer. Received less than the minimum number of bytes "
                + minSize + " for " + nameInMethod);
      }
      _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
      return new byte[0];
    }

    // State is written only after both the stale check and the size check pass. A rejected buffer
    // leaves the previous times and tag in place for the next comparison.
    nodeData.setLastAccTimeMin(accTimeCurrMin);
    nodeData.setLastAccTimeMax(accTimeCurrMax);
    nodeData.setLastRetrievedBufferUpdateTag(bufferUpdateTagCurr);
    nodeData.setLastBufferUpdateTagValid(bufferUpdateTagCurrValid);
    if (_logger.isLoggable(Level.FINEST)) {
      _logger.log(Level.FINEST, "Last retrieved bufferUpdateTagCurr = " + bufferUpdateTagCurr
          + " for " + nameInMethod);
    }

    _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
    return returnBytes;
  }

  /**
   * Retrieves the snapshot buffer data, returning an empty array if the Buffer Update Tag
   * is stale.  If the Buffer Update Tag is not stale, update the <code>AmeConfigData</code>
   * object, recording the latest access times and Buffer Update Tag.
   */
  @Override
  public byte[] getSnapshotBuffer(AmeHandleInfo ameHandle, AmeConfigData configData) {

    String METHOD = "getSnapshotBuffer";
    if (_logger.isLoggable(Level.FINEST)) {
      _logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
    }

    long accTimeCurrMin, accTimeCurrMax;
    accTimeCurrMin = Util.getCurrentTime();

    byte[] returnBytes = getSnapshotBufferData(ameHandle, configData);

    accTimeCurrMax = Util.getCurrentTime();

    if (returnBytes == null || returnBytes.length == 0) {
      return returnBytes;
    }

    // This uses the same big-endian decoding of the last two bytes as the AmeVersion3 overload.
    // Here the state is kept on the single AmeConfigData rather than per handle.
    int bufferUpdateTagCurr = ((returnBytes[returnBytes.length - 2] << 8) & 0xFF00)
        + ((returnBytes[returnBytes.length - 1] << 0) & 0x00FF);
    boolean bufferUpdateTagCurrValid = true;
    if (_logger.isLoggable(Level.FINEST)) {
      _logger.log(Level.FINEST, "Buffer Update Tag = 0x" + Integer.toHexString(bufferUpdateTagCurr).toUpperCase());
    }

    // A repeated tag means the buffer has not been refreshed since the last accepted read. An
    // empty array is returned, and the recorded times and tag are left unchanged.
    if (configData.lastBufferUpdateTagValid && configData.lastBufferUpdateTag == bufferUpdateTagCurr) {
      if (_logger.isLoggable(Level.FINER)) {
        _logger.log(Level.FINER, "Stale power data encountered and discarded.");
      }
      if (_logger.isLoggable(Level.FINEST)) {
        _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
      }
      return new byte[0];
    }

    int minSize = configData.getMinimumSnapshotBufferSize(this);
    if (returnBytes.length - 2 < minSize) {
      if (_logger.isLoggable(Level.WARNING)) {
        _logger.log(Level.WARNING,
            "Unexpected content in snapshot buffer. Received less than the minimum number of bytes.");
      }
      if (_logger.isLoggable(Level.FINEST)) {
        _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
      }
      return new byte[0];
    }

    // Access times and tag are written only on success. The times bracket the read, from before
    // the call to after it returns.
    configData.lastAccTimeMin = accTimeCurrMin;
    configData.lastAccTimeMax = accTimeCurrMax;
    configData.lastBufferUpdateTag = bufferUpdateTagCurr;
    configData.lastBufferUpdateTagValid = bufferUpdateTagCurrValid;

    if (_logger.isLoggable(Level.FINEST)) {
      _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
    }
    return returnBytes;
  }

  /**
   * Determines the altitude capability from the BMC Power Capabilities Register.
   *
   * @return the {@link ServerCapabilities.AltitudeCapability}.
   */
  @Override
  public ServerCapabilities.AltitudeCapability getAltitudeCapability(AmeHandleInfo ameHandle) {

    String METHOD = "getAltitudeCapability";
    _logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);

    // Should we specify NO_SUPPORT or UNKNOWN in cases where we don't know the answer?
    ServerCapabilities.AltitudeCapability returnValue = ServerCapabilities.AltitudeCapability.NO_SUPPORT;
    short bmcCapability = -1;
    AmeStatus status = AmeStatus.SUCCESS;
    AmeRegisterValue returnRegister = null;

    returnRegister = getRegisterValue(ameHandle, AmeConfigData.AmeRegister.BMC_POWER_CAPABILITIES);

    if (returnRegister.getStatus() == AmeStatus.SUCCESS) {
      if (_logger.isLoggable(Level.FINER)) {
        _logger.log(
            Level.FINER,
            "CommProviderIPMI.getCapabilityInfo(): BMC Power Capabilities Register = "
                + returnRegister.getValue());
      }
      // Only the low byte of the register is kept. This makes bmcCapability non-negative, unlike
      // the initial -1.
      bmcCapability = (short) (returnRegister.getValue() & 0xFF);
    } else {
      if (_logger.isLoggable(Level.FINER)) {
        _logger.log(Level.FINER,
            "CommProviderIPMI.getCapabilityInfo(): Could not get BMC Power Capabilities Register");
      }
      // Any other read failure leaves status as SUCCESS with bmcCapability at -1. That path ends
      // in the NO_SUPPORT branch below.
      if (returnRegister.getStatus() == AmeStatus.IPMI_UNSUPPORTED_STATE) {
        if (_logger.isLoggable(Level.WARNING)) {
          _logger.log(Level.WARNING, "CommProviderIPMI.getCapabilityInfo(): "
              + "An attempt was made to read the BMC power capabilities before the value was initialized");
        }
        // With this status the decode is skipped, and the method returns the NO_SUPPORT default
        // set at the start.
        status = AmeStatus.SPI_NOT_COMPLETE;
      }
    }

    if (AmeStatus.SUCCESS == status) {
      // decode bits 6 (hi) and 5 (low) of the byte
      if (bmcCapability >= 0) {
        // shift 5 bits to the right and keep two bits, giving a result in the range 0 to 3
        short altitudeEncode = ((short) ((bmcCapability >> 5) & 0x03));

        if (altitudeEncode == 0x01) { // binary 01
          returnValue = ServerCapabilities.AltitudeCapability.READ_ONLY;
        } else if (altitudeEncode == 0x03) { // binary 11
          returnValue = ServerCapabilities.AltitudeCapability.READ_WRITE;
        } else {
          returnValue = ServerCapabilities.AltitudeCapability.NO_SUPPORT;
        }
      } else {
        returnValue = ServerCapabilities.AltitudeCapability.NO_SUPPORT;
      }
    }

    _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
    return returnValue;
  }

  /**
   * Get the conversion factor and type of the power cap values for this server.
   *
   * @param ameHandle the {@link com.ibm.aem.polling.comm.CommProviderAme.AmeHandleInfo}.
   * @param pCapSettings the {@link com.ibm.aem.common.resource.PowerCapSettings}.
   * @return the {@link com.ibm.aem.polling.comm.CommProviderAme.AmeStatus}.
   */
  private AmeStatus setPowerCapTypeAndUnits(AmeHandleInfo ameHandle, PowerCapSettings pCapSettings) {

    String name = getName();
    AmeStatus status = AmeStatus.SUCCESS;
    Server server = (Server) _emr;

    // Other firmware versions: assume DC power in deciwatts
    if (ameHandle.getMajVersion() == 3
        || (ameHandle.getMajVersion() == 2 && ameHandle.getMinVersion() > InterfaceConstants.AmeFirmwareMinorVersion.OS_BRIDGE.getInt())) {
      byte[] config =
          ameReadElementConfiguration(ameHandle.getHandle(),
              AmeConfigData.AmeElement.POWER_CONTROL_VER2.getElementID());
      // Only a 16-byte element configuration is decoded. Byte 13 holds the unit and byte 15 holds
      // the type. Any value other than 0 or 1 leaves that setting as it was.
      if (16 == config.length) {
        int powerCapType = config[15] & 0xFF;
        int powerCapUnit = config[13] & 0xFF;
        if (1 == powerCapUnit) {
          pCapSettings.setPowerCapConversionFactor(PowerCapSettings.ConversionFactor.WATTS);
        }
        else if (0 == powerCapUnit) {
          pCapSettings.setPowerCapConversionFactor(PowerCapSettings.ConversionFactor.DECIWATTS);
        }
        if (1 == powerCapType) {
          pCapSettings.setPowerCapType(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA);
        }
        else if (0 == powerCapType) {
          pCapSettings.setPowerCapType(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA);
        }
      }
      else {
        if (_logger.isLoggable(Level.WARNING)) {
          _logger.log(Level.WARNING, "Unable to read power cap conversion factor and "
              + "power cap type for " + name);
        }
        status = AmeStatus.FAILED;
      }
    }
    else {
      pCapSettings.setPowerCapType(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA);
      pCapSettings.setPowerCapConversionFactor(PowerCapSettings.ConversionFactor.DECIWATTS);
    }

    // This runs after the block above and can overwrite the power cap type it set. The conversion
    // factor is never changed here.
    if (server.getServerType() == Server.ServerType.SERVER_X
        && ameHandle.getMajVersion() == 2
        && ameHandle.getMinVersion() >= InterfaceConstants.AmeFirmwareMinorVersion.OS_BRIDGE.getInt()) {
      // For these servers the power cap type is taken from the power cap mode register
      AmeRegisterValue returnRegister = getRegisterValue(ameHandle, AmeConfigData.AmeRegister.PCAP_MODE);
      // if unable to read from power cap mode, default to true DC Power Cap
      if (returnRegister.getStatus() != AmeStatus.SUCCESS) {
        // When the register cannot be read, the type falls back to DC and FAILED is returned.
        // Settings already applied are kept.
        pCapSettings.setPowerCapType(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA);
        status = AmeStatus.FAILED;
        if (_logger.isLoggable(Level.INFO)) {
          _logger
              .log(
                  Level.INFO,
                  "Unable to read power cap type for "
                      + name
                      + " from POWER CAP MODE Register");
        }
      }
      else {
        long value = returnRegister.getValue();
        // Only the value 1 selects AC. Every other register value selects DC.
        if (value == 1) {
          pCapSettings.setPowerCapType(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA);
        }
        else {
          pCapSettings.setPowerCapType(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA);
        }
      }
    }

    if (_logger.isLoggable(Level.FINE)) {
      _logger.log(Level.FINE, "PowerCapConversionFactor = ["
          + pCapSettings.getPowerCapConversionFactor() + "] PowerCapType = ["
          + pCapSettings.getPowerCapType() + "]" + " for " + name);
    }

    _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", "setPowerCapTypeAndUnits");
    return status;
  }

  /**
   * Get the power cap configuration values for this rack.
   *
   * @param ameHandle the {@link com.ibm.aem.polling.comm.CommProviderAme.AmeHandleInfo}.
   * @param rack the {@link com.ibm.aem.common.resource.Rack}.
   * @return the {@link com.ibm.aem.polling.comm.CommProviderAme.AmeStatus}.
   */
  @Override
  public AmeStatus getRackPowerCapConfigValues(AmeHandleInfo ameHandle, Rack rack) {

    String METHOD = "getRackPowerCapConfigValues";
    _logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);

    String name = getName();
    AmeStatus status = AmeStatus.SUCCESS;

    byte[] config =
        ameReadElementConfiguration(ameHandle.getHandle(),
            AmeConfigData.AmeElement.POWER_CONTROL_VER2.getElementID());
    // The layout requires exactly 16 bytes. Node count, max bulk power and frame power are
    // extracted with the lengths and offsets as passed. The rack is left untouched when the length
    // differs.
    if (16 == config.length) {
      int numCecNodes = (int) Util.extractValueFromBytes(config, 1, 8);
      int maxBulkPower = (int) Util.extractValueFromBytes(config, 2, 9);
      int framePower = (int) Util.extractValueFromBytes(config, 2, 11);

      if (_logger.isLoggable(Level.FINEST)) {
        _logger.log(Level.FINEST, "Rack Power Cap Configuration values for " + name + ": "
            + "Number CEC Nodes=" + numCecNodes + ", Max Bulk Power Limit=" + maxBulkPower
            + ", Frame Power Excluding CECs=" + framePower);
      }

      rack.setNumberCecNodes(numCecNodes);
      rack.setMaxBulkPowerLimit(maxBulkPower);
      rack.setFramePowerExcludingCecs(framePower);
    } else {
      if (_logger.isLoggable(Level.WARNING)) {
        _logger.log(Level.WARNING, "Unable to read rack power cap configuration values for " + name);
      }
      status = AmeStatus.FAILED;
    }

    _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
    return status;
  }

  /**
   * Accessor method for the <code>_supportedType</code> attribute.
   *
   * @return indicate whether the machines of this type are supported.
   */
  public boolean isSupportedType() {
    return _supportedType;
  }

  /**
   * Mutator method for the <code>_supportedType</code> attribute.
   *
   * @param type indicate whether the machines of this type are supported.
   */
  public void setSupportedType(boolean type) {
    _supportedType = type;
  }

  /**
   * Get the nameplate power limit (pnameplate) from PNameplate Register
   *
   * @return the nameplate power limit (W) or -1 if not successfully retrieved
   */
  public int getPNameplate(AmeHandleInfo ameHandle) {

    String METHOD = "getPNameplate";
    _logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);

    int namePlate = -1;

    AmeRegisterValue returnRegister = null;

    returnRegister = getRegisterValue(ameHandle, AmeConfigData.AmeRegister.PNAMEPLATE);

    if (returnRegister.getStatus() == AmeStatus.SUCCESS) {
      if (_logger.isLoggable(Level.INFO)) {
        _logger.log(Level.INFO, "Pnameplate Register = " + returnRegister.getValue());
      }

      // NOTE: AME P=Nameplate UNIT is in deciwatts
      namePlate = returnRegister.getInt()/10;
    }

    _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
    return (namePlate);
  }

  /**
   * Return <code>true</code> if this is an IPMI communication provider with an FSP
   * that is I/O power capable.
   *
   * @return <code>true</code> if the FSP is I/O power capable.
   */
  public boolean isIODrawerPowerCapable() {
    // Only an FSP connection can report this. Any other connection type returns false.
    if (getCommConnection() instanceof IPMICommConnectionFSP) {
      IPMICommConnectionFSP commFSP = (IPMICommConnectionFSP) getCommConnection();
      return commFSP.isIOPowerCapable();
    }
    return false;
  }

  /**
   * Return the average I/O Drawer power since the last poll.
   *
   * @return the I/O power, or -1 if the server is not able to report I/O power consumption.
   */
  public int getAverageIODrawerPower(long lastPollTime) {
    String METHOD = "getAverageIODrawerPower";
    _logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
    CIMInstance[] metrics = null;

    // Request the I/O drawer input power metrics through the FSP connection
    if (getCommConnection() instanceof IPMICommConnectionFSP) {
      IPMICommConnectionFSP commFSP = (IPMICommConnectionFSP) getCommConnection();
      if (commFSP.isIOPowerCapable()) { // should be true
        try {
          metrics = commFSP.sendMetricServiceRequest(commFSP.inputPowerMetricObjPath,
                  formatTimeInterval(lastPollTime*1000, System.currentTimeMillis()));
        }
        catch (SPException e) {
          if (_logger.isLoggable(Level.WARNING)) {
            _logger.log(Level.WARNING, "## PWXCommProviderIPMI.getAverageIODrawerPower(): Exception", e);
          }
          _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, -1);
          return -1;
        }
      }

      // The request above has already been sent. When the last poll time is unknown, -1 is
      // returned rather than an average over the capped hour.
      if (lastPollTime == -1) {
        if (_logger.isLoggable(Level.FINEST)) {
          _logger.log(Level.FINEST, "Didn't have the last poll time, so instead of aggregating power from over an hour ago, skip this interval but still request the data to make sure the system is gathering data.");
        }
        _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, -1);
        return -1;
      }

      // A null result means no FSP request was made or no data came back. An empty result likewise
      // returns -1.
      if (metrics != null && metrics.length != 0) {
        HashMap<String, ArrayList<Integer>> powerValues = new HashMap<String, ArrayList<Integer>>();
        for (int i = 0; i < metrics.length; i++) {
          String elementName = (String) metrics[i].getProperty("MeasuredElementName").getValue();
          // MetricValue must parse as an integer. A NumberFormatException here is not caught in
          // this method.
          Integer powerValue = Integer.parseInt((String) metrics[i].getProperty("MetricValue").getValue());
          if (powerValues.containsKey(elementName)) {
            powerValues.get(elementName).add(powerValue);
          } else {
            ArrayList<Integer> list = new ArrayList<Integer>();
            list.add(powerValue);
            powerValues.put(elementName, list);
          }
        }
        // Values are averaged per element and the per-element averages are summed. For example, A
        // with 100 and 201 gives 150, B with 50 gives 50, and the total is 200. Each average is
        // truncated by integer division.
        int averagePower = 0;
        for (String element : powerValues.keySet()) {
          int totalPower = 0;
          ArrayList<Integer> list = powerValues.get(element);
          for (Integer power : list) {
            totalPower += power;
          }
          averagePower += totalPower / list.size();
        }
        _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, averagePower);
        return averagePower;
      } else {
        if (_logger.isLoggable(Level.FINE)) {
          _logger.log(Level.FINE, "Unable to read I/O Power values from FSP");
        }
        _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, -1);
        return -1;
      }
    } else {
      if (_logger.isLoggable(Level.FINEST)) {
        _logger.log(Level.FINEST, "There is no FSP to read I/O Drawer Power from.");
      }
      _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, -1);
      return -1;
    }
  }

  /**
   * A time interval from oldTime to currentTime, capped at one hour, represented as a CIM string
   * with the format "00000000HHmmss.SSSSSS:000".
   * @param oldTime start of time interval in milliseconds since Jan 1st, 1970
   * @param currentTime end of time interval in milliseconds since Jan 1st, 1970
   * @return A CIM string representation of the interval from oldTime to currentTime
   */
  String formatTimeInterval(long oldTime, long currentTime) {
    // Any start time at or below -1 is treated as 0. The interval then exceeds one hour and is
    // capped.
    if (oldTime <= -1) oldTime = 0; // unknown start time; the interval is capped below
    long interval = currentTime - oldTime;
    // The interval is limited to 3600000 ms, which is one hour.
    if (interval > 3600000) {
      interval = 3600000;
    }
    // The duration is formatted as a date in GMT, so HHmmss reads as hours, minutes and seconds of
    // the interval. For example, 30 min 15.5 s gives "00000000003015.000500:000", because SSSSSS
    // pads the milliseconds to six digits. A full hour gives "00000000010000.000000:000".
    SimpleDateFormat format = new SimpleDateFormat("00000000HHmmss.SSSSSS:000");
    format.setTimeZone(TimeZone.getTimeZone("GMT"));
    String dt = format.format(new Date(interval));
    return dt;
  }
}
