/*
 * Keeps IPMI connections to Power servers reached over FSP, IVM, HMC or DPSM, and uses them to
 * read the power state, the UUID and the capability registers. connect reuses a connection cached
 * per moid in a static table that every instance shares. It tests that connection first and
 * replaces it if the test fails. New connections come from getConnectionObject, which picks the
 * connection class from the server's connection type. connect installs the chosen connection with
 * setCommConnection, and the query methods cast it back to IPMICommConnectionP6, so connect must
 * succeed before they are called. disconnect and the static disconnectOnResourceRemoved close the
 * cached connection and remove its table entry.
 */
package com.ibm.aem.polling.comm;

import com.ibm.aem.common.InterfaceConstants;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.polling.amepowermeter.AmeConfigData;
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgt.lib.comm.ipmi.IPMIRequest;
import com.ibm.sysmgt.lib.comm.ipmi.IPMIResponse;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;

/**
 * The CommProviderPower6 handles all Power server with a Power6 chipset which are connected via FSP, HMC, IVM
 */
@Copyright(
        "\n" +
                "\n" +
                "Licensed Materials - Property of IBM\n" +
                "\n" +
                "(C) Copyright IBM Corp. 2008, 2012 All Rights Reserved.\n" +
                "\n" +
                "US Government Users Restricted Rights - Use, duplication or\n" +
                "disclosure restricted by GSA ADP Schedule Contract with\n" +
                "IBM Corp.\n" +
                "\n" +
                "\n"
)
public class CommProviderPower6 extends CommProviderIPMI
{
   /**
    * Class name passed to every entering/exiting trace call so the log records match this
    * provider.
    */
   private final static String CLASSNAME = CommProviderPower6.class.getName();
   /**
    * Connections keyed by the resource moid, shared by all instances and both disconnect paths; it
    * is filled only in connect, and only with a connection whose testConnection succeeded, so each
    * entry came from getConnectionObject.
    */
   private static Hashtable<Long, IPMICommConnectionI> _connections = new Hashtable<Long, IPMICommConnectionI>();

   /**
    * Package-private, so instances are created from within the comm package rather than by outside
    * callers.
    */
   CommProviderPower6()
   {
   }

   /**
    * Establish a connection with a Power server
    * 
    * @return true if connection established else false
    */
   @Override
   public boolean connect()
   {
      // Method name for the entering/exiting trace records; every return path below logs its own
      // exit value.
      final String METHOD = "connect";
      _logger.entering(CLASSNAME, METHOD);

      long moid = this._emr.getMoid();

      // The lock test runs only when the resource asks for it; a locked resource ends the attempt
      // with false before the table is touched.
      if (this._emr.needToCheckLock())
      {
         if (!Util.isUnlockedMEP(this._emr))
         {
            if (_logger.isLoggable(Level.WARNING))
            {
               _logger.log(Level.WARNING, "CommProviderPower6.connect(): Managed object is locked: moid " + this._emr.getMoid()
                     + ", name " + this._emr.getName());
            }

            _logger.exiting(CLASSNAME, METHOD, false);
            return false;
         }
      }
      /* reset */
      this._emr.needToCheckLock(true);

      // Boxed once so the same key is used for the lookup, the removal and the later put.
      Long moidObject = new Long(moid);
      IPMICommConnectionI tempConnection = _connections.get(moidObject);

      if (tempConnection != null)
      {
         if (_logger.isLoggable(Level.FINE))
         {
            _logger.log(Level.FINE, "CommProviderPower6.connect(): Existing connection found for " + this.getName());
         }

         // A cached connection is reused only if it still answers; otherwise it is dropped so a
         // fresh one is built below instead of keeping a stale entry.
         if (tempConnection.testConnection())
         {
            if (_logger.isLoggable(Level.FINE))
            {
               _logger.log(Level.FINE, "CommProviderPower6.connect(): Using existing connection for " + this.getName());
            }
            setCommConnection(tempConnection);

            _logger.exiting(CLASSNAME, METHOD, true);
            return true;
         }
         else
         {
            if (_logger.isLoggable(Level.WARNING))
            {
               _logger.log(Level.WARNING, "CommProviderPower6.connect(): !tempConnection.testConnection() on existing connection for "
                     + this.getName());
            }

            if (_logger.isLoggable(Level.FINE))
            {
               _logger.log(Level.FINE, "CommProviderPower6.connect(): Removing existing connection for " + this.getName());
            }
            _connections.remove(moidObject);
         }
      }

      /* If we get here no existing connection was found so lets try to create a new one */
      if (_logger.isLoggable(Level.FINE))
      {
         _logger.log(Level.FINE, "CommProviderPower6.connect(): No existing connection found for " + this.getName());
      }

      // May return null when the resource is not an IP rack server or has a connection type
      // outside the handled set; that case falls through to the failure path without any
      // supported-type change.
      tempConnection = getConnectionObject();

      if (tempConnection == null)
      {
         if (_logger.isLoggable(Level.INFO))
         {
            _logger.log(Level.INFO, "CommProviderPower6.connect(): tempConnection == null for " + this.getName());
         }
      }
      else if (tempConnection.testConnection())
      {
         /* Save connection into static table then return true after assigning commConnection */
         _connections.put(moidObject, tempConnection);

         if (_logger.isLoggable(Level.FINE))
         {
            _logger.log(Level.FINE, "CommProviderPower6.connect(): Using new connection for " + this.getName());
         }
         setCommConnection(tempConnection);

         _logger.exiting(CLASSNAME, METHOD, true);
         return true;
      }
      else
      {
         if (_logger.isLoggable(Level.INFO))
         {
            _logger.log(Level.INFO, "CommProviderPower6.connect(): !tempConnection.testConnection() for " + this.getName());
         }
         /* this could be an unsupported machine type */
         if (isUnsupportedMachineType(this._emr))
         {
            setSupportedType(false);
         }
      }
      /* Something went wrong, return false */

      setCommConnection(null);

      if (_logger.isLoggable(Level.WARNING))
      {
         _logger.log(Level.WARNING, "CommProviderPower6.connect(): Connect failed for " + this.getName());
      }

      _logger.exiting(CLASSNAME, METHOD, false);
      return false;
   }

   /**
    * Disconnect from a server
    */
   @Override
   public void disconnect()
   {
      final String METHOD = "disconnect";
      _logger.entering(CLASSNAME, METHOD);

      long moid = this._emr.getMoid();
      Long moidObject = new Long(moid);
      // The cast holds for every table entry, since each comes from getConnectionObject, whose
      // classes are all assigned to IPMICommConnectionP6 variables there.
      IPMICommConnectionP6 tempConnection = (IPMICommConnectionP6) _connections.get(moidObject);
      if (tempConnection != null)
      {
         try
         {
            tempConnection.closeConnection();
            if (_logger.isLoggable(Level.FINEST))
            {
               _logger.log(Level.FINEST, "CommProviderPower6.disconnect(): disconnected");
            }
         }
         catch (Exception e)
         {
            if (_logger.isLoggable(Level.WARNING))
            {
               _logger.log(Level.WARNING, "CommProviderPower6.disconnect(): Exception", e);
            }
         }
         /* remove it from the static table */
         _connections.remove(moidObject);
      }
      _logger.exiting(CLASSNAME, METHOD);
   }

   /**
    * static disconnect method used to disconnect a server connection
    * 
    * @param moid
    *           long value of the moid
    * @return non-zero on failed to disconnect zero on successfully disconnect
    */
   private static int disconnect(long moid, IPMICommConnectionI serverConnection)
   {
      int returnValue = 1;
      IPMICommConnectionP6 tempConnection = (IPMICommConnectionP6) serverConnection;

      if (tempConnection != null)
      {
         try
         {
            tempConnection.closeConnection();
            if (_logger.isLoggable(Level.FINEST))
            {
               _logger.log(Level.FINEST, "static disconnect of server with moid " + moid + " successful.");
            }
            returnValue = 0;
         }
         catch (Exception e)
         {
            if (_logger.isLoggable(Level.WARNING))
            {
               _logger.log(Level.WARNING, "static disconnect of server with moid " + moid + " : Exception", e);
            }
         }
         /* remove it from the static table */
         _connections.remove(new Long(moid));
      }

      return returnValue;
   }

   /*
    * This method creates the appropriate connection object for AEM - White list
    */
   private IPMICommConnectionI getConnectionObject()
   {

      if (_emr.getType() == EnergyManagedResource.ResourceType.RACK_SERVER)
      {
         Server rackServer = (Server) _emr;

         if (rackServer.getServerType() == Server.ServerType.SERVER_IP)
         {
            if (rackServer.getConnectionType() == EnergyManagedResource.ConnectionType.CONNECTION_FSP || rackServer.getConnectionType() == EnergyManagedResource.ConnectionType.CONNECTION_IVM)
            {
               // FSP, IVM

               return new IPMICommConnectionFSP(rackServer.getMoid(), rackServer.getMachineType(), rackServer.getModel(), rackServer.getSerial(),
                     rackServer.getConnectionType());
            }
            else if (rackServer.getConnectionType() == EnergyManagedResource.ConnectionType.CONNECTION_HMC)
            {
               // HMC: try FSP first, fall back to HMC

               IPMICommConnectionP6 conn = null;

               conn = new IPMICommConnectionFSP(rackServer.getMoid(), rackServer.getMachineType(), rackServer.getModel(), rackServer.getSerial(),
                     rackServer.getConnectionType());

               // The FSP attempt is tested here, and the HMC object is returned untested; connect
               // tests whichever object comes back before caching it.
               if (!conn.testConnection())
               {
                  if (_logger.isLoggable(Level.FINEST))
                  {
                     _logger.log(Level.FINEST, "Failed to retrieve an FSP connection for " + _emr.getName() + ", trying HMC connection");
                  }

                  conn = new IPMICommConnectionHMC(rackServer.getMoid(), rackServer.getMachineType(), rackServer.getModel(), rackServer.getSerial(),
                        rackServer.getConnectionType());
               }

               return conn;
            }
            else if (rackServer.getConnectionType() == EnergyManagedResource.ConnectionType.CONNECTION_DPSM)
            {
               IPMICommConnectionP6 conn = null;

               conn = new IPMICommConnectionDPSM(rackServer.getMoid(), rackServer.getMachineType(), rackServer.getModel(), rackServer.getSerial(),
                     rackServer.getConnectionType(), rackServer.getGuid());

               return conn;
            }
         }
      }

      // the connection type/resource type not found in our white list.

      return null;
   }

   /**
    * Same resource checks as getConnectionObject, but it yields a CIM connection only for
    * FSP-attached IP rack servers; IVM, HMC and DPSM give null here.
    */
   private CIMCommConnectionI getCimConnectionObject()
   {

      if (_emr.getType() == EnergyManagedResource.ResourceType.RACK_SERVER)
      {
         Server rackServer = (Server) _emr;

         if (rackServer.getServerType() == Server.ServerType.SERVER_IP)
         {
            if (rackServer.getConnectionType() == EnergyManagedResource.ConnectionType.CONNECTION_FSP)
            {
               // FSP only

               return new CIMCommConnectionFSP();
            }
         }
      }

      // the connection type/resource type not found in our white list.

      return null;
   }

   /**
    * Get the power state of a server
    * 
    * @return int power state
    */
   @Override
   public int getPowerState()
   {
      // Zero is the result for every failure: a non-zero completion code, any exception (including
      // one from a missing connection), or an empty response.
      int retVal = 0;
      IPMICommConnectionP6 conn = (IPMICommConnectionP6) this.getCommConnection();
      byte[] responseBytes = null;

      // Chassis-status request built from the netFn and command enums in CommProviderAme, with
      // 0x00 as the middle byte.
      IPMIRequest req = new IPMIRequest((byte) CommProviderAme.IPMINetFn.CHASSIS_REQUEST.getInt(), (byte) 0x00, (byte) CommProviderAme.IPMICmd.GET_CHASSIS_STATUS.getInt());

      try
      {
         IPMIResponse ipmiResponse = conn.sendRequest(req);
         IPMIResponseEx ipmiResponseEx = new IPMIResponseEx(ipmiResponse);

         if (ipmiResponseEx.getCompletionCode() != 0)
         {
            if (_logger.isLoggable(Level.FINE))
            {
               _logger.log(Level.FINE, "CommProviderPower6.getPowerState(): Completion code = " + Util.byteToHexString(ipmiResponse.getCompletionCode()));
            }
            return retVal;
         }

         responseBytes = ipmiResponseEx.getResponse();
      }
      catch (Exception e)
      {
         if (_logger.isLoggable(Level.WARNING))
         {
            _logger.log(Level.WARNING, "CommProviderPower6.getPowerState(): Exception", e);
         }
         return retVal;
      }

      if (responseBytes == null)
      {
         if (_logger.isLoggable(Level.FINER))
         {
            _logger.log(Level.FINER, "CommProviderPower6.getPowerState(): responseBytes == null");
         }
         return retVal;
      }
      else if (responseBytes.length < 1)
      {
         if (_logger.isLoggable(Level.FINER))
         {
            _logger.log(Level.FINER, "CommProviderPower6.getPowerState(): responseBytes.length < 1");
         }
         return retVal;
      }

      // Only the first response byte is inspected: 0x00 gives 2, 0x01 gives 1, and any other value
      // leaves 0, the same as a failed request.
      if (responseBytes[0] == 0x00)
      {
         retVal = 2;
      }
      else if (responseBytes[0] == 0x01)
      {
         retVal = 1;
      }
      return retVal;
   }

   /**
    * Get the UUID of a server
    * 
    * @return Returns the UUID of the servers
    */
   @Override
   byte[] getUUID()
   {
      // Relies on connect having installed a connection; after a failed connect getCommConnection
      // holds null.
      IPMICommConnectionP6 conn = (IPMICommConnectionP6) this.getCommConnection();
      return conn.getUUID();
   }

   /**
    * This method gets the IPMI type of the rack servers.
    * 
    * @param ameHandle
    *           AmeHandleInfo
    * @return RackServerType enum
    */
   @Override
   RackServerType getRackServerType(CommProviderAme.AmeHandleInfo ameHandle)
   {
      final String METHOD = "getRackServerType";
      _logger.entering(CLASSNAME, METHOD);

      // Reads the rack MTMS register; the status only selects what gets logged, because every path
      // of this method returns RackServerType.UNKNOWN.
      CommProviderAme.AmeRegisterValue returnRegister = getRegisterValue(ameHandle, AmeConfigData.AmeRegister.RACK_MTMS);
      if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS)
      {
         if (_logger.isLoggable(Level.FINEST))
         {
            // The high and low halves are hex-printed back to back without padding, so leading
            // zeros of the low half do not appear in the log.
            _logger.log(Level.FINEST, "CommProviderPower6.getRackServerType(): Rack MTMS = " + Long.toHexString(returnRegister.getHi8())
                  + Long.toHexString(returnRegister.getLo8()));
         }

         _logger.exiting(CLASSNAME, METHOD, RackServerType.UNKNOWN);
         return RackServerType.UNKNOWN;
      }
      else
      {
         switch (returnRegister.getStatus())
         {
            case IPMI_DATA_NOT_PRESENT:
            {
               // A fresh handle is fetched here instead of reusing ameHandle; major version 2 with
               // the INPUT_POWER_METER minor version selects the "HE" label, and anything else the
               // "Power6" label.
               CommProviderAme.AmeHandleInfo ameHandleInfo = new CommProviderAme.AmeHandleInfo();
               getAmeHandle(ameHandleInfo);
               if ((ameHandleInfo.getStatus() == CommProviderAme.AmeStatus.SUCCESS) && (ameHandleInfo.getMajVersion() == 2)
                     && (ameHandleInfo.getMinVersion() == InterfaceConstants.AmeFirmwareMinorVersion.INPUT_POWER_METER.getInt()))
               {
                  if (_logger.isLoggable(Level.FINEST))
                  {
                     _logger.log(Level.FINE,
                           "CommProviderPower6.getRackServerType(): Completion code = 0x" + Long.toHexString(returnRegister.getStatus().getInt())
                                 + ", HE");
                  }

                  _logger.exiting(CLASSNAME, METHOD, RackServerType.UNKNOWN);
                  return RackServerType.UNKNOWN;
               }
               else
               {
                  if (_logger.isLoggable(Level.FINEST))
                  {
                     _logger.log(Level.FINE,
                           "CommProviderPower6.getRackServerType(): Completion code = 0x" + Long.toHexString(returnRegister.getStatus().getInt())
                                 + ", Power6");
                  }

                  _logger.exiting(CLASSNAME, METHOD, RackServerType.UNKNOWN);
                  return RackServerType.UNKNOWN;
               }
            }
            case IPMI_FAILED_COMPLETION_CODE:
            {
               if (_logger.isLoggable(Level.FINEST))
               {
                  _logger.log(Level.FINE,
                        "CommProviderPower6.getRackServerType(): Completion code = 0x" + Long.toHexString(returnRegister.getStatus().getInt()));
               }

               // Leaves the switch and reaches the shared UNKNOWN exit below, as the default case
               // does.
               break;
            }
            case IPMI_INVALID_COMMAND:
            {
               if (_logger.isLoggable(Level.FINEST))
               {
                  _logger.log(Level.FINE,
                        "CommProviderPower6.getRackServerType(): Completion code = 0x" + Long.toHexString(returnRegister.getStatus().getInt())
                              + ", Power6");
               }

               _logger.exiting(CLASSNAME, METHOD, RackServerType.UNKNOWN);
               return RackServerType.UNKNOWN;
            }
            case IPMI_UNSUPPORTED_STATE:
            {
               if (_logger.isLoggable(Level.FINEST))
               {
                  _logger.log(Level.FINE,
                        "CommProviderPower6.getRackServerType(): Completion code = 0x" + Long.toHexString(returnRegister.getStatus().getInt())
                              + ", IH");
               }

               _logger.exiting(CLASSNAME, METHOD, RackServerType.UNKNOWN);
               return RackServerType.UNKNOWN;
            }
            default:
               break;
         }
      }
      if (_logger.isLoggable(Level.FINEST))
      {
         _logger.log(Level.FINE, "CommProviderPower6.getRackServerType(): Uknown");
      }

      _logger.exiting(CLASSNAME, METHOD, RackServerType.UNKNOWN);
      return RackServerType.UNKNOWN;
   }

   /**
    * This method retrieves various capabilities of the server
    * 
    * @return AmeStatus
    */
   @Override
   public CommProviderAme.AmeStatus getCapabilityInfo(CommProviderAme.AmeHandleInfo ameHandle, ServerCapabilities capabilities)
   {
      final String METHOD = "getCapabilityInfo";
      _logger.entering(CLASSNAME, METHOD);

      // Masks: the low byte of a register, its bit 0, and a two-bit field taken after shifting.
      final int mask8bit = 0xFF;
      final int maskBit0 = 0x01;
      final int maskBit1TakeBit0 = 0x03;

      // Never changed, so callers always get SUCCESS; register failures show up only as
      // capabilities set to false or NO_SUPPORT.
      CommProviderAme.AmeStatus status = CommProviderAme.AmeStatus.SUCCESS;
      CommProviderAme.AmeRegisterValue returnRegister;
      String nameInMethod = getName() + " handle 0x" + Integer.toHexString(ameHandle.getHandle()).toUpperCase() + " ";
      // Stays 0 if the BMC register read fails, which keeps the bit 7 test below from reading the
      // extended register.
      short bmcPowerCapabilities = 0;

      // Set to false on every path, since no register read here sets it.
      capabilities.setPowerSaverOSControlledCapable(false);

      // Everything else depends on this first read; if it fails, the else branch at the end clears
      // every capability in one place.
      returnRegister = getRegisterValue(ameHandle, AmeConfigData.AmeRegister.SERVER_POWER_CAPABILITIES);

      if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS)
      {

         if (_logger.isLoggable(Level.FINE))
         {
            _logger.log(Level.FINE, nameInMethod + "Server Power Capabilities Register = 0x" + Long.toHexString(returnRegister.getValue()).toUpperCase());
         }

         // Bit 0 gives metering, bit 1 cap setting, bit 3 power saver and bit 4 power savings; for
         // example 0x19 sets metering, saver and savings but not capping.
         short capableBits = returnRegister.getShort();

         capabilities.setPowerMeteringCapable((capableBits & 0x01) == 0x01);
         capabilities.setPowerCappingSetCapable((capableBits & 0x02) == 0x02);
         capabilities.setPowerSaverCapable((capableBits & 0x08) == 0x08);
         capabilities.setPowerSavingsCapable((capableBits & 0x10) == 0x10);

         returnRegister = getRegisterValue(ameHandle, AmeConfigData.AmeRegister.DPO_CAPABILITIES);

         if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS)
         {

            if (_logger.isLoggable(Level.FINER))
            {
               _logger.log(Level.FINER, nameInMethod + ": Dynamic Power Optimizer Settings Capabilities Register = 0x" + Long.toHexString(returnRegister.getValue()).toUpperCase());
            }

            // Only bit 0 of the low byte counts, so 0x03 and 0x01 both enable perf boost.
            short maxPerfCapability = (short) (returnRegister.getValue() & mask8bit);
            capabilities.setPerfBoostCapable((maxPerfCapability & maskBit0) == maskBit0);
         }
         else
         {
            if (_logger.isLoggable(Level.FINER))
            {
               _logger.log(Level.FINER, nameInMethod + ": Could not get Dynamic Power Optimizer Settings Capabilities Register");
            }

            capabilities.setPerfBoostCapable(false);
         }

         returnRegister = getRegisterValue(ameHandle, AmeConfigData.AmeRegister.BMC_POWER_CAPABILITIES);

         if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS)
         {
            if (_logger.isLoggable(Level.FINER))
            {
               _logger.log(Level.FINER, nameInMethod + ": BMC Power Capabilities Register = 0x" + Long.toHexString(returnRegister.getValue()).toUpperCase());
            }

            bmcPowerCapabilities = (short) (returnRegister.getValue() & mask8bit);
            // bits 5-6 encode the altitude capability
            short altitudeEncode = (short) ((bmcPowerCapabilities >> 5) & maskBit1TakeBit0);

            if (altitudeEncode == 1)
            {
               capabilities.setAltitudeCapability(ServerCapabilities.AltitudeCapability.READ_ONLY);
            }
            else if (altitudeEncode == 3)
            {
               capabilities.setAltitudeCapability(ServerCapabilities.AltitudeCapability.READ_WRITE);
            }
            else
            {
               capabilities.setAltitudeCapability(ServerCapabilities.AltitudeCapability.NO_SUPPORT);
            }
         }
         else
         {
            if (_logger.isLoggable(Level.FINER))
            {
               _logger.log(Level.FINER, nameInMethod + ": Could not get BMC Power Capabilities Register");
            }

            capabilities.setAltitudeCapability(ServerCapabilities.AltitudeCapability.NO_SUPPORT);
         }

         // Bit 7 of the BMC register gates the extended register read; for example 0xA0 reads it,
         // while 0x60 leaves power-cycle info false without another request.
         if ((bmcPowerCapabilities & 0x80) == 0x80)
         {
            int extendedCapability = 0;
            returnRegister = getRegisterValue(ameHandle, AmeConfigData.AmeRegister.EXTENDED_CAPABILITIES);

            if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS)
            {
               if (_logger.isLoggable(Level.FINER))
               {
                  _logger.log(Level.FINER, nameInMethod + ": Extended Firmware Capabilities Register = 0x" + Long.toHexString(returnRegister.getValue()).toUpperCase());
               }

               // Only bit 0 is tested: 0x01 enables power-cycle info, and 0x02 does not.
               extendedCapability = (int) returnRegister.getValue();

               if ((extendedCapability & 0x01) == 0x01)
               {
                  capabilities.setPowerCycleInfoCapable(true);
               }
               else
               {
                  capabilities.setPowerCycleInfoCapable(false);
               }
            }
            else
            {
               if (_logger.isLoggable(Level.FINER))
               {
                  _logger.log(Level.FINER, nameInMethod + ": Could not get Extended Firmware Capabilities Register ");
               }
               capabilities.setPowerCycleInfoCapable(false);
            }
         }
         else
         {
            capabilities.setPowerCycleInfoCapable(false);
         }
      }
      else
      {
         if (_logger.isLoggable(Level.FINE))
         {
            _logger.log(Level.FINE, nameInMethod + "Could not get Server Power Capabilities Register.");
         }
         // With no base register, every capability this provider reports is cleared, including the
         // component-level and inherit flags that the success path never sets.
         capabilities.setPowerMeteringCapable(false);
         capabilities.setPowerCappingSetCapable(false);
         capabilities.setPowerCappingCompLvlCtlCapable(false);
         capabilities.setPowerSaverCapable(false);
         capabilities.setPowerSavingsCapable(false);
         capabilities.setPSavInheritCapable(false);
         capabilities.setPSavCompLvlCtlCapable(false);
         capabilities.setPerfBoostCapable(false);
         capabilities.setAltitudeCapability(ServerCapabilities.AltitudeCapability.NO_SUPPORT);
         capabilities.setPowerCycleInfoCapable(false);
      }

      _logger.exiting(CLASSNAME, METHOD);

      return status;
   }

   /**
    * Static method to check if machine type of server is unsupported
    * 
    * @param emr
    * @return boolean
    */
   private static boolean isUnsupportedMachineType(EnergyManagedResource emr)
   {
      boolean returnValue = false;
      Server server = (Server) emr;

      // This is a separate if, not part of the chain below; because later branches only ever set
      // true, a 7047/185 match stays true.
      if (server.getMachineType().equals("7047") && server.getModel().equals("185"))
      {
         returnValue = true;
      }

      // Some types match on machine type alone, others need the model too; for example 9119 with
      // model 595 matches, while 9119 with model 570 does not.
      if (server.getMachineType().equals("9110"))
      {
         returnValue = true;
      }
      else if (server.getMachineType().equals("9111") && server.getModel().equals("520"))
      {
         returnValue = true;
      }
      else if (server.getMachineType().equals("9113") && server.getModel().equals("550"))
      {
         returnValue = true;
      }
      else if (server.getMachineType().equals("9115"))
      {
         returnValue = true;
      }
      else if (server.getMachineType().equals("9116"))
      {
         returnValue = true;
      }
      else if (server.getMachineType().equals("9117") && server.getModel().equals("570"))
      {
         returnValue = true;
      }
      else if (server.getMachineType().equals("9118") && server.getModel().equals("575"))
      {
         returnValue = true;
      }
      else if (server.getMachineType().equals("9119") && server.getModel().equals("590"))
      {
         returnValue = true;
      }
      else if (server.getMachineType().equals("9119") && server.getModel().equals("595"))
      {
         returnValue = true;
      }
      else if (server.getMachineType().equals("9124"))
      {
         returnValue = true;
      }
      else if (server.getMachineType().equals("9131"))
      {
         returnValue = true;
      }
      else if (server.getMachineType().equals("9133"))
      {
         returnValue = true;
      }

      if (_logger.isLoggable(Level.INFO))
      {
         // The message is inverted from the return value: true logs "is not supported".
         _logger.log(Level.INFO, "Machine type " + server.getMachineType() + " " + ((returnValue) ? "is not" : "is") + " supported.");
      }

      return returnValue;
   }

   /**
    * Getter accessor for the _connections class wide reference for use-in debugging connections to Power Servers
    * 
    * @return String
    */
   public static String listTableServerConnection()
   {
      // Debug listing: a count line followed by one line per cached moid.
      String returnValue = "";

      returnValue = "Number of Power Server connections in static table = " + _connections.size() + "\n";
      Enumeration<Long> theKeys = _connections.keys();
      while (theKeys.hasMoreElements())
      {
         Long tempMoid = theKeys.nextElement();
         // Any entry that is not an FSP connection is labelled HMC, including DPSM connections.
         String type = (_connections.get(tempMoid) instanceof IPMICommConnectionFSP) ? "FSP" : "HMC";
         returnValue = returnValue + " Connection found for moid = " + tempMoid.toString() + " (" + type + ")" + "\n";
      }
      return returnValue;
   }

   /**
    * Public way to disconnect from a server.
    * 
    * @param moid
    *           long
    * @return int non-zero on failed to disconnect zero on successfully closed NB: -1 is a code we are returning when we cannot find the moid specified in our
    *         table.
    */
   public static int disconnectOnResourceRemoved(long moid)
   {
      int returnValue = -1;

      // The long moid is autoboxed to a Long, so it matches the keys that connect stores.
      IPMICommConnectionI theConn = _connections.get(moid);

      if (null != theConn)
      {
         // Returns -1 when no connection is cached; otherwise it passes on 0 or 1 from the static
         // disconnect, which also removes the table entry.
         returnValue = disconnect(moid, theConn);
      }
      return returnValue;
   }

}
