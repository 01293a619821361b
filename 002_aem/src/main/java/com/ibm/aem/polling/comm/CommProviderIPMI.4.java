package com.ibm.aem.polling.comm;

import com.ibm.aem.common.InterfaceConstants;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ResourceData;
import com.ibm.aem.common.resource.ResourceProperty;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.util.BooleanOrUnknown;
import com.ibm.aem.polling.amepowermeter.AmeConfigData;
import com.ibm.sysmgmt.utils.Copyright;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n(C) Copyright Example Corp. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public abstract class CommProviderIPMI extends CommProviderAme
{

	protected static final Logger _logger = Logger.getLogger( "com.ibm.aem.polling" );

	/**
	 * This is shared by all instances and must be set before setPowerSaver records a
	 * pending-savings event. It is null until then.
	 */
	protected static AemDBServiceI _dbService = null;

	@Override
	public PowerManagerI.CmdStatus setPowerCap( PowerCapSettings powerCapSettings )
	{
		final String METHOD = "setPowerCap" ;
		_logger.entering( "com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, powerCapSettings );

		String name = getName();
		
		int pCapValue = powerCapSettings.getPCap();

		// Get our AME handle for the target server

		if( _emr.getType() != EnergyManagedResource.ResourceType.RACK_SERVER ){
			if( _logger.isLoggable(Level.WARNING) ){_logger.log( Level.WARNING, "CommProviderIPMI."+METHOD+"(): Unexpected energy managed resource type.  Was expecting rack server type. for " + name);}
			_logger.exiting( "com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, PowerManagerI.CmdStatus.POWER_CAPPING_NOT_SUPPORTED );
			return PowerManagerI.CmdStatus.POWER_CAPPING_NOT_SUPPORTED;
		}
		Server server = (Server)_emr;
		AmeHandleInfo ameHandle = new AmeHandleInfo( server.getAMEHandle(), server.getAMEMajorVersion(), server.getAMEMinorVersion() );

		// A handle of -1 means the server has no cached AME handle. Only then is the handle
		// queried from the target, and a failed query ends the call. The handle obtained this way
		// is used for this call only, because nothing here writes it back to the server.
		if( ameHandle.getHandle() == -1 ){
			getAmeHandle( ameHandle );
			if( ameHandle.getStatus() != AmeStatus.SUCCESS ){
				if( _logger.isLoggable(Level.WARNING) ){_logger.log( Level.WARNING, "CommProviderIPMI."+METHOD+"(): Could not obtain AME handle information from target server for " + name);}
				_logger.exiting( "com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, PowerManagerI.CmdStatus.POWER_CAPPING_NOT_SUPPORTED );
				return PowerManagerI.CmdStatus.POWER_CAPPING_NOT_SUPPORTED;
			}
		}

		// check that we are talking to AME2

		if( ameHandle.getMajVersion() < 2 ){
			if( _logger.isLoggable(Level.WARNING) ){_logger.log( Level.WARNING, "CommProviderIPMI."+METHOD+"(): Unexpected AME major firmware version " + ameHandle.getMajVersion() + " for " + name );}
			_logger.exiting( "com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, PowerManagerI.CmdStatus.UNSUPPORTED_FIRMWARE_VERSION );
			return PowerManagerI.CmdStatus.UNSUPPORTED_FIRMWARE_VERSION;
		}

		// The cap value is written only when POWER_CAP is in the property set. Otherwise pCapValue
		// is ignored, and only the enablement step below may run.
		if ( powerCapSettings.getProperties().contains( new ResourceProperty( ResourceData.PropertyType.POWER_CAP )) ) {
			long registerValue;
			
			if (_logger.isLoggable( Level.FINER )){_logger.log( Level.FINER, "CommProviderIPMI."+METHOD+"(): Attempting to set Pcap to "+ pCapValue + " Watts.");}

			// DPO pCap is specified in 1/10ths unless the power cap conversion factor
			// is set to watts, in which case it is just a one to one mapping.
			
			if( PowerCapSettings.ConversionFactor.WATTS == server.getPowerCapSettings().getPowerCapConversionFactor() ) {
				// In watts mode the value is written one to one and masked to 16 bits. Caps above
				// 65535 W wrap in the same way.
				registerValue = (pCapValue & 0xffff);
				
				// Record on the new settings that the cap is in watts
				powerCapSettings.setPowerCapConversionFactor(PowerCapSettings.ConversionFactor.WATTS);
				
			} else {
				// Converts watts to tenths of a watt, then keeps the low 16 bits because the PCAP
				// register takes 16 bits. For example, 350 W becomes 3500 (0x0DAC). Any cap above
				// 6553 W wraps silently instead of failing, so the register can end up with a much
				// smaller cap than was asked for.
				registerValue = (pCapValue*10 & 0xffff);
			}

			// set desired pCap value

			AmeRegisterValue returnRegister = setRegisterValue( ameHandle, AmeConfigData.AmeRegister.PCAP, registerValue );
			
			// Out-of-range is reported as its own status so that callers can tell a bad cap value
			// apart from any other firmware failure. All other failures become
			// FIRMWARE_CMD_FAILED.
			if( returnRegister.getStatus() != AmeStatus.SUCCESS ){
				if( _logger.isLoggable(Level.WARNING) ){_logger.log( Level.WARNING, "CommProviderIPMI."+METHOD+"(): " + "The power cap value could not be written to the target managed object. for " + name );}
				if (returnRegister.getStatus() == AmeStatus.IPMI_PARAMETER_OUT_OF_RANGE ) {
					if( _logger.isLoggable(Level.WARNING) ){_logger.log( Level.WARNING, "CommProviderIPMI."+METHOD+"(): " + "An attempt was made to set the power cap to a value outside the supported range for the target managed object. for " + name );}
					_logger.exiting( "com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, PowerManagerI.CmdStatus.PCAP_OUT_OF_RANGE );
					return PowerManagerI.CmdStatus.PCAP_OUT_OF_RANGE;
				}
				_logger.exiting( "com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED );
				return PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED;
			}
		}
		
		// SUCCESS is returned when neither POWER_CAP nor POWER_CAP_STATE was requested.
		PowerManagerI.CmdStatus status = PowerManagerI.CmdStatus.SUCCESS;
		
		// This step runs only after the cap write succeeded or was skipped, so a failed cap write
		// never changes the enablement. When this step fails, its status is returned as is and is
		// logged only at FINER.
		if ( powerCapSettings.getProperties().contains( new ResourceProperty( ResourceData.PropertyType.POWER_CAP_STATE )) ) {
			status = setPowerEnablements( ameHandle, powerCapSettings);
			if (status != PowerManagerI.CmdStatus.SUCCESS){
				if (_logger.isLoggable( Level.FINER )){_logger.log( Level.FINER, "CommProviderIPMI."+METHOD+"(): " + "The power cap enablement could not be written to the target managed object. for " + name);}
			}	
		}
		_logger.exiting( "com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, status );
		return status;
	}

	@Override
	public PowerManagerI.CmdStatus setPowerCapType( PowerCapSettings powerCapSettings )
	{
		final String METHOD = "setPowerCapType" ;
		_logger.entering( "com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, powerCapSettings );
		
		String name = getName();
		
		AbstractData.AbstractDataType pCapType = powerCapSettings.getPowerCapType();
		int pCapTypeValue;
		
		// Register encoding: 1 for AC power data. Every other type, including null, is sent as 0.
		if (pCapType == AbstractData.AbstractDataType.TYPE_AC_POWER_DATA){
			pCapTypeValue = 1;
		}
		else {
			pCapTypeValue = 0;
		}

		// Get our AME handle for the target server

		Server server = (Server)_emr;
		// This method has no rack-server type check before the cast, unlike setPowerCap and
		// setPowerSaver, so any other resource type fails with a ClassCastException here.
		AmeHandleInfo ameHandle = new AmeHandleInfo( server.getAMEHandle(), server.getAMEMajorVersion(), server.getAMEMinorVersion() );

		if( ameHandle.getHandle() == -1 ){
			getAmeHandle( ameHandle );
			if( ameHandle.getStatus() != AmeStatus.SUCCESS ){
				if( _logger.isLoggable(Level.WARNING) ){_logger.log( Level.WARNING, "CommProviderIPMI."+METHOD+"(): Could not obtain AME handle information from target server for " + name);}
				_logger.exiting( "com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, PowerManagerI.CmdStatus.POWER_CAPPING_NOT_SUPPORTED );
				return PowerManagerI.CmdStatus.POWER_CAPPING_NOT_SUPPORTED;
			}
		}

		// check that we are talking to AME2 and the firmware major and minor versions are high enough

		if( ameHandle.getMajVersion() < 2 || (ameHandle.getMajVersion() == 2 && ameHandle.getMinVersion() < InterfaceConstants.AmeFirmwareMinorVersion.OS_BRIDGE.getInt() )){
			if( _logger.isLoggable(Level.WARNING) ){_logger.log( Level.WARNING, "CommProviderIPMI."+METHOD+"(): Unexpected AME major firmware version " + ameHandle.getMajVersion() + " for " + name );}
			_logger.exiting( "com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, PowerManagerI.CmdStatus.UNSUPPORTED_FIRMWARE_VERSION );
			return PowerManagerI.CmdStatus.UNSUPPORTED_FIRMWARE_VERSION;
		}

		// set desired pCap type

		if ( powerCapSettings.getProperties().contains( new ResourceProperty( ResourceData.PropertyType.POWER_CAP_UNIT_OF_POWER)) ) {
			
			long registerValue = ( pCapTypeValue & 0xff );
			AmeRegisterValue returnRegister = setRegisterValue( ameHandle, AmeConfigData.AmeRegister.PCAP_MODE, registerValue );
			if( returnRegister.getStatus() != AmeStatus.SUCCESS ){
				if( _logger.isLoggable(Level.WARNING) ){_logger.log( Level.WARNING, "CommProviderIPMI."+METHOD+"(): " + "The power cap type value could not be written to the target managed object. for " + name );}
				_logger.exiting( "com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED );
				return PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED;
			}
		}

		_logger.exiting( "com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, PowerManagerI.CmdStatus.SUCCESS );
		return PowerManagerI.CmdStatus.SUCCESS;
		
	}

	@Override
	public PowerManagerI.CmdStatus setPowerSaver( PowerSaverSettings powerSaverSettings )
	{
		PowerSaverSettings oldPSavSettings = null;
		final String METHOD = "setPowerSaver" ;
		_logger.entering( "com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, powerSaverSettings );


		// Get our AME handle for the target server

		if( _emr.getType() != EnergyManagedResource.ResourceType.RACK_SERVER ){
			if( _logger.isLoggable(Level.WARNING) ){_logger.log( Level.WARNING, "CommProviderIPMI."+METHOD+"(): Unexpected energy managed resource type.  Was expecting rack server type.");}
			_logger.exiting( "com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, PowerManagerI.CmdStatus.POWER_SAVER_NOT_SUPPORTED );
			return PowerManagerI.CmdStatus.POWER_SAVER_NOT_SUPPORTED;
		}
		Server server = (Server)_emr;

		AmeHandleInfo ameHandle = new AmeHandleInfo( server.getAMEHandle(), server.getAMEMajorVersion(), server.getAMEMinorVersion() );

		if( ameHandle.getHandle() == -1 ){
			getAmeHandle( ameHandle );
			if( ameHandle.getStatus() != AmeStatus.SUCCESS ){
				if( _logger.isLoggable(Level.WARNING) ){_logger.log( Level.WARNING, "CommProviderIPMI."+METHOD+"(): Could not obtain AME handle information from target server");}
				_logger.exiting( "com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, PowerManagerI.CmdStatus.POWER_SAVER_NOT_SUPPORTED );
				return PowerManagerI.CmdStatus.POWER_SAVER_NOT_SUPPORTED;
			}
		}

		// check that we are talking to AME2
		if( ameHandle.getMajVersion() < 2 ){
			if( _logger.isLoggable(Level.WARNING) ){_logger.log( Level.WARNING, "CommProviderIPMI."+METHOD+"(): Unexpected AME major firmware version " + ameHandle.getMajVersion());}

			_logger.exiting( "com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, PowerManagerI.CmdStatus.UNSUPPORTED_FIRMWARE_VERSION );
			return PowerManagerI.CmdStatus.UNSUPPORTED_FIRMWARE_VERSION;
		}

		// set Dynamic Power Optimizer Settings parameter, if provided
		
		if ( powerSaverSettings.getProperties().contains( new ResourceProperty( ResourceData.PropertyType.PERF_BOOST_ENABLED)) ) {

			// read old Dynamic Power Optimizer Settings parameter before changing it
			AmeRegisterValue returnRegister = getRegisterValue( ameHandle, AmeConfigData.AmeRegister.DPO_SETTINGS);
			// A failed read of DPO_SETTINGS is treated as the register being unsupported. The
			// boost change is skipped and the call goes on to the enablement step instead of
			// failing.
			if (returnRegister.getStatus() == AmeStatus.SUCCESS){	
				if( _logger.isLoggable( Level.FINER )) {_logger.log( Level.FINER, "CommProviderIPMI."+METHOD+"(): Old Dynamic Power Optimizer Settings Register = " + returnRegister.getValue() );}
				
				short newDpoSetting; 
				newDpoSetting = ( powerSaverSettings.isPerformanceBoostEnabled() ? (short)1 : (short)0 );
				
				// The register is written only when it differs from the requested 0 or 1. This
				// avoids a needless firmware command when the setting already matches.
				if (newDpoSetting != returnRegister.getShort()){
					if( _logger.isLoggable( Level.FINER )) {_logger.log( Level.FINER, "CommProviderIPMI."+METHOD+"(): Attempting to set Dynamic Power Optimizer Settings to "+ newDpoSetting );}
	
					long registerValue = ( newDpoSetting ) ;
					returnRegister = setRegisterValue( ameHandle, AmeConfigData.AmeRegister.DPO_SETTINGS, registerValue );
					if ( returnRegister.getStatus() != AmeStatus.SUCCESS ){
						if( _logger.isLoggable(Level.WARNING) ){_logger.log( Level.WARNING, "CommProviderIPMI."+METHOD+"(): The Dynamic Power Optimizer Settings level could not be set for the target managed object.");}
						_logger.exiting( "com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED );
						return PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED;
					}
				}
			} else {
				if( _logger.isLoggable(Level.FINE) ){_logger.log( Level.FINE, "CommProviderIPMI."+METHOD+"(): Failed to read Dynamic Power Optimizer Settings value, probably because the register isn't supported on this system");}
			}
		}

		// attempt to set power saver enablements parameter, if provided
		
		PowerManagerI.CmdStatus cmdStatus = PowerManagerI.CmdStatus.SUCCESS;
		boolean setSuccessful = false;
		
		if ( powerSaverSettings.getProperties().contains( new ResourceProperty( ResourceData.PropertyType.POWER_SAVER_ENABLED)) ||
			 powerSaverSettings.getProperties().contains( new ResourceProperty( ResourceData.PropertyType.POWER_SAVINGS_ENABLED))) 
		{
			// enabling both static and dynamic power saver at the same time is rejected
			if (powerSaverSettings.isStaticPowerSaverEnabled() && powerSaverSettings.isDynamicPowerSaverEnabled()) {
                  if (_logger.isLoggable(Level.WARNING)) {
                      _logger.log(Level.WARNING, "CommProviderIPMI."+METHOD+"(): An attempt was made to enable both static and dynamic power saver.");
                  }
                  
                  _logger.exiting( "com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, PowerManagerI.CmdStatus.PSAVER_MUTUAL_EXCLUSION_VIOLATION);
                  return PowerManagerI.CmdStatus.PSAVER_MUTUAL_EXCLUSION_VIOLATION;
			}
			
            // The settings are read before the write so that static-mode transitions can be
            // detected once the write succeeds.
            oldPSavSettings = server.getPowerSaverSettings();
            
			cmdStatus = setPowerEnablements(ameHandle, powerSaverSettings);
			if (cmdStatus == PowerManagerI.CmdStatus.SUCCESS){
				setSuccessful = true;
				// On per-partition power-manageable hosts, entering or leaving static mode
				// replaces SUCCESS with a specific status. The write has still been done. When the
				// status is UNKNOWN it is treated as not manageable.
				boolean isPPPMServer = (server.getServerCapabilities().isPerPartitionPowerManageable() == BooleanOrUnknown.KNOWNTRUE);
				if (isPPPMServer){
					if (oldPSavSettings.isStaticPowerSaverEnabled() && (!powerSaverSettings.isStaticPowerSaverEnabled())) {
						cmdStatus = PowerManagerI.CmdStatus.PSAVER_SET_PLPMCAPABLEHOST_OUT_OF_STATIC_MODE;
					} else if ((!oldPSavSettings.isStaticPowerSaverEnabled()) && powerSaverSettings.isStaticPowerSaverEnabled()) {
						cmdStatus = PowerManagerI.CmdStatus.PSAVER_SET_PLPMCAPABLEHOST_INTO_STATIC_MODE;
					}						
				}
			
			} else {
				if (_logger.isLoggable( Level.FINER )){_logger.log( Level.FINER, "CommProviderIPMI."+METHOD+"(): " + "The power saver enablements could not be written to the target managed object.");}
			}	
		}
		// Add pending power savings event data to database.
		if (setSuccessful){
			EventData eventData = EventDataDefaults.getEventData( "EVENT_POWER_SAVINGS_PENDING",server.getMoid());
			eventData.setTextSubstitutionVariables( new String[] {server.getName()});
			_dbService.addEventData(eventData);
		}
		_logger.exiting( "com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, cmdStatus );
		return cmdStatus;
	}


}
