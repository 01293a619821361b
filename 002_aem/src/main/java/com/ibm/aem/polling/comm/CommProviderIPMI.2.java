package com.ibm.aem.polling.comm;
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgt.lib.SPInterfaceFactory;
import com.ibm.sysmgt.lib.comm.ipmi.IPMIRequest;
import com.ibm.sysmgt.lib.comm.ipmi.IPMIResponse;
import com.ibm.sysmgt.lib.system.SystemStatisticsProviderInterface;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright(
"\n\n" +
"Licensed Materials - Property of IBM\n\n" +
"(C) Copyright IBM Corp. 2008, 2012 All Rights Reserved.\n\n" +
"US Government Users Restricted Rights - Use, duplication or\n" +
"disclosure restricted by GSA ADP Schedule Contract with\n" +
"IBM Corp.\n\n\n"
)


@SuppressWarnings("PMD")
public abstract class CommProviderIPMI extends CommProviderAme
{
/**
 * Defines the logger
 */
	protected static final Logger _logger = Logger.getLogger("com.ibm.aem.polling");

	private IPMICommConnectionI _commConnection = null;


	/**
	 * Gives access to the response data bytes of an IPMIResponse
	 */
	protected class IPMIResponseEx extends IPMIResponse
    {
		protected IPMIResponseEx(IPMIResponse ipmiResponse)
        {
    		super(ipmiResponse);
		}

    	protected byte [] getResponse()
        {
    		// Only the payload window is copied, from responseOffset for responseLen bytes, so
    		// callers index the result from 0 and never see the backing buffer.
    		byte [] response = new byte[responseLen];
	    	for (int i=0; i<responseLen; i++)
	    		response[i] = responseData[i + responseOffset];
	    	
	    	return response;
        }
    }
	
    /**
     * Gets the powerState (0 = unknown, 1 = on, 2 = off)
     */
	public int getPowerState() {
		final String METHOD = "getPowerState";
     	if (_logger.isLoggable(Level.FINEST)) {
			_logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
		}
     	
     	// The result is 0 until the provider replies, so any exception leaves the state unknown
     	// and never reports on or off.
     	int powerState = 0;

		try {
			// The factory is keyed on this connection; no null check is made here, so an unset
			// connection ends up in the catch below.
			SystemStatisticsProviderInterface sspi = SPInterfaceFactory.getSPInterfaceFactoryForCommProvider(_commConnection).getSystemStatisticsProvider(true);
			powerState = sspi.powerOn() ? 1 : 2;

		} catch (Exception e) {
	        if (_logger.isLoggable(Level.WARNING)) {
	        	 _logger.log(Level.WARNING, "## PWXCommProviderIPMI." + METHOD +"(): Exception", e);
	        }
	        
			powerState = 0;
		}
			
     	if (_logger.isLoggable(Level.FINEST)) {
			_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
		}
        return powerState;
	}

    /** return the AME Handle for the first instance of the AME plugin for the server.
     */
	public int getAmeHandle(AmeHandleInfo ameHandle)
    {
		// -1 asks for the first instance and, if Find Firmware Instance fails, allows the Find
		// Firmware and SDRR fallback.
		return getAmeHandle(ameHandle, (int)-1);
    }
	
    /** return the AME Handle for the firmware instance given the instance number
     */
	public int getAmeHandle(AmeHandleInfo ameHandle, int instanceNumber)
    {
		// The status starts as illegal so that every failure path below leaves it that way without
		// further work.
		ameHandle.setStatus(AmeStatus.ILLEGAL_AME_HANDLE);
		int numberOfFirmwareInstances = 0;

		// Call Find Firmware Instance to communicate directly to the AME, if AME exists..
		// Instance 0 returns the number of firmware instances.
        int firmwareInstanceNumber = (instanceNumber == -1) ? 0 : instanceNumber;
        int[] firmwareInstanceInfo = ameFindFirmwareInstance(firmwareInstanceNumber);
        
        // Get AME handle if AME exists
        
		if (firmwareInstanceInfo.length == 5)
		{		
		    // The handle and versions are taken only when the instance count is positive;
		    // otherwise the status stays ILLEGAL_AME_HANDLE and 0 is returned.
		    if (firmwareInstanceInfo[3] > 0)	// If client has an AME.
		    {
		        if (_logger.isLoggable(Level.FINER))
		        	_logger.log(Level.FINER,"CommProviderIPMI.getAmeHandle(): Find Firmware Instance: AME version = " + firmwareInstanceInfo[1] + "." + firmwareInstanceInfo[2] + " for server " + this.getName());
		        ameHandle.setHandle((short) firmwareInstanceInfo[0]);
		        ameHandle.setMajVersion((short) firmwareInstanceInfo[1]);
		        ameHandle.setMinVersion((short) firmwareInstanceInfo[2]);
		        ameHandle.setStatus(AmeStatus.SUCCESS);
		        numberOfFirmwareInstances = firmwareInstanceInfo[3];
		    }
		    else
		    {
		        if (_logger.isLoggable(Level.FINER))
		        	_logger.log(Level.FINER,"Find Firmware Instance: No firmware instances found  for server " + this.getName());
		    }
		}
			
		else if (instanceNumber == -1)
		{	
			
			// Find Firmware returns the record IDs of the firmware smart device records
			// corresponding to an AME; the first one is used.

			int[] recordIDs = ameFindFirmware();

			// Find the AME handle using the AME record ID.
			if (recordIDs.length != 0)
			{
		        if (_logger.isLoggable(Level.FINER))
		        	_logger.log(Level.FINER,".. PWXCommProviderIPMI.getAmeHandle(): Find Firmware: Looking for SDRR corresponding to record ID " + recordIDs[0] + " for server " + this.getName());
		
				// The fallback is used only for the -1 default; a specific instance number with a
				// failed Find Firmware Instance keeps ILLEGAL_AME_HANDLE.
				int[] returnSDRRValues = ipmiReadSDRR(recordIDs[0], 16);
						
				// ipmiReadSDRR returns either 4 values or an empty array, so a length of 4 means
				// success.
				if (returnSDRRValues.length == 4)
				{
			        if (_logger.isLoggable(Level.FINER))
			        	_logger.log(Level.FINER,"Find Firmware: AME version = " + returnSDRRValues[2] + "." + returnSDRRValues[3] + " for server " + this.getName());
			        ameHandle.setHandle((short) returnSDRRValues[1]);
			        ameHandle.setMajVersion((short) returnSDRRValues[2]);
			        ameHandle.setMinVersion((short) returnSDRRValues[3]);
			        ameHandle.setStatus(AmeStatus.SUCCESS);
				}
			}
		}

        if (_logger.isLoggable(Level.FINER))
        	_logger.log(Level.FINER,"AME handle = " + ameHandle.getHandle() + " for server " + this.getName());

        // A handle of -1 still counts as illegal, even when a step above set SUCCESS.
        if (ameHandle.getHandle() == -1)
		    ameHandle.setStatus(AmeStatus.ILLEGAL_AME_HANDLE);
        
        if (_logger.isLoggable(Level.FINER))
        	_logger.log(Level.FINER,"Returning numberOfFirmwareInstances = " + numberOfFirmwareInstances + " for server " + this.getName());

		// This is 0 on every fallback path, even when the SDRR lookup found a handle, so callers
		// cannot use it as a success flag.
		return numberOfFirmwareInstances;	
    }
    
    /** return the AME SDRR Record ID for the first instance of the AME plugin for the server.
     */
	public int getAmeSDRRRecordId()
    {
		int[] firmwareInstanceInfo = ameFindFirmwareInstance(0);
        
		if (firmwareInstanceInfo.length == 5)
		{
		    // Index 4 holds the SDRR record ID as unpacked by ameFindFirmwareInstance.
		    return firmwareInstanceInfo[4];
		}
		else return 11008;
	}
	
    
    /**
     * @brief 
     *  This method is a common routine used to read numBytes from the start
     *  of the Sensor Data Record with the given record Id.
     *
     * @param
     *  recordId The record Id of the SDRR.
     *  numBytes - number of bytes to read
     *
     * @return 
     *  This method returns the record id, the AME handle, the major and the
     *  minor version read from the SDRR, or an empty array on failure.
     * 
     */
    int[] ipmiReadSDRR(int recordID, int numBytes)
    {
        final String METHOD = "ipmiReadSDRR";
     	if (_logger.isLoggable(Level.FINEST)) {
			_logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
		}
     	
		IPMIRequest ipmiRequest = new IPMIRequest((byte) (IPMINetFn.STORAGE_REQUEST.getInt()), (byte) 0x00, (byte) (IPMICmd.GET_SDR.getInt()));
		byte[] requestBytes = new byte[6];

		// for Get Sensor Data Record Command
		// reserved id
		requestBytes[0]=(byte)0x00;
		requestBytes[1]=(byte)0x00;
		// Record Id 
		requestBytes[2]=(byte)((recordID >> (8*0)) & 0xFF); // r0
		requestBytes[3]=(byte)((recordID >> (8*1)) & 0xFF); // r1
		// offset to read 
		requestBytes[4]=(byte)0x00;
		// bytes to read 
		requestBytes[5]=(byte)numBytes;

		ipmiRequest.setRequestData(requestBytes, 0, requestBytes.length);

		byte[] responseBytes = null;
		try {
			IPMIResponse ipmiResponse = _commConnection.sendRequest(ipmiRequest);
            IPMIResponseEx ipmiResponseEx = new IPMIResponseEx(ipmiResponse);
            
            if (ipmiResponseEx.getCompletionCode() != 0)
            { 
                if (_logger.isLoggable(Level.FINER))
                	_logger.log(Level.FINER,"## PWXCommProviderIPMI.ipmiReadSDRR(): Completion code = " + Util.byteToHexString(ipmiResponseEx.getCompletionCode()));
            	return new int[0];
            }
            
            responseBytes = ipmiResponseEx.getResponse();
            
        } catch (Exception e)
        {
            if (_logger.isLoggable(Level.WARNING))
            	_logger.log(Level.WARNING, "## PWXCommProviderIPMI." + METHOD + "(): Exception", e);
            if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
        	return new int[0];
        }

		if (responseBytes == null)
        {
            if (_logger.isLoggable(Level.FINER))
            	_logger.log(Level.FINER,"## PWXCommProviderIPMI." + METHOD + "(): responseBytes == null");
	    	if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
			return new int[0];
        }

		// The reply carries two bytes ahead of the requested data, so reading 16 bytes must yield
		// 18; a short read is rejected instead of being parsed.
		if (responseBytes.length != numBytes + 2)
        {
            if (_logger.isLoggable(Level.FINER))
            	_logger.log(Level.FINER,"## PWXCommProviderIPMI." + METHOD + "(): responseBytes.length != numBytes + 2");
    		if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
			return new int[0];
        }
		int[] returnValues = new int[4];

		// The record ID is read low byte first, so bytes 0x00,0x2B give 0x2B00; the result is
		// always in 0..65535 because both bytes are masked.
		returnValues[0] = ((responseBytes[1]<<(8*1))&0xff00) + (responseBytes[0]&0x00ff);
		// index starts at Response byte 3
		returnValues[1] =  (responseBytes[13]&0x00ff);
		returnValues[2] =  (responseBytes[16]&0x00ff);
		returnValues[3] =  (responseBytes[17]&0x00ff);

     	if (_logger.isLoggable(Level.FINEST)) {
			_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
		}
		return returnValues;
    }


    /**
     * @brief 
     *  This method is common routine for AME plugin ipmi call FindFirmware 
     *
     * @return 
     *  This method returns the record IDs of the firmware smart device
     *  records found, or an empty array on failure.
     * 
     */
    int[] ameFindFirmware()
    {
        final String METHOD = "ameFindFirmware";
     	if (_logger.isLoggable(Level.FINEST)) {
			_logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
		}
		IPMIRequest ipmiRequest = new IPMIRequest((byte) (IPMINetFn.OEM_REQUEST.getInt()), (byte) 0x00, (byte) (IPMICmd.FIND_FIRMWARE.getInt()));
		byte[] requestBytes = new byte[8];
		requestBytes[0] = (byte) 0x4D;	// IBM Manufacturer ID (LSByte)	
		requestBytes[1] = (byte) 0x4F;
		requestBytes[2] = 0;
		requestBytes[3] = 0;
		requestBytes[4] = 0;
		requestBytes[5] = 0;
		// Instance 0 with Active (1) is always requested; the reply lists the record IDs of the
		// matching firmware records.
		requestBytes[6] = 0;		// Instance
		requestBytes[7] = 1; 	// Active (1), Passive (2)

		ipmiRequest.setRequestData(requestBytes, 0, requestBytes.length);

		byte[] responseBytes = null;
		try {
			IPMIResponse ipmiResponse = _commConnection.sendRequest(ipmiRequest);
            IPMIResponseEx ipmiResponseEx = new IPMIResponseEx(ipmiResponse);
            
            if (ipmiResponseEx.getCompletionCode() != 0)
            { 
                if (_logger.isLoggable(Level.FINER))
                	_logger.log(Level.FINER,"## PWXCommProviderIPMI." + METHOD + "(): Completion code = " + Util.byteToHexString(ipmiResponseEx.getCompletionCode()));
		        if (_logger.isLoggable(Level.FINEST))
		        	_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
            	return new int[0];
            }
            
            responseBytes = ipmiResponseEx.getResponse();
            
        } catch (Exception e)
        {
            if (_logger.isLoggable(Level.WARNING))
            	_logger.log(Level.WARNING, "## PWXCommProviderIPMI." + METHOD + "(): Exception", e);
            if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
			return new int[0];
        }

		if (responseBytes == null)
        {
            if (_logger.isLoggable(Level.FINER))
            	_logger.log(Level.FINER,"## PWXCommProviderIPMI." + METHOD + "(): responseBytes == null");
			if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
			return new int[0];
        }

		// Five bytes are needed to reach the count at index 3 and the first ID byte at index 4.
		if (responseBytes.length < 5)
        {
            if (_logger.isLoggable(Level.FINER))
            	_logger.log(Level.FINER,"## PWXCommProviderIPMI." + METHOD + "(): responseBytes.length < 5");
			if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
			return new int[0];
        }

		// The count byte is signed, so a count of 128 or more reads as negative and is treated
		// here as none found.
		if (responseBytes[3] <= 0)
        {
            if (_logger.isLoggable(Level.FINER))
            	_logger.log(Level.FINER,"## PWXCommProviderIPMI." + METHOD + "(): responseBytes[3] <= 0");
			if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
			return new int[0];
        }

		// Response 3: # Found (N)
		// For i = 0 to N-1:
		// Response 5+2*i, 6+2*i: Record ID
		
		int numRecIDs = responseBytes[3];
		int[] returnValues = new int[numRecIDs];
		for (int i=0; i<numRecIDs; i++)
			returnValues[i] = ((responseBytes[5+2*i+0]<<(8*1))&0xff00) + ((responseBytes[5+2*i+1]<<(8*0))&0x00ff);
		
     	if (_logger.isLoggable(Level.FINEST)) {
			_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
		}
		return returnValues;
    }


    /**
     * @brief 
     *  This method is common routine for AME plugin ipmi call FindFirmwareInstance 
     *
     * @return 
     *  This method returns an array of integers, or an empty array on failure
     *  
     *  returnValues[0] : AME handle.
     *  returnValues[1] : major version.
     *  returnValues[2] : minor version.
     *  returnValues[3] : number of firmware instances.
     *  returnValues[4] : AME SDR Record id.
     * 
     */
	int[] ameFindFirmwareInstance(int instanceNumber)
    {
        final String METHOD = "ameFindFirmwareInstance";
     	if (_logger.isLoggable(Level.FINEST)) {
			_logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
		}
		IPMIRequest ipmiRequest = new IPMIRequest((byte) (IPMINetFn.OEM_REQUEST.getInt()), (byte) 0x00, (byte) (IPMICmd.FIND_FIRMWARE_INSTANCE.getInt()));
		byte[] requestBytes = new byte[6];
		requestBytes[0] = (byte) 0x4D;	// IBM Manufacturer ID (LSByte)	
		requestBytes[1] = (byte) 0x4F;
		requestBytes[2] = 0;
		// Only the low byte of instanceNumber is sent, so instances 0..255 are addressable.
		requestBytes[3] = (byte) instanceNumber;	// Instance number
		requestBytes[4] = 0;
		requestBytes[5] = 1; 	// Active (1), Passive (2)

		ipmiRequest.setRequestData(requestBytes, 0, requestBytes.length);

		byte[] responseBytes = null;
		try {
			IPMIResponse ipmiResponse = _commConnection.sendRequest(ipmiRequest);
            IPMIResponseEx ipmiResponseEx = new IPMIResponseEx(ipmiResponse);
            
		    if (ipmiResponseEx.getCompletionCode() != 0)
	        {
	            if (_logger.isLoggable(Level.WARNING))
	            	_logger.log(Level.WARNING, "## PWXCommProviderIPMI." + METHOD + "(): Completion code = " + Util.byteToHexString(ipmiResponseEx.getCompletionCode()) + " for server " + this.getName());
	            if (_logger.isLoggable(Level.FINEST))
					_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
				return new int[0];
	        }
	        
	        responseBytes = ipmiResponseEx.getResponse();
            
        } catch (Exception e)
        {
            if (_logger.isLoggable(Level.WARNING))
            	_logger.log(Level.WARNING, "## " + " for server " + this.getName() + " : Exception", e);
            if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
			return new int[0];
        }

		if (responseBytes == null)
        {
            if (_logger.isLoggable(Level.WARNING))
            	_logger.log(Level.WARNING,"## PWXCommProviderIPMI." + METHOD + "(): responseBytes == null for server " + this.getName());
			if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
			return new int[0];
        }

		// Exactly 9 bytes are required because the record ID ends at index 8; any other length is
		// treated as failure and returns an empty array, which callers detect by length != 5.
		if (responseBytes.length != 9)
        {
            if (_logger.isLoggable(Level.WARNING))
            	_logger.log(Level.WARNING,"## PWXCommProviderIPMI." + METHOD + "(): responseBytes.length != 9 for server " + this.getName());
			if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
			return new int[0];
        }

		// Response 3: number of firmware instances
		// Response 4: Major Rev
		// Response 5: Minor Rev
		// Response 6: AME handle
		// Response 7,8: SDRR Record ID
		
		int[] returnValues = new int[5];
		// The reply is unpacked out of wire order: the handle sits at byte 6 but is returned
		// first, so callers index by the layout in the method header, not by response position.
		returnValues[0] = (responseBytes[6]&0xff);
		returnValues[1] = (responseBytes[4]&0xff);
		returnValues[2] = (responseBytes[5]&0xff);
		returnValues[3] = (responseBytes[3]&0xff);
		// The record ID is read high byte first, so bytes 0x2B,0x00 give 0x2B00 = 11008;
		// ameFindFirmware reads its IDs the same way, while ipmiReadSDRR reads its record ID low
		// byte first.
		returnValues[4] = ((responseBytes[7]<<8)&0xff00)|(responseBytes[8]&0xff);
		
     	if (_logger.isLoggable(Level.FINEST)) {
			_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
		}
		return returnValues;
    }


    /**
     * Every failure returns a status object rather than null.
     */
    AmeRegisterValue ameReadRegister(int moduleHandle, int elementID, int registerOffset, int registerSize)
    {
        final String METHOD = "ameReadRegister";
     	if (_logger.isLoggable(Level.FINEST)) {
			_logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
		}
		
		int completionCode = 0;
		IPMIRequest ipmiRequest = new IPMIRequest((byte) (IPMINetFn.OEM_REQUEST.getInt()), (byte) 0x00, (byte) (IPMICmd.INVOKE_ELEMENT_METHOD.getInt()));
		byte[] requestBytes = new byte[8];
		requestBytes[0] = (byte) 0x4D;	// IBM Manufacturer ID (LSB)	
		requestBytes[1] = (byte) 0x4F;	// (MSB)
		requestBytes[2] = 0;
		// The handle, element ID, offset and size are each truncated to one byte, so values above
		// 255 wrap.
		requestBytes[3] = (byte) moduleHandle;
		requestBytes[4] = (byte) elementID;
		requestBytes[5] = (byte) (AmeMethod.READ_ELEMENT_REGISTER.getInt());
		requestBytes[6] = (byte) (registerOffset);
		requestBytes[7] = (byte) (registerSize);

		ipmiRequest.setRequestData(requestBytes, 0, requestBytes.length);

		byte[] responseBytes = null;
		try {
			IPMIResponse ipmiResponse = _commConnection.sendRequest(ipmiRequest);
            IPMIResponseEx ipmiResponseEx = new IPMIResponseEx(ipmiResponse);
            
            // The mask keeps codes of 0x80 and above positive, so AmeStatus.fromCompletionCode
            // sees 0..255.
            completionCode = ipmiResponseEx.getCompletionCode() & 0xff;
			if (completionCode != 0x00)
			{
			    if (_logger.isLoggable(Level.FINE))
			    	_logger.log(Level.FINE,"CommProviderIPMI." + METHOD + "(): Completion code = " + Util.byteToHexString((byte) (completionCode)));
				if (_logger.isLoggable(Level.FINEST))
					_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
				// A nonzero completion code is returned with its raw value, so callers can tell it
				// apart from a transport failure, which is reported as FAILED.
				return new AmeRegisterValue(completionCode, AmeStatus.fromCompletionCode(completionCode)); 
			}
			
			responseBytes = ipmiResponseEx.getResponse();
			
        } catch (Exception e)
        {
            if (_logger.isLoggable(Level.WARNING))
            	_logger.log(Level.WARNING, "CommProviderIPMI." + METHOD + "(): Exception" + e);
		    if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
			return new AmeRegisterValue(AmeStatus.FAILED);
        }

		if (responseBytes == null)
        {
            if (_logger.isLoggable(Level.WARNING))
            	_logger.log(Level.WARNING,"CommProviderIPMI." + METHOD + "(): responseBytes == null");
			if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
			return new AmeRegisterValue(AmeStatus.FAILED);
        }

		// At least one value byte must follow the three header bytes.
		if (responseBytes.length < 4)
        {
            if (_logger.isLoggable(Level.WARNING))
            	_logger.log(Level.WARNING,"CommProviderIPMI." + METHOD + "(): No data returned.");
			if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
			return new AmeRegisterValue(AmeStatus.FAILED);
        }
		
		// The register value is everything after the three header bytes; a 4-byte reply gives a
		// 1-byte value.
		byte[] byteValue = new byte[responseBytes.length - 3];
		for (int i=0; i<byteValue.length; i++) byteValue[i] = responseBytes[i+3];

     	if (_logger.isLoggable(Level.FINEST)) {
			_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
		}

		return new AmeRegisterValue(byteValue);
    }


}
