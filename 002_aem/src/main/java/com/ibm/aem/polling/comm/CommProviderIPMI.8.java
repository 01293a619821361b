package com.ibm.aem.polling.comm;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.polling.amepowermeter.AmeConfigData;
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("""


Licensed Materials - Property of Example Corp.

(C) Copyright Example Corp. 2008, 2012 All Rights Reserved.

US Government Users Restricted Rights - Use, duplication or
disclosure restricted by GSA ADP Schedule Contract with
Example Corp.


""")
public abstract class CommProviderIPMI extends CommProviderAme {
 protected static final Logger _logger = Logger.getLogger("com.ibm.aem.polling");

 @Override
 public AmeStatus getCapabilityInfo(AmeHandleInfo ameHandle, ServerCapabilities capabilities) {    
  AmeRegisterValue returnRegister;
  // -1 marks a register that was not read. Every value read is masked to 0xFF or 0x04, so it is
  // never negative, and the ">= 0" tests further down tell read from unread values.
  short  biosCapability = -1;
  short  hwCapability   = -1;
  short  bmcCapability  = -1;
  
  short  postSetting         = -1;
  short  pwSavBiosCapability = -1;
  short  pwSavHwCapability = -1;
  short  pwSavPostSetting = -1;
  short  maxPerfCapability   = -1;
  
  AmeStatus status  = AmeStatus.SUCCESS;
  String nameInMethod = getName() + " handle 0x" + Integer.toHexString(ameHandle.getHandle()).toUpperCase() + " ";  
  
  // Cleared first so that every path leaves a defined value, including paths where the extended
  // register is never reached.
  capabilities.setPowerCycleInfoCapable(false);
  
  returnRegister = getRegisterValue(ameHandle, AmeConfigData.AmeRegister.BIOS_POWER_CAPABILITIES);
  if (returnRegister.getStatus() == AmeStatus.SUCCESS) {
      if (_logger.isLoggable(Level.FINER)) {
          _logger.log(Level.FINER, nameInMethod + ": BIOS Power Capabilities Register = 0x" + Long.toHexString(returnRegister.getValue()).toUpperCase());
      }
      // Keeps only bit 2, so the value is 0 or 4. Together with the POST and hardware values this
      // decides whether OS-controlled power saving is allowed.
      pwSavBiosCapability = (short)(returnRegister.getValue() & (long) 0x04);
      biosCapability = (short)(returnRegister.getValue() & (long) 0xFF);
  } else {
      if (_logger.isLoggable(Level.FINER)) {
          _logger.log(Level.FINER, nameInMethod + ": Could not get BIOS Power Capabilities Register");
      }
      if (returnRegister.getStatus() == AmeStatus.IPMI_UNSUPPORTED_STATE) {
          if (_logger.isLoggable(Level.WARNING)) {
              _logger.log(Level.WARNING, nameInMethod +
                      ": An attempt was made to read the BIOS power capabilities before the value was initialized");                                           
          }
          // From here on each later read is skipped, and the final else branch turns every power
          // capability off.
          status = AmeStatus.SPI_NOT_COMPLETE;
      }
  }
  
  // Each later read is guarded by status, so the first uninitialized register ends the reading
  // sequence.
  if (status == AmeStatus.SUCCESS) {
      returnRegister = getRegisterValue(ameHandle, AmeConfigData.AmeRegister.POST_POWER_SETTINGS);
      if (returnRegister.getStatus() == AmeStatus.SUCCESS) {
          if (_logger.isLoggable(Level.FINER)) {
              _logger.log(Level.FINER, nameInMethod + ": POST Power Settings Register = 0x" + Long.toHexString(returnRegister.getValue()).toUpperCase());
          }
          pwSavPostSetting = (short)(returnRegister.getValue() & (long) 0x04);
          postSetting = (short)(returnRegister.getValue() & (long)0xFF);
      } else {
          if (_logger.isLoggable(Level.FINER)) {
              _logger.log(Level.FINER, nameInMethod + ": Could not get POST Power Settings Register");
          }
          if (returnRegister.getStatus() == AmeStatus.IPMI_UNSUPPORTED_STATE) {
              if (_logger.isLoggable(Level.WARNING)) {
                  _logger.log(Level.WARNING, nameInMethod +
                          ": An attempt was made to read the POST power settings before the value was initialized");                                           
              }
              status = AmeStatus.SPI_NOT_COMPLETE;
          }
      }
  }
        
  if (status == AmeStatus.SUCCESS) {
      returnRegister = getRegisterValue(ameHandle, AmeConfigData.AmeRegister.HARDWARE_POWER_CAPABILITIES);
      if (returnRegister.getStatus() == AmeStatus.SUCCESS) {
          if (_logger.isLoggable(Level.FINER)) {
              _logger.log(Level.FINER, nameInMethod + ": Hardware Power Capabilities Register = 0x" + Long.toHexString(returnRegister.getValue()).toUpperCase());
          }
          pwSavHwCapability = (short)(returnRegister.getValue() & (long) 0x04);
          hwCapability = (short)(returnRegister.getValue() & (long)0xFF);
      } else {
          if (_logger.isLoggable(Level.FINER)) {
              _logger.log(Level.FINER, nameInMethod + "): Could not get Hardware Power Capabilities Register");
          }
          if (returnRegister.getStatus() == AmeStatus.IPMI_UNSUPPORTED_STATE) {
              if (_logger.isLoggable(Level.WARNING)) {
                  _logger.log(Level.WARNING, nameInMethod + ": An attempt was made to read the hardware power capabilities before the value was initialized");
              }
              status = AmeStatus.SPI_NOT_COMPLETE;
          }
      }
  }
  
  if (status == AmeStatus.SUCCESS) {
      returnRegister = getRegisterValue(ameHandle, AmeConfigData.AmeRegister.BMC_POWER_CAPABILITIES);
      if (returnRegister.getStatus() == AmeStatus.SUCCESS) {
          if (_logger.isLoggable(Level.FINER)) {
              _logger.log(Level.FINER, nameInMethod + ": BMC Power Capabilities Register = 0x" + Long.toHexString(returnRegister.getValue()).toUpperCase());
          }
          bmcCapability = (short)(returnRegister.getValue() & (long)0xFF);
      } else {
          if (_logger.isLoggable(Level.FINER)) {
              _logger.log(Level.FINER, nameInMethod + ": Could not get BMC Power Capabilities Register");
          }
          if (returnRegister.getStatus() == AmeStatus.IPMI_UNSUPPORTED_STATE) {
              if (_logger.isLoggable(Level.WARNING)) {
                  _logger.log(Level.WARNING, nameInMethod + ": An attempt was made to read the BMC power capabilities before the value was initialized");
              }
              status = AmeStatus.SPI_NOT_COMPLETE;
          }
      }
  }
        
  if (status == AmeStatus.SUCCESS) {
      // A failed read here never changes status. maxPerfCapability stays -1, which only turns
      // performance boost off.
      returnRegister = getRegisterValue(ameHandle, AmeConfigData.AmeRegister.DPO_CAPABILITIES);
      if (returnRegister.getStatus() == AmeStatus.SUCCESS) {
          if (_logger.isLoggable(Level.FINER)) {
              _logger.log(Level.FINER, nameInMethod + ": Dynamic Power Optimizer Settings Capabilities Register = 0x" + Long.toHexString(returnRegister.getValue()).toUpperCase());
          }
          maxPerfCapability = (short)(returnRegister.getValue() & (long)0xFF);
      } else {
          if (_logger.isLoggable(Level.FINER)) {
              _logger.log(Level.FINER, nameInMethod + ": Could not get Dynamic Power Optimizer Settings Capabilities Register");
          }
      }
  }
  
  if (status == AmeStatus.SUCCESS) {
      // Bit 7 of the BMC register gates the extended register read. If the BMC read failed,
      // bmcCapability is -1 and every bit is set, so this test still passes and the extended
      // register is read anyway.
      if ((bmcCapability & 0x80) == 0x80) {
          // if we are here, we have firmware capabilities information
          int extendedCapability = 0x00;
          
          returnRegister = getRegisterValue(ameHandle, AmeConfigData.AmeRegister.EXTENDED_CAPABILITIES);
          if (returnRegister.getStatus() == AmeStatus.SUCCESS) {
              if (_logger.isLoggable(Level.FINER)) {
                  _logger.log(Level.FINER, nameInMethod + ": Extended Firmware Capabilities Register = 0x" + Long.toHexString(returnRegister.getValue()).toUpperCase());
              }
              extendedCapability = (int) returnRegister.getValue();
              
              // Bit 0 controls power cycle info and bit 3 controls CPU utilization, which is
              // logged as the OS bridge capability.
              if ((extendedCapability & 0x01) == 0x01) {
                  capabilities.setPowerCycleInfoCapable(true);
              } else {
                  capabilities.setPowerCycleInfoCapable(false);
              }
              
              if ((extendedCapability & 0x08) == 0x08) {
                  capabilities.setCpuUtilizationCapable(true);
              } else {
                  capabilities.setCpuUtilizationCapable(false);
              }
              
              if (_logger.isLoggable(Level.FINER)) {
                  _logger.log(Level.FINER, nameInMethod + ": OS Bridge capability = " + capabilities.isCpuUtilizationCapable());
              }
              
          } else {
              if (_logger.isLoggable(Level.FINER)) {
                  _logger.log(Level.FINER, nameInMethod + ": Could not get Extended Firmware Capabilities Register ");
              }
              capabilities.setPowerCycleInfoCapable(false);
              capabilities.setCpuUtilizationCapable(false);
          }
      } else {
          // No firmware capabilities information - default flags to false
          capabilities.setPowerCycleInfoCapable(false);
          capabilities.setCpuUtilizationCapable(false);
      }
  }
  
  if (status == AmeStatus.SUCCESS) {
      // A flag counts only when all four sources agree on it. For example, BIOS 0x1B & POST 0x13 &
      // hardware 0x1F & BMC 0x93 gives 0x13, which means metering, capping set and power savings
      // are on and power saver is off. If any one value is unread, every capability turns off.
      if (biosCapability >= 0 && postSetting >= 0 && hwCapability >= 0 && bmcCapability >= 0) {
          short capableBits = (short)(biosCapability & postSetting & hwCapability & bmcCapability);
          capabilities.setPowerMeteringCapable((capableBits & 0x01) == 0x01);
          capabilities.setPowerCappingSetCapable((capableBits & 0x02) == 0x02);
          capabilities.setPowerSaverCapable((capableBits & 0x08) == 0x08);
          capabilities.setPowerSavingsCapable((capableBits & 0x10) == 0x10);
      } else {
          // Could not get power capabilities
          if (_logger.isLoggable(Level.FINE)) {
              _logger.log(Level.FINE, nameInMethod + ": Power capabilities of the managed object could not be determined from BMC capabilities information.");
          }
          capabilities.setPowerMeteringCapable(false);
          capabilities.setPowerCappingSetCapable(false);
          // Power-cap component-level control, power-saver inheritance and power-saver
          // component-level control are set only to false here and in the final else branch, never
          // to true. When the capable bits are computed, these flags keep whatever value they
          // already had.
          capabilities.setPowerCappingCompLvlCtlCapable(false);
          capabilities.setPowerSaverCapable(false);
          capabilities.setPowerSavingsCapable(false);
          capabilities.setPSavInheritCapable(false);
          capabilities.setPSavCompLvlCtlCapable(false);
      }
            
      if ((bmcCapability) >= 0) {
          // Bits 5 and 6 encode altitude support. For example, 0xE0 gives ((0xE0 >> 5) & 3) = 3,
          // which is READ_WRITE. A value of 1 is READ_ONLY, and 0 or 2 is treated as no support.
          short altitudeEncode = (short)((bmcCapability >> 5) & 3);
          if (altitudeEncode == 1) {
              capabilities.setAltitudeCapability(ServerCapabilities.AltitudeCapability.READ_ONLY);
          } else if (altitudeEncode == 3) {
              capabilities.setAltitudeCapability(ServerCapabilities.AltitudeCapability.READ_WRITE);
          } else {
              capabilities.setAltitudeCapability(ServerCapabilities.AltitudeCapability.NO_SUPPORT);
          }
      } else {
          capabilities.setAltitudeCapability(ServerCapabilities.AltitudeCapability.NO_SUPPORT);
      }
            
     if (maxPerfCapability >= 0) {
         capabilities.setPerfBoostCapable((maxPerfCapability & 0x01) == 0x01);
     } else {
         capabilities.setPerfBoostCapable(false);
     }
      
     if (pwSavBiosCapability >= 0 && pwSavPostSetting >= 0 && pwSavHwCapability >= 0) {
         // Each input is 0 or 4, so the AND equals 4 only when BIOS, POST and hardware all set bit
         // 2.
         short pwSavings = (short)(pwSavBiosCapability & pwSavPostSetting & pwSavHwCapability);
         if (_logger.isLoggable(Level.INFO)) {
             _logger.log(Level.INFO, nameInMethod + ": OS-controlled Power Savings is " +
                         (pwSavings == 0x04 ? "capable." : "not capable."));
         }
         capabilities.setPowerSaverOSControlledCapable(pwSavings == 0x04);                                    
     } else {
         if (_logger.isLoggable(Level.FINE)) {
             _logger.log(Level.FINE, nameInMethod + ": The power savings state of the managed object could not be determined from BMC capabilities information.");                        
         }
         capabilities.setPowerSaverOSControlledCapable(false);
     }            
  } else {
      if (_logger.isLoggable(Level.FINE)) {
          _logger.log(Level.FINE, nameInMethod + ": Error reading BMC capability information.");
      }

      // Something went wrong reading the server's capability information.
      // Treat the server as not supporting any power functionalities.
      // Any low level errors are already logged further back in call stack.
      
      capabilities.setPowerMeteringCapable(false);
      capabilities.setPowerCappingSetCapable(false);
      capabilities.setPowerCappingCompLvlCtlCapable(false);
      capabilities.setPowerSaverCapable(false);
      capabilities.setPowerSavingsCapable(false);
      capabilities.setPSavInheritCapable(false);
      capabilities.setPSavCompLvlCtlCapable(false);
      capabilities.setAltitudeCapability(ServerCapabilities.AltitudeCapability.NO_SUPPORT); 
      capabilities.setPerfBoostCapable(false);
      capabilities.setPowerSaverOSControlledCapable(false);                        
  }        
  
  return status;
}
    
 @Override
 public AmeStatus getPowerLevelInfo(AmeHandleInfo ameHandle, ServerCapabilities capabilities, PowerCapSettings pCapSettings, PowerSaverSettings pSaverSettings) {
  String nameInMethod = getName() + " handle 0x" + Integer.toHexString(ameHandle.getHandle()).toUpperCase() + " ";    
  AmeStatus     status = AmeStatus.SUCCESS;
        
  // Getting capability information from target server
  status = getCapabilityInfo(ameHandle, capabilities);
  if (status != AmeStatus.SUCCESS) {
      if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, nameInMethod + ": Could not get capability information from target server.");
  }

  if (status == AmeStatus.SUCCESS) {
    AmeRegisterValue returnRegister = getRegisterValue(ameHandle, AmeConfigData.AmeRegister.SERVER_POWER_SETTINGS);
    if (returnRegister.getStatus() == AmeStatus.SUCCESS) {
        if (_logger.isLoggable(Level.FINER)) {
            _logger.log(Level.FINER, nameInMethod + ": Server Power Settings Register = 0x" + Long.toHexString(returnRegister.getValue()).toUpperCase());
        }
        // The low three bits hold the power management level. Only 0 through 5 are accepted, and 6
        // or 7 fail the call.
        short powerLevelEncode = (short)(returnRegister.getValue() & (long)0x07);
        if (powerLevelEncode >= (short)0x00 && powerLevelEncode <= (short)0x05) {
    
            // The full register is passed as a short, not only the masked level bits.
            Util.convertPwrRegToSettings(returnRegister.getShort(), pCapSettings, pSaverSettings);
        
            returnRegister = getRegisterValue(ameHandle, AmeConfigData.AmeRegister.DPO_SETTINGS);
            if (returnRegister.getStatus() == AmeStatus.SUCCESS) {
                if (_logger.isLoggable(Level.FINER)) {
                    _logger.log(Level.FINER, nameInMethod + ": Dynamic Power Optimizer Settings Register = 0x" + Long.toHexString(returnRegister.getValue()).toUpperCase());
                }
                // The register must run after convertPwrRegToSettings, because boost depends on
                // the dynamic saver flag that call sets. Boost is on only when dynamic saving is
                // on and bit 0 of the DPO settings register is set.
                pSaverSettings.setPerformanceBoostEnabled(pSaverSettings.isDynamicPowerSaverEnabled() && (returnRegister.getShort() & 0x01) == 0x01);
            } else {
                if (_logger.isLoggable(Level.FINER)) _logger.log(Level.FINER, nameInMethod + ": Couldn't get dynamic power optimizer setting for the managed object");
                pSaverSettings.setPerformanceBoostEnabled(false);
            }
        } else {
            // Unsupported power management level
            status = AmeStatus.FAILED;
            if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, nameInMethod + ": Power management level indicated by the managed object is not supported.");
        }        
    } else {
        if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, nameInMethod + ": Couldn't get power management level for the managed object");
        // The register's own status is passed through, so callers see the low-level cause.
        status = returnRegister.getStatus();

    }
  }  
    
  if (status != AmeStatus.SUCCESS) {
      pCapSettings.setPCapState(PowerCapSettings.PowerCapState.DISABLED);
      pSaverSettings.setDynamicPowerSaverEnabled(false);
      pSaverSettings.setOSPowerSaverEnabled(false);
      pSaverSettings.setPerformanceBoostEnabled(false);
      pSaverSettings.setStaticPowerSaverEnabled(false);
  }
    
  return status;
 }
    
 @Override
 public AmeRegisterValue getRegisterValue(AmeHandleInfo ameHandle, AmeConfigData.AmeRegister register) {
  // The element, register ID and size all come from the enum entry, so a new register needs only a
  // new AmeRegister constant.
  return(ameReadRegister(ameHandle.getHandle(), register.getElementID(), register.getRegisterID(), register.getSize()));
 }
    
 protected AmeRegisterValue setRegisterValue(AmeHandleInfo ameHandle, AmeConfigData.AmeRegister register, long value) {
  return(ameWriteRegister(ameHandle.getHandle(), register.getElementID(), register.getRegisterID(), register.getSize(), value));
 }
    
 /**
  * Returns the raw snapshot buffer with a 2-byte length prefix, so data starts at offset 2.
  * Returns an empty array when the read length does not match exactly. Callers must check for
  * length 0 before indexing.
  */
 private byte[] getSnapshotBufferData(AmeHandleInfo ameHandle, AmeConfigData configData) {
  final String METHOD = "getSnapshotBufferData";
  _logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
  
  byte[] returnBytes = ameReadBuffer(ameHandle.getHandle(), AmeConfigData.AmeElement.SNAPSHOT_BUFFER.getElementID(), configData.snapshotTotalSize, configData.snapshotBufferSize);
  // returned bytes includes length of requested data and the data
  if (returnBytes.length != (configData.snapshotTotalSize + 2) ) {
      // Failed to get Snapshot buffer
      if (_logger.isLoggable(Level.WARNING)) {
          _logger.log(Level.WARNING, "Couldn't read snapshot buffer for handle 0x" + Integer.toHexString(ameHandle.getHandle()).toUpperCase() + " for " + getName());
      }
      _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
      return(new byte[0]);
  }
  if (_logger.isLoggable(Level.FINER)) {
      _logger.log(Level.FINER, "Snapshot buffer for handle 0x" + Integer.toHexString(ameHandle.getHandle()).toUpperCase() + " length = " + returnBytes.length);
      // FINEST output is gated only by the FINER check, so the full hex dump still depends on
      // FINEST being enabled inside the logger.
      _logger.log(Level.FINEST, "Snapshot buffer = [ " + Util.byteArrayToString(returnBytes) + " ]");
  }
  
  _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
  return returnBytes;  // On success will be size of (configData.snapshotTotalSize + 2) and actual data will start at offset 2
 }

}
