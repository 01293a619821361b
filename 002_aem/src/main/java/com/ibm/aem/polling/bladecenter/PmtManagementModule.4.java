package com.ibm.aem.polling.bladecenter;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.BladeCenterSlot;
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Power management module for PMT chassis. It polls blade capping support, derives the MM Ptrend
 * interval from the SMS polling interval, and reads and writes the SMS power control policy
 * through the 15.6.15 dot command.
 */
@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n" +
"(C) Copyright Example Corp. 2008, 2012 All Rights Reserved.\n\n" +
"US Government Users Restricted Rights - Use, duplication or\n" +
"disclosure restricted by GSA ADP Schedule Contract with\n" +
"Example Corp.\n\n\n")
public class PmtManagementModule extends ManagementModule {
	
	/**
	 * The logger object for the module.
	 */
	private static final Logger _logger = Logger.getLogger( "com.ibm.aem.polling" );
	
	/**
	 * Returns true as soon as one power settings read reports a capping capability. Non-blade
	 * slots and slots without a usable AME handle at major version 2 return false without sending
	 * any command.
	 */
	@Override
	public boolean waitForCappingSupport(BladeCenterSlot nodeSlot)
	{
		/*
		 * Only blade servers can handle a DBS capability.
		 */
		final String METHOD = "waitForCappingSupport";
		_logger.entering(PmtManagementModule.class.getName(),"waitForCappingSupport");
		
		// Only blade server slots are polled. Every other slot type returns false right away.
		if (nodeSlot.getSlotType() != BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER)
		{
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "Attempted to wait for capping support on a non-Blade slot type.");
			}
			
			_logger.exiting(PmtManagementModule.class.getName(),"waitForCappingSupport",Boolean.valueOf(false));
			return false;
		}
		
		/*
		 * Make sure that the AME OID exists and is of the correct AME Major Version.
		 */
		if (-1 == nodeSlot.getAMEHandle() || 2 != nodeSlot.getAMEMajorVersion())
		{
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "The target managed object does not support waiting for capping support.");
			}
			
			_logger.exiting(PmtManagementModule.class.getName(),"waitForCappingSupport",Boolean.valueOf(false));
			return false;
		}
		
		/*
		 * Call pmtGetPowerSettings on the iterations and pause between iterations.  Quit
		 * as soon as we find that capping is supported or when the number of iterations
		 * is exhausted.
		 */
		boolean cappingSupported = false;
		// -1 is the value pmtGetPowerSettings returns when the read fails, so it is checked before
		// any comparison against capabilities.
		short serverPowerSettings = -1;
		int iterations = 0;
		// The loop runs at most 5 reads with a 1 second pause before each read after the first.
		// That is 4 pauses, so about 4 seconds of sleeping in the worst case. It stops early once
		// a capping value is seen.
		do
		{
			/*
			 * Doesn't pause on the first iteration.  Only pause between iterations.
			 */
			if (0 != iterations)
			{
				// An interrupt only shortens the current pause and is logged. The loop then reads
				// again and keeps counting iterations.
				try
				{
					/* Sleep for 1 second */
					Thread.sleep(1000);
				}
				catch(InterruptedException ie)
				{
					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, "Thread was interrupted while sleeping.");
					}
				}
			}
			
			/*
			 * Get the capability value for the blade server.
			 */
			serverPowerSettings = pmtGetPowerSettings(nodeSlot.getSlotType().getInt(),nodeSlot.getSlotNumber());
			
			/*
			 * Determine if capping is supported.
			 */
			if (-1 != serverPowerSettings)
			{
				/*
				 * Check for a valid value of the capping capability.
				 */
				if (   serverPowerSettings == PmtCapability.DYNAMIC_POWER_MEASUREMENT_CAPPING_DBS.getShort()
					|| serverPowerSettings == PmtCapability.DYNAMIC_POWER_MEASUREMENT_CAPPING.getShort()
					|| serverPowerSettings == PmtCapability.DYNAMIC_POWER_MEASUREMENT_CAPPING_DPO.getShort()
					|| serverPowerSettings == PmtCapability.DYNAMIC_POWER_MEASUREMENT_CAPPING_DPO_PSAVE.getShort()
					|| serverPowerSettings == PmtCapability.DYNAMIC_POWER_MEASUREMENT_CAPPING_PSAVE.getShort()
					)
				{
					cappingSupported = true;
					
					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, "Capping was found to be supported on iteration " + iterations);
					}	
				}
				else
				{
					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, "Capping was NOT found to be supported on iteration " + iterations +
								" serverPowerSettings = " + serverPowerSettings + 
								" hex value = " + Integer.toHexString(serverPowerSettings) );
					}	
				}
			}
			else
			{
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "The PMT power settings value could not be retrieved.");
				}	
			}
			
			/*
			 * Increase the iteration counter.
			 */
			iterations++;
		}
		while(cappingSupported == false && iterations < 5);
	
		_logger.exiting(PmtManagementModule.class.getName(), "waitForCappingSupport", Boolean.valueOf(cappingSupported));
		return cappingSupported;
	}

	/**
	 * Sets the MM polling interval (Ptrend interval) of the chassis based on the SMS polling interval.
	 * 
	 * @param nodeChassis - The chassis where to set the MM polling interval.
	 * 
	 * @param smsPollingInterval - the current SMS polling interval (in minutes).
	 * 
	 * @return True, if the MM polling interval is sucessfullly set.  False, if the MM polling interval
	 * was not set or an error was encountered.
	 */
	public boolean setMMPollingInterval(BladeCenter nodeChassis, int smsPollingInterval) 
	{
		final String METHOD = "setMMPollingInterval";
		_logger.entering(PmtManagementModule.class.getName(),"setMMPollingInterval");
		
		/*
		 * Simple debug print statemenst.
		 */
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "nodeChassis.getName == [" + nodeChassis.getName() + "]" );
		}
		
		/*
		 * The method can only be called on a PMT chassis.
		 */
		if (PmtSupportType.PXE_SUPPORT_NONE.getShort() == nodeChassis.getPmtSupport())
		{
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "The chassis does not support setting the MM polling interval.");
			}
			
			_logger.exiting(PmtManagementModule.class.getName(),"setMMPollingInterval",Boolean.valueOf(false));
			return false;
		}
		
		/*
		 * Convert the SMS polling interval from minutes to seconds.
		 */
		int targetMMPollingInterval = smsPollingInterval * 60;
		
		/*
		 * Take the SMS polling interval * 1.15 (rounded) as the target Ptrend interval.
		 */
		targetMMPollingInterval = (int)(1.15 * (double)targetMMPollingInterval + 0.5);
		
		/*
		 * If our calculation is less than 600 seconds (10 minutes) use 600.
		 * If our calculation is more than 3600 seconds (1 hour) use 3600.
		 */
		if (targetMMPollingInterval < 600)
		{
			targetMMPollingInterval = 600;
		}
		else if (targetMMPollingInterval > 3600)
		{
			targetMMPollingInterval = 3600;
		}
		
		/*
		 * perform the pmtSetPtrendInterval command.
		 */
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "Attempting to set Ptrend Interval to " + targetMMPollingInterval + " seconds.");
		}	
		
		// A failed set returns false. The clamped value is not stored anywhere.
		if(false == pmtSetPtrendInterval( targetMMPollingInterval))
		{
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "The MM polling interval could not be set for the target chassis managed object ");
			}
			
			_logger.exiting(PmtManagementModule.class.getName(),"setMMPollingInterval",Boolean.valueOf(false));
			return false;
		}
		
		_logger.exiting(PmtManagementModule.class.getName(),"setMMPollingInterval",Boolean.valueOf(true));
		return true;
	}

	/**
	 * Writes the SMS power control policy register.
	 * 
	 * @param type - The slot type for the server.
	 * @param number - The slot number for the server.
	 * @param smsPowerControl - The SMS power control policy to write.
	 * 
	 * @return True, if the command passed.  False otherwise.
	 */
	public boolean pmtSetSmsPowerControl(int type, int number, short smsPowerControl ) 
	{
		final String METHOD = "pmtSetSmsPowerControl";
		_logger.entering(PmtManagementModule.class.getName(), "pmtSetSmsPowerControl");
		
		boolean returnVal = false;
		
		// The payload order is slot number, slot type, then policy. Each cast keeps only the low 8
		// bits, so a number of 300 is sent as 44.
		byte[] dataBytes = new byte[] { (byte)number, (byte)type, (byte) smsPowerControl };
		
		if (_logger.isLoggable(Level.INFO))
		{
			_logger.log(Level.INFO, "number          = " + number);
			_logger.log(Level.INFO, "type            = " + type);
			_logger.log(Level.INFO, "smsPowerControl = " + smsPowerControl);
		}
		
		/*
		 * Send the 15.6.15 write command.
		 */
		byte[] responseBytes = send(DotCommandType.CMD_TYPE_WRITE.getInt(), "15.6.15", dataBytes);
		
		/*
		 * Log the response.
		 */
		if (_logger.isLoggable(Level.INFO))
		{
			_logger.log(Level.INFO, "responseBytes = " + Util.byteArrayToString(responseBytes) );
		}
		
		/*
		 * return false if the number of bytes equals zero.
		 */
		if ( 0 == responseBytes.length )
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "responseBytes.length == 0 "  );
			}
			
			returnVal = false;
		}
		else if ( responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt())
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()");
			}
			
			returnVal = false;
		}
		else
		{
			returnVal = true;
		}
		
		if (_logger.isLoggable(Level.INFO))
		{
			_logger.log(Level.INFO, "returnVal = [" + returnVal + "]" );
		}
		
		_logger.exiting(PmtManagementModule.class.getName(), "pmtSetSmsPowerControl");
		
		return returnVal;
	}

	/**
	 * Reads the current SMS power control policy register.
	 * 
	 * @param type - The slot type for the server.
	 * @param number - The slot number for the server.
	 * 
	 * @return Returns the current SMS power control policy for the specified slot, or -1 on error.
	 */
	public short pmtGetSmsPowerControl(int type, int number) 
	{
		final String METHOD = "pmtGetSmsPowerControl";
		_logger.entering(PmtManagementModule.class.getName(), "pmtGetSmsPowerControl");
		
		// Every failure path sets -1. A successful read yields 0 to 255, so -1 cannot be mistaken
		// for a policy value.
		short returnVal = 0;
		
		// The read payload is the same as the write payload without the policy byte: slot number,
		// then slot type.
		byte[] dataBytes = new byte[] { (byte)number, (byte)type };
		
		/*
		 * Send the 15.6.15 read command.
		 */
		byte[] responseBytes = send(DotCommandType.CMD_TYPE_READ.getInt(), "15.6.15", dataBytes);
		
		/*
		 * Check response length.
		 */
		if ( 0 == responseBytes.length )
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "responseBytes.length == 0");
			}
			
			returnVal = -1;
		}
		else if ( responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt())
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()");
			}
			
			returnVal = -1;
		}
		else if ( responseBytes.length != 2 )
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "responseBytes.length != 2");
			}
			
			returnVal = -1;
		}
		else
		{
			/*
			 * The second byte is the SMS power control policy register value.
			 */
			returnVal = (short)( responseBytes[1] & 0x00FF);
		}
		
		if (_logger.isLoggable(Level.INFO))
		{
			_logger.log(Level.INFO, "returnVal = [" + returnVal + "]" );
		}
		
		_logger.exiting(PmtManagementModule.class.getName(), "pmtGetSmsPowerControl");
		
		return returnVal;
	}

	/**
	 * The SMS power control policy is written only when pmtPxeSupport is PXE_SUPPORT_VER2.
	 * Capability values map to level 1 for measurement only, level 2 for capping, and level 0 for
	 * the rest.
	 */
	@Override
	public void updateSMSPowerControl( int moduleHandle, int slot, int numSlotBase, short pmtPxeSupport )
	{
		final String METHOD = "updateSMSPowerControl";
		_logger.entering(PmtManagementModule.class.getName(), "updateSMSPowerControl");
		
		// Level 2 is what gets written when the capability read returns -1 or maps to no listed
		// case, because neither path assigns a new value.
		short smsPowerManageLevel = 2;
		
		/*
		 * Only change the SMS power control policy if the chassis supports 
		 * PMT PXE support level 2.
		 */
		if (pmtPxeSupport == PmtSupportType.PXE_SUPPORT_VER2.getShort())
		{
			// The capability is always read with the blade server slot type, whatever kind of slot
			// this is.
			short pmtCapability = getPmtModuleCapability(BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER.getInt(),slot);
			if (pmtCapability == -1) 
			{
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "Couldn't get server power capabilities.");
				}	
			} 
			else 
			{
				/*
				 * Set our SMS power control policy level based on 
				 * these servers' actual power capabilities.
				 */
				switch(PmtCapability.fromPmtValue(pmtCapability))
				{
					case DYNAMIC_POWER_MEASUREMENT_1:
					case DYNAMIC_POWER_MEASUREMENT_2:
					case DYNAMIC_POWER_MEASUREMENT_DBS:
					case DYNAMIC_POWER_MEASUREMENT_DPO:
					case DYNAMIC_POWER_MEASUREMENT_PSAVE:
					case DYNAMIC_POWER_MEASUREMENT_STORAGE:
						smsPowerManageLevel = 1;
						break;

					case DYNAMIC_POWER_MEASUREMENT_CAPPING:
					case DYNAMIC_POWER_MEASUREMENT_CAPPING_DBS:
					case DYNAMIC_POWER_MEASUREMENT_CAPPING_DPO:
					case DYNAMIC_POWER_MEASUREMENT_CAPPING_DPO_PSAVE:
					case DYNAMIC_POWER_MEASUREMENT_CAPPING_PSAVE:
						smsPowerManageLevel = 2;
						break;

					case DYNAMIC_POWER_DPO:
					case DYNAMIC_POWER_MANAGEMENT:
					case FIXED_POWER_MANAGEMENT:
					case STATIC_POWER_MANAGEMENT:
					case NONE_POWER_MANAGEMENT:
					case DYNAMIC_POWER_EXECUTIVE_2:
					case DYNAMIC_POWER_PSAVE:
						smsPowerManageLevel = 0;
						break;

					default:
						if (_logger.isLoggable(Level.INFO)) {
							_logger.log(Level.INFO, "Invalid PMT capability level: pmtCapability = " + pmtCapability);
						}
				}
			}
			
			if (_logger.isLoggable(Level.INFO)) 
			{
				_logger.log(Level.INFO, "Attempting to set SMS Power Control Policy Register to " + smsPowerManageLevel);
			}
			
			// The write is attempted even when the capability read failed. A failed write is only
			// logged, since the method returns nothing.
			if( false == pmtSetSmsPowerControl(BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER.getInt(),
					slot, 
					smsPowerManageLevel ))
			{		
				if (_logger.isLoggable(Level.INFO)) 
				{
					_logger.log(Level.INFO, "Could not set the SMS power control policy");
				}
			}		

		} 
		else 
		{
			if (_logger.isLoggable(Level.INFO)) 
			{
				_logger.log(Level.INFO, "Unsupported PMT PXE level.");
			}
		}

		_logger.exiting(PmtManagementModule.class.getName(), "updateSMSPowerControl");
	}

}
