/*
 * Talks to a blade chassis management module over a dot-command connection and carries out the AME
 * register work of its parent by handing it to a ManagementModule chosen at connect time.
 * connect() reuses or opens a ServerConnection for the resource moid, keeps it in a static table
 * shared by all instances, tests it, and builds a PmtManagementModule or an AmeManagementModule.
 * Most register, snapshot and capability calls then forward to that module, so they need a
 * successful connect first. setPowerCap and setPowerSaver load the target blade server and its
 * slots from the database service, make sure each slot has an AME handle with major version 2, and
 * then write registers through the module. Static helpers list the cached connections or drop one
 * when a resource is removed.
 */
package com.ibm.aem.polling.comm;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.resource.BladeCenterSlot;
import com.ibm.aem.common.resource.BladeServer;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ResourceData;
import com.ibm.aem.common.resource.ResourceProperty;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.polling.Activator;
import com.ibm.aem.polling.amepowermeter.AmeConfigData;
import com.ibm.aem.polling.amepowermeter.AmeVersion3;
import com.ibm.aem.polling.bladecenter.AmeManagementModule;
import com.ibm.aem.polling.bladecenter.ManagementModule;
import com.ibm.aem.polling.bladecenter.PmtManagementModule;
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgt.app.mpa.server.commmgr.ITDCommManager;
import com.ibm.sysmgt.app.mpa.server.commmgr.ServerConnection;
import com.ibm.sysmgt.lib.comm.CommProvider;
import com.ibm.sysmgt.lib.comm.dotcommand.DotCmdBase;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("""


Licensed Materials - Property of Acme

(C) Copyright Acme Corp. 2008, 2012 All Rights Reserved.

US Government Users Restricted Rights - Use, duplication or
disclosure restricted by GSA ADP Schedule Contract with
Acme Corp.


""")
public class CommProviderMM extends CommProviderAme {
	
	private static final Logger _logger = Logger.getLogger("com.ibm.aem.polling");
	private static final String CLASSNAME = "com.ibm.aem.polling.comm.CommProviderMM";

	/**
	 * Shared by every instance and filled once by the static initializer below. setPowerCap and
	 * setPowerSaver use it to load resources by moid, and setPowerSaver uses it to post an event.
	 */
	protected static AemDBServiceI _dbService = null; 
	/**
	 * Set by connect() after a successful test and cleared by disconnect(). Every method that
	 * calls getManagementModule() and then a method on the result throws NullPointerException
	 * while this is null.
	 */
	private ManagementModule _managementModule = null;
	
	/**
	 * Comm manager shared by all instances. The first constructor call sets it. The static
	 * disconnect helpers use it too.
	 */
	static ITDCommManager _itdCommManager = null;
	/**
	 * Cached connections keyed by resource moid. Every instance whose resource has the same moid
	 * reuses the same entry. Entries are removed after a failed connect, after disconnect(), and
	 * by disconnectOnResourceRemoved.
	 */
	static Hashtable<Long, ServerConnection> _tableServerConnection = new Hashtable<Long, ServerConnection>();
	/**
	 * Provider of the current connection. connect() sets it only when the provider is a
	 * DotCmdBase, and it is passed to the management module that connect() builds. It is null
	 * after a failed connect or a disconnect.
	 */
	private DotCmdBase _dotCmdBase = null;

	static{
		_dbService = Activator.getAemDBService(true);
	}
	/**
	 * @return the _dotCmdBase
	 */
	public DotCmdBase getDotCmdBase() {
		return _dotCmdBase;
	}
	

	/**
	 * @param dotCmdBase the _dotCmdBase to set
	 */
	public void setDotCmdBase(DotCmdBase dotCmdBase) {
		this._dotCmdBase = dotCmdBase;
	}
	
	/**
	 * Only fetches the comm manager singleton, and only when no earlier instance has done so.
	 * connect() and disconnect() read the inherited _emr, so it must be set before they are
	 * called.
	 */
	public CommProviderMM() {
		String METHOD = "CommProviderMM constructor";
		_logger.entering(CLASSNAME, METHOD);
		if (_itdCommManager == null) {
			_itdCommManager = ITDCommManager.getInstance();
		}
		_logger.exiting(CLASSNAME, METHOD);
	}

	/**
	 * Returns true only when the connection's provider is a DotCmdBase and its testConnection()
	 * succeeds. Any exception on either path is logged and counts as not connected. On success it
	 * picks the management module type and builds the module over _dotCmdBase. On failure it drops
	 * the cached entry and tries to disconnect.
	 */
	@Override
	public boolean connect() {
		String METHOD = "connect";
		_logger.entering(CLASSNAME, METHOD);
		
		long moid = this._emr.getMoid();
		Long moidObject = Long.valueOf(moid);
		ServerConnection serverConnection = null;
		CommProvider commProvider = null;
		boolean isConnected = false;
		
		// Reuse a cached connection for this moid if one exists
		
		serverConnection = _tableServerConnection.get(moidObject);
		
		// Cached path: the entry is already in the table, so it is only tested and nothing is
		// added.
		if (serverConnection != null){
			
			try { 
				commProvider = serverConnection.getProvider();
			
			
				if (commProvider instanceof DotCmdBase) {
					_dotCmdBase = (DotCmdBase)commProvider;
					if (_dotCmdBase.testConnection()) isConnected = true;
				}
			}  catch (Exception e) {
				if(_logger.isLoggable(Level.INFO))_logger.log(Level.INFO, getName() + "Existing connection, trying to use it: Exception", e);
			}
		} else {
		
			try {
				// New path: the connection is cached only when its provider is a DotCmdBase. It is
				// cached even before the test result is known, and the failure branch below
				// removes it if the test fails.
				serverConnection = _itdCommManager.getDefaultServerConnection(moid);
				
				commProvider = serverConnection.getProvider();

				if (commProvider instanceof DotCmdBase) {
					_tableServerConnection.put(moidObject,serverConnection);
					_dotCmdBase = (DotCmdBase)commProvider;
					if (_dotCmdBase.testConnection()) isConnected = true;
				}
			} catch (Exception e) {
				if(_logger.isLoggable(Level.INFO))_logger.log(Level.INFO, getName() + "No existing connection, attempting to get a new one: Exception", e);
			}
		}
		if (isConnected){
			// getManagementModuleType() needs _dotCmdBase, which was set just above. If
			// _managementModule still holds a module from an earlier connect, that module's type
			// is reused and no probe is made.
			if (getManagementModuleType() == ManagementModule.ManagementModuleType.PMT_ManagementModule) {
				_managementModule = new PmtManagementModule(moid, _dotCmdBase);
				
			} else {
				_managementModule = new AmeManagementModule(moid, _dotCmdBase);
			}
        } else {
        	if (_logger.isLoggable(Level.INFO)) {
        		_logger.log(Level.INFO, getName() + " Unable to connect, disconnect from AMM");
        	}
        	// Removing the entry makes the next connect() ask the comm manager for a fresh
        	// connection instead of testing the failed one again. The disconnect below runs for
        	// both a cached and a newly obtained connection.
        	_tableServerConnection.remove(moidObject);
        	if (null != serverConnection) {
        		try {
        			_itdCommManager.disconnect(serverConnection);
        		} catch(Exception e){
        			if(_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, getName() + " Unable to disconnect: Exception", e);
        		}
        	}
        	_dotCmdBase = null;
        }
		_logger.exiting(CLASSNAME, METHOD, Boolean.valueOf(isConnected));
		return isConnected;
	}
	
	/**
	 * Disconnects the connection cached for this moid, which other instances with the same moid
	 * may share. It removes the entry even when the disconnect throws. It then clears both the
	 * provider and the module, so the forwarding methods need another connect().
	 */
	@Override
	public void disconnect() {
		String METHOD = "disconnect";
		_logger.entering(CLASSNAME, METHOD);

		long moid = this._emr.getMoid();

		if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, getName() + " Disconnecting from AMM for blade center");
		Long moidObject = Long.valueOf(moid);
		ServerConnection serverConnection = _tableServerConnection.get(moidObject);
		if (serverConnection != null){
			try {
				_itdCommManager.disconnect(serverConnection);

			} catch (Exception ex) {
				if(_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, getName() + " Trying to disconnect server connection: Exception", ex);
			}
			_tableServerConnection.remove(moidObject);
		}

		_dotCmdBase = null;
		_managementModule = null;
		_logger.exiting(CLASSNAME, METHOD);
	}
	
	/**
	 * Returns 0 when the comm manager disconnect succeeds and 1 when it throws. The table entry is
	 * removed in both cases. The long moid is boxed to a Long, so it matches the keys stored by
	 * connect().
	 */
	private static int disconnect(long moid, ServerConnection serverConnection) {
		
		int returnValue = 1;  // Failed - will set to 0 if disconnect succeeded
		try {
			_itdCommManager.disconnect(serverConnection);
			returnValue = 0;   // Disconnect succeeded
		} catch (Exception ex) {
			if(_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, " Trying to static disconnect server connection for moid " + moid + " : Exception", ex);
			returnValue = 1;  // Disconnect failed already set returnValue to 1
		}
		
		// Remove the table entry even if there's an error - note that if this throws an exception it will not be caught by the exception handler above
		
		_tableServerConnection.remove(moid);
		
		return returnValue;
		
	}
	
	public ManagementModule getManagementModule() {
		
		return _managementModule;
		
	}
	
	public void setManagementModule(ManagementModule managementModule) {
		
		this._managementModule = managementModule;		
	
	}
	
	/**
	 * Looks at the pmtSupport level to determine if PMT is supported or not.  We first create a PmtManagementModule and obtain the short
	 * value representing the PMT support level.  An error value (-1) or any level other than PXE Ver2 is treated as an AME
	 * management module; PXE Ver2 means a PMT management module.
	 * 
	 * @return Which ManagementModuleType it is
	 */
	public ManagementModule.ManagementModuleType getManagementModuleType() {
		String METHOD = "getManagementModuleType";
		_logger.entering(CLASSNAME, METHOD);
		ManagementModule.ManagementModuleType mmType = ManagementModule.ManagementModuleType.AME_ManagementModule; // Assume it is an AMM type management module

		// A probe runs only when no module exists yet. The temporary PmtManagementModule is built
		// over the current _dotCmdBase, so after connect() it queries through the connection that
		// was just tested.
		if( null == _managementModule){

			PmtManagementModule temp = new PmtManagementModule( _emr.getMoid(), _dotCmdBase);
			short pmtSupportLevel = temp.getPxePmtSupported();
			// Three outcomes. A level of -1 means AME. Any other level that differs from the
			// PXE_SUPPORT_VER2 short means AME, and the level is logged. A level equal to that
			// short means PMT.
			if ( pmtSupportLevel == -1 ) {
				if(_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "pmtSupportLevel == -1");
				mmType = ManagementModule.ManagementModuleType.AME_ManagementModule;
			} else if ( pmtSupportLevel != ManagementModule.PmtSupportType.PXE_SUPPORT_VER2.getShort() ) { // Not a CMM type module treat as AMM 
				// Integer.toHexString sign-extends a negative short. For example, a level of -2 is
				// logged as FFFFFFFE. The value -1 never reaches this line because it is handled
				// above.
				if(_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, " pmtSupportLevel = 0x" + Integer.toHexString(pmtSupportLevel).toUpperCase());
				mmType = ManagementModule.ManagementModuleType.AME_ManagementModule;
			} else { // This is a PMT Support type
				mmType = ManagementModule.ManagementModuleType.PMT_ManagementModule;
			} 
			
		} else {
			mmType = _managementModule.getType();
		} 
		
		if(_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "mmtype =" + mmType );
		_logger.exiting(CLASSNAME, METHOD);
		return mmType;
	}
	
	/**
	 * Returns the associated PmtSupportType for the current PMT Management Module that we are calling this on.
	 */
	public ManagementModule.PmtSupportType getPmtSupport() {

		// Reads the support type from the current module, so connect() must have succeeded first.
		return _managementModule.getPmtSupport();
	}

	/**
	 * Get the ame handle for the supplied slot and base slot from the management module and copy
	 * the handle and versions into the supplied parameter on success.
	 */
	@Override
	public int getAmeHandle(AmeHandleInfo ameHandle) {
		
		// The lookup uses the slot and base slot numbers already set in ameHandle. The handle and
		// the major and minor versions are copied back only on SUCCESS, but the status is always
		// copied. The method returns 1 on SUCCESS and 0 otherwise. setPowerCap and setPowerSaver
		// ignore this count and check the status instead.
		AmeHandleInfo ameHandleRetrieved = getManagementModule().getAmeHandle(ameHandle.getSlotNumber(), ameHandle.getBaseSlotNumber() );
		
		if(ameHandleRetrieved.getStatus() == CommProviderAme.AmeStatus.SUCCESS ){
			ameHandle.setHandle(ameHandleRetrieved.getHandle());
			ameHandle.setMajVersion(ameHandleRetrieved.getMajVersion());
			ameHandle.setMinVersion(ameHandleRetrieved.getMinVersion());
		} 
		ameHandle.setStatus(ameHandleRetrieved.getStatus());
		int numInstances = 1;
		if (ameHandleRetrieved.getStatus() != CommProviderAme.AmeStatus.SUCCESS) {
			numInstances = 0;
		}
		
		return numInstances;
	}

	/**
	 * Blade center slots have only one instance, so only instance 0 is accepted;
	 * a non-zero instanceNumber throws.
	 */
	@Override
	public int getAmeHandle(AmeHandleInfo ameHandle, int instanceNumber) {
		// Only positive numbers are rejected. A negative instanceNumber is treated like 0 and
		// looks up the single handle.
		if(instanceNumber > 0 )
			throw new RuntimeException("AEM does not support getting ame handle for a blade center by specifying a non-zero instanceNumber");
		return getAmeHandle(ameHandle);	
	}

	@Override
	public short[] ameGetPcapMinMax(AmeHandleInfo slot,
			ServerCapabilities serverCapabilities, PowerCapSettings.ConversionFactor conversion) {
		return getManagementModule().ameGetPcapMinMax(slot, serverCapabilities, conversion);
	}

	@Override
	public void getPcapData(AmeHandleInfo ameHandle,
									ServerCapabilities serverCapabilities,
									PowerCapSettings mostRecentPCapSettings) {
		// not implemented in MM
		throw new RuntimeException ("CommProviderMM.getPcapData is not implemented");
	}
	@Override
	public int getPAuxMaxRegister(AmeHandleInfo ameHandle) {
		// not implemented in MM
		throw new RuntimeException ("CommProviderMM.getPAuxMaxRegister is not implemented");
	}

	@Override
	public short getNominalCPUSpeed(AmeHandleInfo ameHandle) {
		// not implemented in MM
		throw new RuntimeException ("CommProviderMM.getNominalCPUSpeed is not implemented");
	}
	@Override
	public short getAltitude(AmeHandleInfo ameHandle, ServerCapabilities capabilities) {
		// not implemented in MM
		throw new RuntimeException ("CommProviderMM.getAltitude is not implemented");
	}

	@Override
	public int[] getPowerCycleInfo (AmeHandleInfo ameHandle, ServerCapabilities capabilities, 
			AmeConfigData configData, PowerCapSettings.ConversionFactor conversion) {
		throw new RuntimeException ("CommProviderMM.getPowerCycleInfo is not implemented");
	}

	/**
	 * Works through the requested properties. POWER_CAP_STATE writes the enablements on each
	 * usable slot. POWER_CAP then writes the cap value, to a single slot directly or spread across
	 * the slots of a multi-wide blade. A property that is absent from pCapSettings is not touched.
	 */
	@Override
	public PowerManagerI.CmdStatus setPowerCap(PowerCapSettings pCapSettings) {
			
		String METHOD = "setPowerCap";  
		_logger.entering(CLASSNAME, METHOD);
		// A null result from the database fails both instanceof checks below, so it returns
		// ACTION_NOT_SUPPORTED.
		EnergyManagedResource emrTarget = _dbService.getResourceData(pCapSettings.getMoid(), false);
		int pCapValue = pCapSettings.getPCap();
		
		if (!(emrTarget instanceof BladeServer) && !(emrTarget instanceof BladeCenterSlot)) {
			if(_logger.isLoggable(Level.WARNING))_logger.log(Level.WARNING, "Target resource is not a slot or blade server");
			_logger.exiting(CLASSNAME, METHOD, PowerManagerI.CmdStatus.ACTION_NOT_SUPPORTED);
			return PowerManagerI.CmdStatus.ACTION_NOT_SUPPORTED;
		}
		
		BladeServer bladeServer = null;
		
		List<BladeCenterSlot> bladeServerSlots = new ArrayList<BladeCenterSlot>();
		
		AmeHandleInfo[] slotAmeHandles = new AmeHandleInfo[0];
		
		// A blade server can span several parent slots. Slots that the database returns as null
		// are skipped, so the list can come out empty. With no slots, the loop below does nothing.
		// A POWER_CAP request then finds no capping support and returns FIRMWARE_CMD_FAILED, and
		// without that property the method returns SUCCESS.
		if(emrTarget instanceof BladeServer) {
			bladeServer = (BladeServer) emrTarget;
			List<Long> bladeServerSlotMoids = bladeServer.getParentSlotMoids();
			for ( Long slotMoid : bladeServerSlotMoids ) {
				BladeCenterSlot slot = (BladeCenterSlot)_dbService.getResourceData(slotMoid, false);
				if ( slot != null ) {
					bladeServerSlots.add(slot);
				}
			}
		} else {
			BladeCenterSlot bladeSlot = (BladeCenterSlot) emrTarget;
			
			// Only a slot that holds a blade server can be capped. Any other slot type is rejected
			// before its blade is read.
			if (bladeSlot.getSlotType() != BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER){
				if(_logger.isLoggable(Level.WARNING))_logger.log(Level.WARNING, "Target slot is not a blade server type slot");
				_logger.exiting(CLASSNAME, METHOD, PowerManagerI.CmdStatus.ACTION_NOT_SUPPORTED);
				return PowerManagerI.CmdStatus.ACTION_NOT_SUPPORTED;
			}
			
			// The slot may hold no blade object. That case is caught by the null check below.
			bladeServer = (BladeServer) bladeSlot.getBlade();
			
			bladeServerSlots = new ArrayList<BladeCenterSlot>();
			bladeServerSlots.add(bladeSlot);
		}
		
		if (bladeServer == null) {
			if(_logger.isLoggable(Level.WARNING))_logger.log(Level.WARNING, "Target blade server could not be obtained");
			_logger.exiting(CLASSNAME, METHOD, PowerManagerI.CmdStatus.ACTION_NOT_SUPPORTED);
			return PowerManagerI.CmdStatus.ACTION_NOT_SUPPORTED;
		}
		
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "bladeServer.getName() = [" + bladeServer.getName() +"]");
		}
		
		PowerManagerI.CmdStatus cmdStatus = PowerManagerI.CmdStatus.SUCCESS;
		
		// Each loop pass stores exactly one entry, either the slot's handle or an
		// ILLEGAL_AME_HANDLE placeholder. This keeps index i lined up with the i-th slot for
		// setPcapMultiWide and for the single-slot write below.
		slotAmeHandles = new CommProviderAme.AmeHandleInfo[bladeServerSlots.size()];
		
		int handleIndex = 0;
		for ( BladeCenterSlot slot : bladeServerSlots ) {
		
			if(_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "Performing Power Cap Enabling action on slot " + slot.getSlotNumber());			
			}
			
			// Built from the values cached in the slot's database record. A handle of -1 means
			// none is cached, so getAmeHandle asks the management module using the slot and base
			// slot numbers.
			AmeHandleInfo ameHandle = new AmeHandleInfo(slot.getAMEHandle(), slot.getAMEMajorVersion(), slot.getAMEMinorVersion(), (short)slot.getSlotNumber(), (short)bladeServer.getBaseSlotNumber());
			if (ameHandle.getHandle() == -1) {

				// The bladeSlot's local DB rep does not have valid ame handle and versions.
				// Try to discover them

				getAmeHandle(ameHandle);
				// On failure this slot gets a placeholder, and the status records that capping is
				// not supported. The loop then moves on to the next slot.
				if (ameHandle.getStatus() != CommProviderAme.AmeStatus.SUCCESS) {
					if(_logger.isLoggable(Level.WARNING))_logger.log(Level.WARNING, "Could not obtain AME handle information from target server (slot " + slot.getSlotNumber() +")");
					cmdStatus =  PowerManagerI.CmdStatus.POWER_CAPPING_NOT_SUPPORTED;
					slotAmeHandles[handleIndex++] = new AmeHandleInfo(CommProviderAme.AmeStatus.ILLEGAL_AME_HANDLE);
					continue;
				}

			}

			// Only major version 2 is accepted. For example, a cached major version of 3 gives
			// UNSUPPORTED_FIRMWARE_VERSION and a placeholder for that slot.
			if (ameHandle.getMajVersion() != 2) {
				if(_logger.isLoggable(Level.WARNING))_logger.log(Level.WARNING, "Unexpected AME major firmware version " + ameHandle.getMajVersion() + " (slot " + slot.getSlotNumber() + ")");
				cmdStatus =  PowerManagerI.CmdStatus.UNSUPPORTED_FIRMWARE_VERSION;
				slotAmeHandles[handleIndex++] = new AmeHandleInfo(CommProviderAme.AmeStatus.ILLEGAL_AME_HANDLE);
				continue;
			}
			slotAmeHandles[handleIndex++] = ameHandle;
	
			
			// cmdStatus is reassigned by each slot step. The value returned is whatever the last
			// step that set it produced, and a later success can replace an earlier failure.
			if (pCapSettings.getProperties().contains(new ResourceProperty( ResourceData.PropertyType.POWER_CAP_STATE))) {
				cmdStatus = setPowerEnablements(ameHandle, pCapSettings);
	            if (cmdStatus != PowerManagerI.CmdStatus.SUCCESS) {
	                if(_logger.isLoggable(Level.FINER))_logger.log(Level.FINER, "The power cap enablement could not be written to the target managed object.");
	            }
			}
		}
		
		// Runs whatever the slot loop produced, so the cap can still be attempted when some slots
		// failed above.
		if (pCapSettings.getProperties().contains(new ResourceProperty( ResourceData.PropertyType.POWER_CAP))) {

			if(_logger.isLoggable(Level.FINER))_logger.log(Level.FINER, "Attempting to set Pcap to " + pCapValue + " Watts.");

			boolean hasCappingSupport =  false;

			// Has current capping setting reverified as having a sensible value?

			for ( BladeCenterSlot slot : bladeServerSlots ) {

				// Each slot is waited on in turn with no early exit. A single slot reporting
				// support is enough to go on.
				if ( getManagementModule().waitForCappingSupport(slot) ) {
					hasCappingSupport = true;
				}

			}

			if ( hasCappingSupport ) {

				// Attempt to set blade pcap value

				if ( bladeServerSlots.size() == 1 ) {
					// The module formats the watts value before the write. The write targets
					// slotAmeHandles[0], which is the placeholder if that slot failed in the loop
					// above.
					pCapValue = getManagementModule().formatPowerCapValueForSetting(pCapValue);
				
					CommProviderAme.AmeRegisterValue returnRegister = setRegisterValue(slotAmeHandles[0],AmeConfigData.AmeRegister.PCAP, pCapValue);

					if (returnRegister.getStatus() != CommProviderAme.AmeStatus.SUCCESS) {
						if(_logger.isLoggable(Level.WARNING))_logger.log(Level.WARNING, "CommProviderIPMI.setPowerCap(): The power cap value could not be written to the target managed object.");
						cmdStatus = PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED;
						// The out-of-range status narrows the general FIRMWARE_CMD_FAILED into
						// PCAP_OUT_OF_RANGE.
						if (returnRegister.getStatus() ==  CommProviderAme.AmeStatus.IPMI_PARAMETER_OUT_OF_RANGE){
							if(_logger.isLoggable(Level.WARNING))_logger.log(Level.WARNING, "CommProviderIPMI.setPowerCap(): An attempt was made to set the power cap to a value outside the supported range for the target managed object.");
							cmdStatus = PowerManagerI.CmdStatus.PCAP_OUT_OF_RANGE;
						}
					}
				} else {
					// With two or more slots, the module gets the whole handle array, placeholders
					// included, together with the settings.
					cmdStatus = getManagementModule().setPcapMultiWide(slotAmeHandles, pCapSettings);
					
					if ( cmdStatus != PowerManagerI.CmdStatus.SUCCESS ) {
						if(_logger.isLoggable(Level.WARNING)) {
							_logger.log(Level.WARNING, "Failed to distribute power cap value on multi-wide blade");
						}
					}
				}
			} else {
				if(_logger.isLoggable(Level.WARNING))_logger.log(Level.WARNING, "Power settings value did not indicate capping support within time constraints");
				// No slot reported capping support, so the cap value is not written.
				cmdStatus = PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED;
			}
		}
		
		_logger.exiting(CLASSNAME, METHOD, cmdStatus);
		
		return cmdStatus;
		
	}
	
	@Override
	public PowerManagerI.CmdStatus setPowerCapType(PowerCapSettings powerCapSettings) {
		
		return PowerManagerI.CmdStatus.ACTION_NOT_SUPPORTED;
		
	}
	
    
	/**
	 * Resolves the target the same way setPowerCap does, except that it tests getType() rather
	 * than instanceof. For each slot with a usable AME handle it may update the DPO register and
	 * the power control enablements. A pending power-savings event is added only if the final
	 * status is SUCCESS.
	 */
	@Override
	public PowerManagerI.CmdStatus setPowerSaver(PowerSaverSettings pSaverSettings) {
	
		String METHOD = "setPowerSaver";
		_logger.entering(CLASSNAME, METHOD);
		
		if(_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, "pSaverSettings = " + pSaverSettings.toString());
		
		EnergyManagedResource emrTarget = _dbService.getResourceData(pSaverSettings.getMoid(), false);
		
		if (emrTarget.getType()!= EnergyManagedResource.ResourceType.BLADE_SERVER && emrTarget.getType() != EnergyManagedResource.ResourceType.BLADE_CENTER_SLOT) {
			if(_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, "Target resource is not a slot or blade server");
			_logger.exiting(CLASSNAME, METHOD, PowerManagerI.CmdStatus.ACTION_NOT_SUPPORTED);
			return PowerManagerI.CmdStatus.ACTION_NOT_SUPPORTED;
		}
		
		BladeServer bladeServer = null;
		
		List<BladeCenterSlot> bladeServerSlots = new ArrayList<BladeCenterSlot>(); 
		
		if(emrTarget.getType() == EnergyManagedResource.ResourceType.BLADE_SERVER) {
			bladeServer = (BladeServer) emrTarget;
			List<Long> bladeServerSlotMoids = bladeServer.getParentSlotMoids();
			for ( Long slotMoid : bladeServerSlotMoids ) {
				BladeCenterSlot slot = (BladeCenterSlot)_dbService.getResourceData(slotMoid, false);
				if ( slot != null ) {
					bladeServerSlots.add(slot);
				}
			}
		} else {
			BladeCenterSlot bladeSlot = (BladeCenterSlot) emrTarget;
			
			if (bladeSlot.getSlotType() != BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER){
				if(_logger.isLoggable(Level.WARNING))_logger.log(Level.WARNING, "Target slot is not a blade server type slot");
				_logger.exiting(CLASSNAME, METHOD, PowerManagerI.CmdStatus.ACTION_NOT_SUPPORTED);
				return PowerManagerI.CmdStatus.ACTION_NOT_SUPPORTED;
			}
			
			bladeServer = (BladeServer) bladeSlot.getBlade();
			
			bladeServerSlots = new ArrayList<BladeCenterSlot>();
			bladeServerSlots.add(bladeSlot);
		}
		
		if (bladeServer == null) {
			if(_logger.isLoggable(Level.WARNING))_logger.log(Level.WARNING, "Target blade server could not be obtained");
			_logger.exiting(CLASSNAME, METHOD, PowerManagerI.CmdStatus.ACTION_NOT_SUPPORTED);
			return PowerManagerI.CmdStatus.ACTION_NOT_SUPPORTED;
		}
		
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "bladeServer.getName() = [" + bladeServer.getName() +"]");
		}
		
		PowerManagerI.CmdStatus cmdStatus = PowerManagerI.CmdStatus.SUCCESS;
		
		// There is no handle array here. A slot that fails any step is skipped with continue, and
		// the failure stays in cmdStatus unless a later slot step overwrites it.
		for ( BladeCenterSlot slot : bladeServerSlots ) {
		
			if(_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "Performing Power Saver action on slot " + slot.getSlotNumber());			
			}
			
			AmeHandleInfo ameHandle = new AmeHandleInfo(slot.getAMEHandle(), slot.getAMEMajorVersion(), slot.getAMEMinorVersion(), (short)slot.getSlotNumber(), (short)bladeServer.getBaseSlotNumber());
			if (ameHandle.getHandle() == -1) {

				// The bladeSlot's local DB rep does not have valid ame handle and versions.
				// Try to discover them

				getAmeHandle(ameHandle);
				if (ameHandle.getStatus() != CommProviderAme.AmeStatus.SUCCESS) {
					if(_logger.isLoggable(Level.WARNING))_logger.log(Level.WARNING, "Could not obtain AME handle information from target server (slot " + slot.getSlotNumber() +")");
					cmdStatus =  PowerManagerI.CmdStatus.POWER_CAPPING_NOT_SUPPORTED;
					continue;
				}

			}

			if (ameHandle.getMajVersion() != 2) {
				if(_logger.isLoggable(Level.WARNING))_logger.log(Level.WARNING, "Unexpected AME major firmware version " + ameHandle.getMajVersion() + " (slot " + slot.getSlotNumber() + ")");
				cmdStatus =  PowerManagerI.CmdStatus.UNSUPPORTED_FIRMWARE_VERSION;
				continue;
			}
	
			if (_logger.isLoggable(Level.FINER)) {
				_logger.log(Level.FINER, " pSaverSettings = " + pSaverSettings.toStringWithNulls());
			}
			
			// The DPO register is changed only when the request names PERF_BOOST_ENABLED and the
			// slot's capabilities report power savings support.
			if (pSaverSettings.getProperties().contains(new ResourceProperty( ResourceData.PropertyType.PERF_BOOST_ENABLED))
					&& slot.getResourceCapabilities().isPowerSavingsCapable()){
	
				if (_logger.isLoggable(Level.FINER)) {
					_logger.log(Level.FINER, " Performance boost enabled for slot " + slot.getSlotNumber());
				}
				
				CommProviderAme.AmeRegisterValue returnRegister = getRegisterValue(ameHandle, AmeConfigData.AmeRegister.DPO_SETTINGS);
				
				if (returnRegister.getStatus() != CommProviderAme.AmeStatus.SUCCESS) {
					if(_logger.isLoggable(Level.FINE))_logger.log(Level.FINE, "Failed to read Dynamic Power Optimizer Settings value (slot " + slot.getSlotNumber() +").");
					cmdStatus =  PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED;
					continue;
				}
	
				if (_logger.isLoggable(Level.FINER)) {
					_logger.log(Level.FINER, "Old Dynamic Power Optimizer Settings Register = " + returnRegister.getValue()  + " for slot " + slot.getSlotNumber());
				}
	
				// Read, then compare, then write. For example, if the register reads 0 and boost
				// is enabled, newDpoSetting is 1 and gets written. If the register already reads
				// 1, nothing is written.
				short newDpoSetting = (short)(pSaverSettings.isPerformanceBoostEnabled() ? 1 : 0);
	
				if (newDpoSetting != returnRegister.getShort()) {
					if(_logger.isLoggable(Level.FINER)) _logger.log(Level.FINER, "Attempting to set Dynamic Power Optimizer Settings to " + newDpoSetting + " for slot " + slot.getSlotNumber()); 
					returnRegister = setRegisterValue(ameHandle, AmeConfigData.AmeRegister.DPO_SETTINGS, newDpoSetting);
					if (returnRegister.getStatus() != CommProviderAme.AmeStatus.SUCCESS) {
						if(_logger.isLoggable(Level.WARNING))_logger.log(Level.WARNING, "The Dynamic Power Optimizer Settings level could not be set for the target managed object (slot " + slot.getSlotNumber() + ").");
						cmdStatus = PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED;
						continue;
					}
				}
			}
			
			// Either the power saver property or the power savings property triggers the
			// enablement write.
			if (pSaverSettings.getProperties().contains(new ResourceProperty( ResourceData.PropertyType.POWER_SAVER_ENABLED)) || 
					pSaverSettings.getProperties().contains(new ResourceProperty( ResourceData.PropertyType.POWER_SAVINGS_ENABLED))) {
	
				// Enabling both static and dynamic power saver is refused for this slot with
				// PSAVER_MUTUAL_EXCLUSION_VIOLATION, and the remaining slots are still processed.
				if (pSaverSettings.isStaticPowerSaverEnabled() == true && pSaverSettings.isDynamicPowerSaverEnabled() == true) {
					if(_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, "An attempt was made to enable both static and dynamic power saver (slot " + slot.getSlotNumber() + ").");
					cmdStatus = PowerManagerI.CmdStatus.PSAVER_MUTUAL_EXCLUSION_VIOLATION;
					continue;
				}
				
				// At most one of the two flags can be true here. These lines set the other flag to
				// false in the caller's settings object, which this method changes in place.
				if ( pSaverSettings.isStaticPowerSaverEnabled() ) {
					pSaverSettings.setDynamicPowerSaverEnabled(false);
				}
				
				if ( pSaverSettings.isDynamicPowerSaverEnabled() ) {
					pSaverSettings.setStaticPowerSaverEnabled(false);
				}
				
				// This uses the overload that pairs the saver settings with an empty
				// PowerCapSettings for the same moid.
				cmdStatus = setPowerEnablements(ameHandle, pSaverSettings);
				
				if ( cmdStatus != PowerManagerI.CmdStatus.SUCCESS) {
					if (_logger.isLoggable(Level.FINER)) _logger.log(Level.FINER, "The power saver enablements could not be written to the target managed object (slot " + slot.getSlotNumber() + ").");
				}
				
			}
		}
		
		if ( cmdStatus.equals(PowerManagerI.CmdStatus.SUCCESS) ) {
			// Raised for the blade server's moid, with the blade's name filled into the event
			// text.
			EventData eventData = EventDataDefaults.getEventData("EVENT_POWER_SAVINGS_PENDING", bladeServer.getMoid());
			
			eventData.setTextSubstitutionVariables(new String[]  {bladeServer.getName()});
			_dbService.addEventData(eventData);
			
		}
		
		_logger.exiting(CLASSNAME, METHOD, cmdStatus);
		
		return cmdStatus;
		
	}
	
	/**
	 * Each single-settings overload pairs its argument with a new empty settings object for the
	 * same moid. The three-argument version then merges only the enablements the caller supplied.
	 */
	protected PowerManagerI.CmdStatus setPowerEnablements(AmeHandleInfo ameHandle, PowerCapSettings pCapSettings){
		
		return setPowerEnablements(ameHandle, pCapSettings, new PowerSaverSettings(pCapSettings.getMoid()));
	}
	
	protected PowerManagerI.CmdStatus setPowerEnablements(AmeHandleInfo ameHandle, PowerSaverSettings pSaverSettings){
		
		return setPowerEnablements(ameHandle, new PowerCapSettings(pSaverSettings.getMoid()), pSaverSettings);
	}

	/**
	 * Read-modify-write of the POWER_CONTROL register. It returns FIRMWARE_CMD_FAILED when the
	 * read or the write fails. It returns SUCCESS when the write succeeds or when the merged value
	 * equals the value read, in which case nothing is written.
	 */
	protected PowerManagerI.CmdStatus setPowerEnablements(AmeHandleInfo ameHandle, PowerCapSettings pCapSettings, PowerSaverSettings pSaverSettings){
		
		String METHOD = "setPowerEnablements";
		_logger.entering(CLASSNAME, METHOD);
		
		CommProviderAme.AmeRegisterValue returnRegister = getRegisterValue(ameHandle, AmeConfigData.AmeRegister.POWER_CONTROL);
		
		// If the read fails, no enablements are added, nothing is written and FIRMWARE_CMD_FAILED
		// is returned.
		short newPowerManageLevel = returnRegister.getShort();
		if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS) {
			if (_logger.isLoggable(Level.FINER)) {
				_logger.log(Level.FINER, "Old SMS Power Control Policy Register = " + returnRegister.getValue());
			}
			// Util merges the requested enablements into the value that was read, so bits not
			// covered by the settings keep their read values.
			newPowerManageLevel = Util.addEnablementsToPwrReg(newPowerManageLevel, pCapSettings, pSaverSettings);
		
		} else {
			if(_logger.isLoggable(Level.FINE))_logger.log(Level.FINE, "Failed to read SMS Power Control Policy value.");
			_logger.exiting(CLASSNAME, METHOD, PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED);
			return PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED;
		}

		// An unchanged value skips the write entirely, so repeating the same request makes no
		// firmware call.
		if (newPowerManageLevel != returnRegister.getShort()){

			if(_logger.isLoggable(Level.FINER)) _logger.log(Level.FINER, "Attempting to set SMS Power Control Policy to " + newPowerManageLevel); 
			// Keeps only the low 8 bits of the register. For example, a short of -128 (0xFF80)
			// widens to a long of -128, and masking with 0xFF gives 128 (0x80).
			long registerValue = (long)newPowerManageLevel & 0xFF;
			returnRegister = setRegisterValue(ameHandle, AmeConfigData.AmeRegister.POWER_CONTROL, registerValue );
			if (returnRegister.getStatus() != CommProviderAme.AmeStatus.SUCCESS) {
				if(_logger.isLoggable(Level.FINER))_logger.log(Level.FINER, "The metering level could not be set for the target managed object.");
				// These two statuses only add detail to the log. The result is still
				// FIRMWARE_CMD_FAILED.
				if (returnRegister.getStatus() == CommProviderAme.AmeStatus.IPMI_UNSUPPORTED_STATE){
					if (_logger.isLoggable(Level.FINER)) _logger.log(Level.FINER, "An attempt was made to set the SMS power control policy to an unsupported level for the target managed object.");
				}
				if (returnRegister.getStatus() == CommProviderAme.AmeStatus.IPMI_INVALID_DATA) {
					if (_logger.isLoggable(Level.FINER)) _logger.log(Level.FINER, "The specified SMS Power Control Policy encode is not allowed. An attempt may have been made to enable static and dynamic power saver simultaneously.");
				}
				if (_logger.isLoggable(Level.FINER)) _logger.log(Level.FINER, "CommProviderMM.setPowerEnablements(): Return code = FIRMWARE_CMD_FAILED");
				_logger.exiting(CLASSNAME, METHOD, PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED);
				return PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED;
			}
		}
		
		if (_logger.isLoggable(Level.FINER)) _logger.log(Level.FINER, "CommProviderMM.setPowerEnablements(): Return code = SUCCESS"); 
		_logger.exiting(CLASSNAME, METHOD, PowerManagerI.CmdStatus.SUCCESS);
		return PowerManagerI.CmdStatus.SUCCESS;
	}

	/**
	 * Writing the altitude always returns ALTITUDE_WRITE_NOT_SUPPORTED and sends no command.
	 */
	@Override
	public PowerManagerI.CmdStatus setAltitude (float altitude) {
		
		return PowerManagerI.CmdStatus.ALTITUDE_WRITE_NOT_SUPPORTED;
		
	}
	
	/**
	 * Like the other forwarding methods below, this passes straight to the current management
	 * module, so it needs a successful connect() first.
	 */
	@Override
	public CommProviderAme.AmeRegisterValue getRegisterValue(AmeHandleInfo ameHandle, AmeConfigData.AmeRegister register) {
		
		return getManagementModule().getRegisterValue(ameHandle, register);
	}
	
	protected CommProviderAme.AmeRegisterValue setRegisterValue(AmeHandleInfo ameHandle, AmeConfigData.AmeRegister register, long value) {

		return getManagementModule().setRegisterValue(ameHandle, register, value);
	}

	@Override
	public CommProviderAme.AmeStatus getElementsConfig(AmeHandleInfo ameHandle, AmeConfigData configData) {

				return getManagementModule().getElementsConfig(ameHandle, configData);
	}
	
	@Override
	public CommProviderAme.AmeStatus getCapabilityInfo(AmeHandleInfo ameHandle, ServerCapabilities serverCapabilities) {

		return getManagementModule().getCapabilityInfo(ameHandle, serverCapabilities);
	}
	
	@Override
	public CommProviderAme.AmeStatus getPowerLevelInfo(CommProviderAme.AmeHandleInfo ameHandle, ServerCapabilities serverCapabilities, PowerCapSettings capSettings, PowerSaverSettings saverSettings) {
		return getManagementModule().getPowerLevelInfo(ameHandle, serverCapabilities, capSettings, saverSettings);
	}

	@Override
	public byte[] getSnapshotBuffer(AmeHandleInfo ameHandle, AmeConfigData configData) {
	
		return getManagementModule().getSnapshotBuffer(ameHandle, configData);
	}
	
	@Override
	public byte[] getSnapshotBuffer(AmeHandleInfo ameHandle, AmeVersion3 version3) {
	
		// Always throws, whatever arguments are passed.
		throw new RuntimeException( "CommProviderMM.getSnapshotBuffer(AmeHandleInfo, AmeVerison3 is not " +
				"implemented because no blades currently support AmeVersion3");
	}

	/**
	 * Return the Cumulative Active Range from short snapshot buffer.
	 */
	@Override
	public long getCAR(byte[] snapshot, int histogramNumBins,
			int histogramBytesPerBin) {
		// Parsing of the snapshot is done by the management module using the histogram bin count
		// and the bytes per bin. The same pattern is used for the three methods below.
		return getManagementModule().getCAR(snapshot, histogramNumBins, histogramBytesPerBin);
	}
	
	/**
	 * Return the Cumulative DC Energy Amount from short snapshot buffer.
	 */
	@Override
	public long getEAR_DC(byte[] snapshot, int histogramNumBins,
			int histogramBytesPerBin) {
		return getManagementModule().getEAR_DC(snapshot, histogramNumBins, histogramBytesPerBin);
	}

	/**
	 * Return the Power Status from short snapshot buffer.
	 */
	@Override
	public int getPowerStatus(byte[] snapshot, int histogramNumBins,
	int histogramBytesPerBin) {
		return getManagementModule().getPowerStatus(snapshot, histogramNumBins, histogramBytesPerBin);
		}
	
	/**
	 * Return the Event Status from short snapshot buffer.
	 */

	@Override
	public int getEventStatus(byte[] snapshot, int histogramNumBins,
	int histogramBytesPerBin) {
		return getManagementModule().getEventStatus(snapshot, histogramNumBins, histogramBytesPerBin);
	}

	/**
	 * Power state is not supported, so the result is always -1.
	 */
	@Override
	public int getPowerState(){
		return -1;    // not supported
	}
	
	/*
	 * Not supported; always returns -1.
	 */
	@Override
	public short getPowerSuppliesActive(AmeHandleInfo ameHandle){
		return -1;
	}

	/**
	 * 
	 * @param psActive
	 * @return -1, not supported
	 */
	@Override
	public int getLabelPower (AmeHandleInfo ameHandle, short psActive) {
		// Label power is not supported, and psActive is ignored.
		return -1;
	}

	/**
	 * Builds a count line followed by one line per cached moid, in Hashtable enumeration order. An
	 * empty table gives just the line with a count of 0.
	 */
	public static String listTableServerConnection(){
		String returnValue = "";
		returnValue = "Number of blade center connections in static table = " + _tableServerConnection.size() + "\n";
		   Enumeration<Long> theKeys = _tableServerConnection.keys();
			while (theKeys.hasMoreElements()){
				Long tempMoid = theKeys.nextElement();
				returnValue = returnValue + " Connection found for moid = " + tempMoid.toString() + "\n";
			}
			return returnValue;
	}

	/**
	 * Built on first use and then kept, so a later change to the resource's name or moid is not
	 * reflected in log text.
	 */
	private String _name = null;
	private String getName() {
		if (null == _name) {
			_name = "Chassis " + _emr.getName() + " moid = " + _emr.getMoid();
		}
		return _name;
	}
	
	/**
	 * Returns -1 when no connection is cached for the moid. Otherwise it returns the static
	 * disconnect result, 0 or 1, and in both of those cases the entry has been removed from the
	 * table.
	 */
	public static int disconnectOnResourceRemoved (long moid ) {
		int returnValue = -1;
		ServerConnection theConn = _tableServerConnection.get(moid);
		if (null != theConn) {
			returnValue = disconnect(moid, theConn);
		}
		return returnValue;
	}

}
