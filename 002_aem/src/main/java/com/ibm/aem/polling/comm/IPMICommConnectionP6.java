/*
 * Sends IPMI requests to a server by wrapping each one in a CIM method call made through a CIM
 * client that is looked up by the server's moid. sendRequest frames the request as a hex string
 * with two checksums. sendRequestInternal then calls connectIfNeeded, which finds the client and
 * asks the subclass's initializeConnection to fill the cached CIM paths, invokes
 * SendPassThruIPMICmd, and decodes the hex reply into an IPMIResponse. The same cached connection
 * serves GetMetricValuesSinceTimestamp for power metrics. refreshConnectionType uses the resource
 * caching service to track whether the server has come under or left HMC control. closeConnection
 * and refreshConnectionType reset the connection fields together, and a static trace file records
 * traffic when FINEST logging is on.
 */
package com.ibm.aem.polling.comm;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.polling.Activator;
import com.ibm.aem.polling.PollingQueueElement;
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.RelationshipFilter;
import com.ibm.sysmgmt.resource.collection.RelationshipFilterClause;
import com.ibm.sysmgmt.resource.collection.ResourceFilter;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgt.lib.comm.SPCommClient;
import com.ibm.sysmgt.lib.comm.ipmi.IPMIRequest;
import com.ibm.sysmgt.lib.comm.ipmi.IPMIResponse;
import com.ibm.sysmgt.lib.exception.CmdFailedException;
import com.ibm.sysmgt.lib.exception.CommConnectionException;
import com.ibm.sysmgt.lib.exception.SPException;
import com.ibm.usmi.client.cim.IUsmiCimClient;
import com.ibm.usmi.client.cim.IUsmiCimClientFactory;
import com.tivoli.twg.engine.TWGObject;
import com.tivoli.twg.libs.DataValue;
import com.tivoli.twg.libs.TWGEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.cim.CIMArgument;
import javax.cim.CIMDataType;
import javax.cim.CIMDateTimeInterval;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.wbem.CloseableIterator;
import javax.wbem.WBEMException;

/**
 *
 * This is an abstract class for getting an IPMI connection to POWER6 server
 * either via Hardware Management Console (HMC) or via Flexible Service Processor (FSP).
 *
 * It uses Common Information Model (CIM) in order to communicate with Hardware to get data.
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public abstract class IPMICommConnectionP6 implements IPMICommConnectionI
{
	/**
	 * Shared by all instances and the nested PlatformObject; most log calls first check
	 * isLoggable, so message strings are built only when that level is enabled.
	 */
	protected static final Logger _logger = Logger.getLogger("com.ibm.aem.polling");

    /**
     * Service handles start null and are filled lazily by getDbService, getRcService and
     * getCimFactoryService on first use; code in this class reads them only through those getters.
     */
    protected AemDBServiceI _dbService;
    protected ResourceCachingService _rcService;
    protected IUsmiCimClientFactory _cimFactoryService;

	/**
	 * This is a helper class for calling methods on a "TWGObject" through reflection.
	 */
    protected static class PlatformObject {
		/**
		 * Each Method is looked up once in the constructor. A failed lookup leaves that field
		 * null, and the matching getter then fails when it invokes it and returns null.
		 */
		private TWGObject _twgObj;
		private Method getObjectIDM;
		private Method getMachineTypeModelM;
		private Method getSerialNumberM;
		private Method getAttributeValueM;
		private Method getUsernameM;
		private Method getPasswordM;
		
		/**
		 * Looks up six methods on the runtime class of twgObj, five with no arguments and
		 * getAttributeValue taking String and Locale. Each lookup failure is only logged, so a
		 * missing method never makes construction throw; twgObj itself must be non-null, since
		 * getClass is called on it.
		 */
		public PlatformObject(TWGObject twgObj) {
			_twgObj = twgObj;
		
			Class twgClass = _twgObj.getClass();
			
			try {
				getObjectIDM = twgClass.getMethod("getObjectID");
			} catch (Exception e) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Could not get getObjectID method from managed object.");
				}
			}
			
			try {
		        getMachineTypeModelM = twgClass.getMethod("getMachineTypeModel");
			} catch (Exception e) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Could not get getMachineTypeModel method from managed object.");
				}
			}

			try {
		        getSerialNumberM = twgClass.getMethod("getSerialNumber");
			} catch (Exception e) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Could not get getSerialNumber method from managed object.");
				}
			}
				
			try {
		        getAttributeValueM = twgClass.getMethod("getAttributeValue", new Class[] {String.class, Locale.class});
			} catch (Exception e) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Could not get getSerialNumber method from managed object.");
				}
			}

			try {
		        getUsernameM = twgClass.getMethod("getUsername");
			} catch (Exception e) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Could not get getUsername method from managed object.");
				}
			}

			try {
		        getPasswordM = twgClass.getMethod("getPassword");
			} catch (Exception e) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Could not get getPassword method from managed object.");
				}
			}
		
		}
		
		/**
		 * These type tests compare only the simple class name, so a class of that name in any
		 * package matches, while a subclass with a different name does not.
		 */
		public boolean isPhysicalPlatform() {
			return _twgObj.getClass().getSimpleName().equals("PhysicalPlatform");
		}

		public boolean isLogicalPlatform() {
			return _twgObj.getClass().getSimpleName().equals("LogicalPlatform");
		}

		public boolean isHMCManagedObject() {
			return _twgObj.getClass().getSimpleName().equals("HMCManagedObject");
		}
		
		// getObjectID
		public Long getObjectID() {
			Long objID = null;
			
			try {
				objID = (Long)getObjectIDM.invoke(_twgObj);
			} catch (Exception e) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Could not invoke getObjectID method on managed object.");
				}
			}
			
			return objID;
		}
		
		// getMachineTypeModel
		public String getMachineTypeModel() {
			String mtm = null;
			
			try {
				mtm = (String)getMachineTypeModelM.invoke(_twgObj);
			} catch (Exception e) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Could not invoke getMachineTypeModel method on managed object.");
				}
			}
			
			return mtm;
		}
		
		// getSerialNumber
		public String getSerialNumber() {
			String serNum = null;
			
			try {
				serNum = (String)getSerialNumberM.invoke(_twgObj);
			} catch (Exception e) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Could not invoke getSerialNumber method on managed object.");
				}
			}
			
			return serNum;
		}

		// getAttributeValue
		public DataValue getAttributeValue(String attribute, Locale loc) {
			DataValue dataVal = null;
			
			try {
				dataVal = (DataValue)getAttributeValueM.invoke(_twgObj, attribute, loc);
			} catch (Exception e) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Could not invoke getAttributeValue method on managed object.");
				}
			}
			
			return dataVal;
		}
		
		// getUsername
		public String getUsername() {
			String username = null;

			try {
				username = (String)getUsernameM.invoke(_twgObj);
			} catch (Exception e) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Could not invoke getUsername method on managed object.");
				}
			}

			return username;
		}
		
		// getPassword
		public char[] getPassword() {
			char[] password =  null;

			try {
				password = (char[])getPasswordM.invoke(_twgObj);
			} catch (Exception e) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Could not invoke getPassword method on managed object.");
				}
			}

			return password;
		}
		
    }
	
	// The account moid (TWG internal ID) for this server
    protected long                    serverMoid         = -1L;
    /**
     * In the code here, the machine type, model and serial feed only the text built by getName.
     */
    protected String                  serverMachType     = null;
    protected String                  serverModel        = null;
    protected String                  serverSerial       = null;
    protected EnergyManagedResource.ConnectionType 
			                        serverConnType     = EnergyManagedResource.ConnectionType.UNKNOWN;
    /**
     * Computed once by getName and then cached, so later changes to the identity fields never show
     * up in the name.
     */
    protected String                  _name              = null;
	
    /**
     * Example: machine type MT, model M1, serial S1 and moid 42 give "MT M1 S1 moid = 42"; a null
     * field appears as the text null.
     */
    public String getName() {
        if (null == _name) {
            _name = serverMachType + " " + serverModel + " " + serverSerial + " moid = " + serverMoid;
        }
        return _name;
    }	
	
    /**
     * cimClient, hwcp, cecObjPath, cecName and ipmiPassThruServiceObjPath form one connection
     * state. closeConnection and refreshConnectionType clear all five together, and
     * connectIfNeeded clears the others whenever cimClient is null.
     */
    protected IUsmiCimClient cimClient=null;    
    
    protected CIMObjectPath  cecObjPath=null;  
    
    /**
     * Target of the SendPassThruIPMICmd invocation. When it is null, sendRequestInternal treats
     * the call as failed with the code -9999.
     */
    protected CIMObjectPath ipmiPassThruServiceObjPath=null;
    
    /**
     * The two metric fields are not cleared by closeConnection or refreshConnectionType. They
     * decide isIOPowerCapable, and the service path also decides whether sendMetricServiceRequest
     * can make its call.
     */
    protected CIMObjectPath powerMetricServiceObjPath=null;
    protected CIMInstance inputPowerMetricObjPath=null;

    protected String cecName=null;
    
    /**
     * This class checks only whether it is null: connectIfNeeded treats a null hwcp as an
     * incomplete connection.
     */
    protected CIMInstance hwcp=null;

	// Generated UUID for the CEC
    protected byte[] cecUUID = null;
	// Save serial number so we can use it to compare against
    protected String serialNumber = null;

    /**
     * One writer shared by every instance. It is opened by the first constructor that runs with
     * FINEST enabled, is never reset to null, and is written only through the synchronized
     * writeToLogFile.
     */
    private static FileWriter logFile = null;

    /**
     * Looks up a client using the moid in decimal as the endpoint key. If the factory returns null
     * or throws, any cimClient already held is kept, so callers must recheck cimClient afterwards,
     * as connectIfNeeded does.
     */
    protected void findConnection() {
        IUsmiCimClient tempClient = null;
        
        try {
			tempClient = getCimFactoryService().getClientByEndpoint(Long.toString(this.serverMoid));
            if (tempClient != null) {
                cimClient = tempClient;
            }
        } catch (Exception e) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "IPMICommConnectionP6.findConnection(): Exception getting CIM client for Server endpoint", e);
            }
        }
    }
    
    /**
     * connectIfNeeded calls this when hwcp, cecObjPath or ipmiPassThruServiceObjPath is null,
     * ignores the returned flag, and judges success only by rechecking those three fields;
     * sendRequestInternal further requires cecName to be non-empty.
     */
    protected abstract boolean initializeConnection();
    
    /**
     * Only stores the server identity; no CIM connection is opened here, because the first
     * connectIfNeeded does that.
     */
    IPMICommConnectionP6(long srvMoid, String srvMachType, String srvModel, String srvSerial, EnergyManagedResource.ConnectionType srvConnType) {
        if (_logger.isLoggable(Level.FINEST))
            _logger.log(Level.FINEST, "IPMICommConnectionP6.CTOR(): Entering CTOR, moid = " + srvMoid);

        this.serverMoid = srvMoid;     
        this.serverMachType = srvMachType;
        this.serverModel = srvModel;
        this.serverSerial = srvSerial;
        this.serverConnType = srvConnType;
		// The trace file is opened at most once, and only if FINEST is on when an instance is
		// built. If FINEST is enabled later, logFile stays null and writeToLogFile only logs what
		// it would have written.
		if (_logger.isLoggable(Level.FINEST) && logFile == null) {
			// open log file for writing ipmi traffic
			String fileName = TWGEnvironment.getLogDirectory() + File.separator + "FSP_IPMICommands.txt";
		    File file = new File(fileName);
		    // Any earlier trace file is deleted, so the file starts with a fresh header.
		    if (file.exists()) {
		        file.delete();
		    }
		    try {
				logFile = new FileWriter(file);
				logFile.write("FSP IPMI MESSAGES:\n");
				logFile.flush();
				_logger.log(Level.FINEST, "IPMICommConnectionP6.CTOR(): Just wrote to the log file at: " + file.getAbsolutePath());
			
		    } catch (IOException iox) {
		        _logger.log(Level.FINEST, "IPMICommConnectionP6.CTOR(): Error starting FSP IPMI Log File: Exception: " + iox);
		    }
		}
	}

    // convert string UUID to byte array
    protected static byte[] getUUIDBytes(String strUUID) {
        // Each pair of hex digits becomes one byte. For a 32-character string starting "00FF",
        // byte 0 is 0 and byte 1 is Integer.decode("0xFF") = 255, whose byteValue is -1. A null
        // string, any other length, or a non-hex pair returns null.
        byte uuid[] = null;

        try {
            if (strUUID == null || strUUID.length() != 32) // UUID must be 32 characters
                return null;
                
            uuid = new byte[16];
            for (int i = 0; i < 16; i++) {
                String strVal = "0x" + strUUID.substring(i*2, (i*2)+2);
                uuid[i] = Integer.decode(strVal).byteValue();
            }
        } catch (Exception e) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "IPMICommConnectionP6.getUUIDBytes(): exception getting UUID: " + e);
            }
            return null;
        }
        return uuid;
    }

	/**
	 * Generate a UUID from a given String.  A serial number shorter than 8 characters
	 * is padded with 1s; random bytes are used if serialNumber is null or can't be encoded.
	 * 
	 * @param serialNumber
	 *            The serial number.
	 * @return The UUID.
	 */
	protected static byte[] generateUUID(String serialNumber) {
        // The result is 16 bytes: 8 taken from the serial number, or random bytes, followed by 8
        // bytes from the current time.
        byte serNumBytes[] = null;
        if (serialNumber != null) { 
            try {
                // use serial number for first 8 bytes
                serNumBytes = serialNumber.getBytes("US-ASCII");
                // Example: serial "ABC" gives ASCII bytes 0x41 0x42 0x43 followed by five padding
                // bytes of 1. A serial longer than 8 bytes keeps only its first 8, since only
                // indexes 0 to 7 are copied below.
                if (serNumBytes.length < 8) {
                    byte tempSerNumBytes[] = new byte[8];
                    int index = 0;
                    for (index=0; index<serNumBytes.length; index++ ) {
                        tempSerNumBytes[index] = serNumBytes[index];
                    }
                    for (; index<8; index++ ) {
                        tempSerNumBytes[index] = 1;
                    }
                    serNumBytes = tempSerNumBytes;
                }           
            } catch (Exception e) {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, "IPMICommConnectionP6.generateUUID(): exception generating serial number bytes: " + e);
                }
            }
        }
        
        // Also reached when encoding threw, because serNumBytes then stays null.
        if (serNumBytes == null) {
            // if can't use serial number, generate random bytes
            Random randomNumGen = new Random();      
            serNumBytes = new byte[8];
            randomNumGen.nextBytes(serNumBytes);
        }
                        
        byte[] theUUID = new byte[16];
        for (int i=0; i<8; i++) {
            theUUID[i] = serNumBytes[i];
        }            
        
        // use current time for last 8 bytes
        long currTime = System.currentTimeMillis();
        // Bytes 8 to 15 hold currTime with the least significant byte first. For currTime 0x0102,
        // byte 8 is 0x02, byte 9 is 0x01 and the rest are 0. Two calls in the same millisecond
        // with the same serial therefore give equal results.
        for (int i=0; i<8; i++) {
            theUUID[i+8] = (byte)((currTime >> (8*i)) & 0x00FF);
        }            
        
        if (_logger.isLoggable(Level.FINER)) {
            _logger.log(Level.FINER, "IPMICommConnectionP6.generateUUID(): currTime = " + currTime + ", uuid = " + getByteString(theUUID));
        }

        return theUUID;
    }	

    /**
     * True only once both the metric service path and the input power metric instance have been
     * set on this object.
     */
    public boolean isIOPowerCapable() {	
        return (powerMetricServiceObjPath != null) && (inputPowerMetricObjPath != null);
    }

    /**
     * Frames req with getIPMIRequestString, sends it through sendRequestInternal, and decodes the
     * hex reply. At FINEST it writes the request, the full frame and the response to both the
     * logger and the shared trace file.
     */
    @Override
    public IPMIResponse sendRequest(IPMIRequest req) throws SPException {
        if (_logger.isLoggable(Level.FINEST)) {
            int dataLen = req.getDataLength();
            byte request[] = new byte[dataLen];
            // The request data is copied out only for tracing; the frame actually sent is built
            // separately by getIPMIRequestString.
            req.fillInData(request, 0);
            
            writeToLogFile("\nsend to moid " + this.serverMoid 
                           + ": netFn=" + getPrintableByte(req.getNetFn(), 10)
                           + ", LUN=" + getPrintableByte(req.getLUN(), 10)
                           + ", cmd=" + getPrintableByte(req.getCmd(), 10)
                           + ", reqData=" + getByteString(request)
                           + "\n");

            _logger.log(Level.FINEST, "IPMICommConnectionP6.sendRequest(): Entering: moid " + this.serverMoid 
                        + ": netFn=" + getPrintableByte(req.getNetFn(), 10)
                        + ", LUN=" + getPrintableByte(req.getLUN(), 10)
                        + ", cmd=" + getPrintableByte(req.getCmd(), 10)
                        + ", reqData=" + getByteString(request));
        }
        
        String ipmiReqStr = IPMICommConnectionP6.getIPMIRequestString(req);  
        if (_logger.isLoggable(Level.FINEST)) {
			String fullRequestLogData = new Date().toString() + ": Full IPMI Request(" + this.serverMoid + "): " + ipmiReqStr + "\n";
            writeToLogFile(fullRequestLogData);
        }

        IPMIResponse ipmiResponse = null;
        
        // May throw CommConnectionException or CmdFailedException from the connect and CIM steps.
        // A null return means there was no usable output argument.
        byte[] ipmiResponseBytes = sendRequestInternal(ipmiReqStr);
        if (ipmiResponseBytes != null) {
            ipmiResponse = IPMICommConnectionP6.createIPMIResponse(ipmiResponseBytes);
        }
        // A missing output and a reply shorter than 8 bytes both end here as CmdFailedException. A
        // non-zero IPMI completion code is not an error at this level and is handed back to the
        // caller.
        if (ipmiResponse == null) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "IPMICommConnectionP6.sendRequest(): SendPassThruIPMICmd call succeeded, but we couldn't get the response");
            }
            throw new CmdFailedException("SendPassThruIPMICmd call succeeded, but we couldn't get the response");
        }
        
        if (_logger.isLoggable(Level.FINEST)) {
            byte[] response = ipmiResponse.getResponseData();
            _logger.log(Level.FINEST, "IPMICommConnectionP6.sendRequest(): Exiting: moid " + this.serverMoid 
                        + ": completionCode=" + getPrintableByte(ipmiResponse.getCompletionCode(), 10) 
                        + ", respData=" + getByteString(response));

            String responseLogData = "IPMI Response(" + this.serverMoid + "): completionCode=" + getPrintableByte(ipmiResponse.getCompletionCode(), 10) 
				+ ", respData=" + getByteString(response) + "\n";
            writeToLogFile(responseLogData);
           	responseLogData = new Date().toString() + ": Full IPMI Response(" + this.serverMoid + "): " +
				getByteString(ipmiResponseBytes) + "\n";
            writeToLogFile(responseLogData);
        }
        
        return ipmiResponse;
    }

	/**
	 * Static and synchronized because all instances share one FileWriter. Each write is flushed so
	 * the file stays current, and write errors are only logged at FINEST.
	 */
	private static synchronized void writeToLogFile(String logData) {
    	try {			
			if (logFile == null) {
        		if (_logger.isLoggable(Level.FINEST)) {
            		_logger.log(Level.FINEST, "IPMICommConnectionP6.writeToLogFile(): logFile is null, logData = " + logData);
				}
			} else {
				logFile.write(logData);
        		logFile.flush();
			}
		} catch (Exception e) {
    		_logger.log(Level.FINEST, "IPMICommConnectionP6.writeToLogFile(): Exception writing: " + logData + ", e = " + e);        		
		}   
    }
    
    /**
     * Reads the byte as unsigned: -1 becomes 255, printed "0xFF" when radix is 16 and "255" for
     * any other radix, since every non-16 radix falls through to decimal.
     */
    private static String getPrintableByte(byte theByte, int radix) {
    
        int value = theByte;
        if (theByte < 0) {
            value = theByte + 256;
        }
        
        if (radix == 16) {
        	return "0x" + Integer.toHexString(value).toUpperCase();
		}
		
		return new Integer(value).toString();
    }

    /**
     * Example: {0x0A, -1} gives "[ 0A FF ]" and an empty array gives "[ ]"; null gives the same "[
     * ]" text.
     */
    protected static String getByteString(byte[] data) {
        
        if (data == null) {
            return "[ ]";
        }
        
        int dataLen = data.length;
        StringBuffer retVal = new StringBuffer();
        retVal.append("[ ");
        for (int i=0; i<dataLen; i++) {
        
            int value = data[i];
            if (data[i] < 0) {
                value = data[i] + 256;
            }
            
            String hexValue = Integer.toHexString(value).toUpperCase();
            if (hexValue.length() < 2) {//pad out the leading 0
                hexValue = "0" + hexValue;
            }
            
            retVal.append(hexValue);
            retVal.append(" ");
        }
        retVal.append("]");
        return retVal.toString();
    }


    /**
     * Builds a frame of 6 header bytes, then the request data, then one checksum byte: target,
     * netFn/LUN, header checksum, source, sequence/LUN, cmd. Example: netFn 0, LUN 0, cmd 1 with
     * no data gives 20 00 E0 83 02 01 7A, sent as "2000E08302017A".
     */
    private static String getIPMIRequestString(IPMIRequest req) {
        int reqDataLen = req.getDataLength();
        byte requestArray[] = new byte[6+reqDataLen+1];                      
                
        requestArray[0] = 0x20; //dest address (override to 0x20)

        byte rspLUN = req.getLUN();                  
        rspLUN &= 0x03;  // mask out everything except the LUN
        // netFn fills the upper six bits and the LUN the lower two: netFn 0x06 with LUN 0 gives
        // 0x18.
        int val = (((req.getNetFn() << 2) | rspLUN)); //(netfn<<2) | lun
        requestArray[1] = (byte)(val & 0xFF);

        // The third argument of calculateChecksum is a count, so 2 covers bytes 0 and 1; bytes 0
        // to 2 then sum to 0 modulo 256, e.g. 0x20 + 0x00 + 0xE0 = 0x100.
        requestArray[2] = (byte)(calculateChecksum(requestArray, 0, 2) & 0xFF); // checksum of bytes 0 to 1

        requestArray[3] = (byte)0x83;   // source (override to 0x83)    
        // The sequence number is fixed at 0 and the requester LUN at 2, so byte 4 is always 0x02.
        int rqSeq = 0;
        byte reqLUN = (byte)0x02;
        reqLUN &= 0x03;

        val = (((rqSeq << 2) | reqLUN)); //(seq<<2) | slaveLUN
        requestArray[4] = (byte)(val & 0xFF);

        requestArray[5] = req.getCmd();  // cmd        

        // fillInData must write exactly getDataLength bytes, because the slot right after them
        // holds the second checksum, which covers bytes 3 through the last data byte.
        req.fillInData(requestArray, 6); //fill in req data starting at index 6

        // checksum of bytes 3 through the end of the request data
        requestArray[6+reqDataLen] = (byte)(calculateChecksum(requestArray, 3, 3 + reqDataLen) & 0xFF);

        return convertByteArrayToString(requestArray);
    }   
    
    // converts each byte to two upper-case hex digits
    private static String convertByteArrayToString(byte[] requestArray) {
        
        // The capacity is only a size hint. The output is exactly two upper-case hex characters
        // per byte, e.g. {0x20, -1} gives "20FF".
        StringBuffer retVal = new StringBuffer(((requestArray.length + 1) * 2));
        
        for (int i=0; i<requestArray.length; i++) {
            String digits = convertByteToHexStr(requestArray[i]);
            retVal.append(digits);
        }
        
        return retVal.toString();
    }

    private static String convertByteToHexStr(byte b) {
        // Adding 256 maps negative bytes to 128-255, so toHexString never produces the eight-digit
        // form of a negative int.
        int value = b;
        if (b < 0) {
            value = b + 256;
        }
        
        String hexValue = Integer.toHexString(value).toUpperCase();
        if (hexValue.length() < 2) { //pad out the leading 0
            hexValue = "0" + hexValue;
        }
        
        return hexValue;
    }

    protected static byte[] convertCIMStringToBytes(String responseStr) {
        byte retVal[] = null;
        
        // Expects an even-length string of hex digit pairs. Example: "8F01" parses 143, which
        // folds to -113, and then 1. A non-hex pair makes parseShort throw NumberFormatException,
        // which is not caught here, and a null string fails on length().
        retVal = new byte[(responseStr.length()/2)];
        for (int i=0; i<responseStr.length(); i+=2) {
            short val = Short.parseShort(responseStr.substring(i,i+2), 16);
            //This is a signed byte in Java, 2's complement, so values > 127 fold to negative numbers
            if (val >= 128) {
                val -= 256;
            }
            retVal[i/2] = (byte) val;
        }
        
        return retVal;
    }

    private static IPMIResponse createIPMIResponse(byte[] ipmiResponseBytes) {
        // A reply must have at least the 7 header bytes plus the trailing checksum; anything
        // shorter returns null.
        if ((ipmiResponseBytes == null) || (ipmiResponseBytes.length < 8)) {
            return null;
        }
    
        //first byte is the response address
        byte rsAddr = ipmiResponseBytes[0];
        byte mungedNetFNLun = ipmiResponseBytes[1];
        //2 is the checksum
        //3 is our req address and ignored
        //4 is the client id and ignored
        byte cmd = ipmiResponseBytes[5];
        byte completionCode = ipmiResponseBytes[6];
        // Example: a 10-byte reply gives 2 data bytes taken from indexes 7 and 8, and index 9 is
        // dropped as the checksum; an 8-byte reply gives empty data.
        int respLen = ipmiResponseBytes.length - 7 - 1; // minus first 7 items and then last item (checksum)
        byte respData[] = new byte[respLen];
        System.arraycopy(ipmiResponseBytes, 7, respData, 0, respLen);
        IPMIResponse response = IPMIResponse.getInstance(rsAddr, mungedNetFNLun, cmd, completionCode, respData, 0, respLen);
        
        return response;
    }

    /**
     * Sends each request in turn and does not stop at a failure. A failed slot gets a null
     * response and its exception stored at the same index in exc, which must therefore be at least
     * as long as req. Slots that succeed leave exc untouched.
     */
    public IPMIResponse[] sendRequest(IPMIRequest[] req, SPException[] exc) {
        IPMIResponse[] response = new IPMIResponse[req.length];
        for (int i = 0; i< req.length; i++ ) {
            try {
                response[i] = sendRequest(req[i]);
            } catch (SPException spExc) {
                response[i] = null;
                exc[i] = spExc;
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, "IPMICommConnectionP6.sendRequest(): exception on request " + i + ", exc: " + spExc);
                }
            }
        }
        return response;
    }

    /**
     * Keep-alive is not supported here: the setter ignores its argument and the getter always
     * reports false.
     */
    public void setKeepAliveEnabled(boolean _bKeepAlive) {
    }
    
    public boolean getKeepAliveEnabled() {
        return false;
    }
    
    /**
     * logon and logoff open and close no session; the CIM connection is handled by connectIfNeeded
     * and closeConnection instead.
     */
    public void logon() throws SPException {
    }

    public void logoff() throws SPException {
    }

    /**
     * Every instance reports the same fixed family code.
     */
    public byte getManagementHardwareFamily() {
        return 0x0A;
    }

    /**
     * Clients are not tracked. The method only logs at FINE, appending the text of a newly built
     * Exception, and always returns true.
     */
    public boolean addClient(SPCommClient _client) {
        Exception e = new Exception("Fake exception generated to get call stack");
        if (_logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "IPMICommConnectionP6.addClient(): SOMEONE IS CALLING THIS, NEED TO FIND OUT WHO AND WHY (this is a no-op)" + e);
        }
        return true;
    }
    
    /**
     * Like addClient, this tracks nothing and always returns true.
     */
    public boolean removeClient(SPCommClient _client) {
        Exception e = new Exception("Fake exception generated to get call stack");
        if (_logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "IPMICommConnectionP6.removeClient(): SOMEONE IS CALLING THIS, NEED TO FIND OUT WHO AND WHY (this is a no-op)" + e);
        }
        return true;
    }
    
    /**
     * Tracks nothing and always returns a one-element array holding 0.
     */
    public int[] getConnectionStack() {
        Exception e = new Exception("Fake exception generated to get call stack");
        if (_logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "IPMICommConnectionP6.getConnectionStack(): SOMEONE IS CALLING THIS, NEED TO FIND OUT WHO AND WHY (this is a no-op)" + e);
        }
        return new int[] {0};
    }
    
    /**
     * Reads VendorEquipmentType, Model and SerialNumber from the first CIM_PhysicalPackage
     * associated with the CEC. If there is none, it splits the CEC's MTMS property instead. Keys
     * whose source is missing are simply absent from the result, which is never null.
     */
    protected Properties getPhysicalPackageProperties(IUsmiCimClient cimClient, CIMInstance cec) {
		
		CloseableIterator cIter = null;
        Properties props = new Properties();
        
        try {
            // A WBEMException is logged only at FINER and leaves cIter null, which sends control
            // to the MTMS branch.
            cIter = getAssociatedInstances(cimClient, cec.getObjectPath(), "CIM_ComputerSystemPackage", "CIM_PhysicalPackage");
		} catch (WBEMException wbeme) {
		    if (_logger.isLoggable(Level.FINER)) {
		        _logger.log(Level.FINER, "IPMICommConnectionP6.getPhysicalPackageProperties(): WBEM exception getting associators for cec");
		    }
		}
            
        CIMProperty prop = null;

        if (cIter != null && cIter.hasNext()) {
            CIMInstance physPkg = (CIMInstance)cIter.next();
            // The enumeration is closed as soon as the first package has been read, so any further
            // packages are ignored.
            closeCIMEnumeration(cIter);
            
            if (physPkg != null) {
                prop = physPkg.getProperty("VendorEquipmentType");
                if (prop != null) {
                    props.put("VendorEquipmentType", prop.getValue().toString());
                }
                
                prop = physPkg.getProperty("Model");
                if (prop != null) {
                    props.put("Model", prop.getValue().toString());
                }
                
                prop = physPkg.getProperty("SerialNumber");
                if (prop != null) {
                    props.put("SerialNumber", prop.getValue().toString());
                }
			}
			
		} else {
		    if (_logger.isLoggable(Level.FINER)) {
		        _logger.log(Level.FINER, "IPMICommConnectionP6.getPhysicalPackageProperties(): No associated phys package.  Querying MTMS.");
		    }
			// what do we do if we don't have a phys package? look at MTMS
			prop = cec.getProperty("MTMS");
			if (prop != null) {
				String mtms = prop.getValue().toString(); // MTMS = type.model.serial
                // Example: "AAAA.BBB.CCCCCCC" yields type AAAA, model BBB and serial CCCCCCC. Any
                // split that does not give exactly three parts leaves props empty.
                String[] physArray = mtms.split("\\.");
                if (physArray.length == 3) {
                    props.put("VendorEquipmentType", physArray[0]);
                    props.put("Model", physArray[1]);
                    props.put("SerialNumber", physArray[2]);
                }
			}
		}
		
		return props;
    }
    
    /**
     * Public form of the probe. It passes false, so no close-and-retry happens through this entry
     * point.
     */
    @Override
    public boolean testConnection() {
        return testConnection(false);
    }
    
    /**
     * Checks HMC control first, because a change there clears the connection fields; then it
     * connects if needed and sends one probe request. Success needs no exception, completion code
     * 0 and a response longer than zero bytes.
     */
    private boolean testConnection(boolean resetConnectionIfNeeded) {
        this.refreshConnectionType();
        boolean connected = connectIfNeeded();
        
        if (connected == false) {
            return false;
        }
        
        boolean success = true;
        // The framed form of this probe is "2000E08302017A", as traced in getIPMIRequestString.
        IPMIRequest req = new IPMIRequest((byte) 0x00 /*netFn*/, (byte) 0x00 /*LUN */, (byte) 0x01 /*cmd */);
        try {
            IPMIResponse ipmiResponse = this.sendRequest(req);//throws SPException
            if (ipmiResponse.getCompletionCode() != 0) {
                success = false;
                
                if (_logger.isLoggable(Level.FINER)) {
                    _logger.log(Level.FINER, "IPMICommConnectionP6.testConnection(): Completion code = " + Util.byteToHexString(ipmiResponse.getCompletionCode()) + " for " + this.getName());
                }
            } else {
                if (ipmiResponse.getResponseLength() <= 0) {
                    if (_logger.isLoggable(Level.FINER)) {
                        _logger.log(Level.FINER, "IPMICommConnectionP6.testConnection(): Response length <= 0  for " + this.getName());
                    }
                    success = false;
                }    
            }
        } catch (Exception e) {
            success = false;
            if (_logger.isLoggable(Level.FINER)) {
                _logger.log(Level.FINER, "IPMICommConnectionP6.testConnection() for " + this.getName() + " Exception", e);
            }
        }
        
        // Retries at most once: the nested call passes false, so the recursion cannot go deeper
        // than one level.
        if ((success == false) && (resetConnectionIfNeeded == true)) {
            closeConnection();
            success = testConnection(false);
        }
        
        return success;
    }

    /**
     * Reuses a live client, or clears the cached CIM paths and looks up a new client. It then has
     * the subclass fill any missing path. It returns true only when cimClient, hwcp, cecObjPath
     * and ipmiPassThruServiceObjPath are all set; cecName is checked later, by
     * sendRequestInternal.
     */
    protected boolean connectIfNeeded() {
        boolean success = true;
        if (cimClient == null) {
            hwcp      = null;
            cecObjPath = null;
            cecName    = null;
            ipmiPassThruServiceObjPath=null;

			findConnection();

			if (cimClient == null) {
                if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO, "IPMICommConnectionP6.connectIfNeeded(): cimClient is null for " + this.getName());
                }

				return false;
			}
        }
        if ((hwcp == null) || (cecObjPath == null) || (ipmiPassThruServiceObjPath == null)) {
            initializeConnection();    
            if ((hwcp == null) || (cecObjPath == null) || (ipmiPassThruServiceObjPath == null)) {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, "IPMICommConnectionP6.connectIfNeeded: hwcp is " + hwcp + ", cecObjPath = " + cecObjPath + " for " + this.getName());
                }
                success = false;
            }
        }
        
        return success;
    }
    
    /**
     * Needs a complete connection and a non-empty cecName; each failure is thrown as
     * CommConnectionException or CmdFailedException rather than returned.
     */
    protected byte[] sendRequestInternal(String ipmiRequestString) 
        throws CommConnectionException, CmdFailedException {
        
        boolean connected = connectIfNeeded();
        
        if (connected == false) {
            if (_logger.isLoggable(Level.WARNING))
                _logger.log(Level.WARNING, "IPMICommConnectionP6.sendRequestInternal(): Connection Failed");
            throw new CommConnectionException("sendRequestInternal failed, cecName is null");
        }
        
        if (cecName == null || cecName.length() == 0) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "IPMICommConnectionP6.sendRequestInternal(): Failed, cecName = " + cecName);
		    }
            throw new CmdFailedException("sendRequest failed, cecName is null");
        }

        // The CIM method receives the CEC name as sys and the framed hex frame as command.
        CIMArgument[] inargs = { new CIMArgument("sys", CIMDataType.STRING_T,      this.cecName), 
                                 new CIMArgument("command",CIMDataType.STRING_T,   ipmiRequestString) };


        CIMArgument[] outargs = new CIMArgument[1];        
        Object rc=null;

       	try {     
            if (this.ipmiPassThruServiceObjPath != null) {
                rc = cimClient.invokeMethod(ipmiPassThruServiceObjPath,  "SendPassThruIPMICmd",
                                            inargs, outargs);
            }
        } catch (WBEMException wbeme) {
            if (_logger.isLoggable(Level.WARNING)) {
    		    _logger.log(Level.WARNING, "IPMICommConnectionP6.sendRequest(): WBEM exception thrown from SendPassThruIPMICmd: " + wbeme);
		    }
            throw new CommConnectionException(wbeme.getMessage());
        }
        
        int retCode = 0;
        if (this.ipmiPassThruServiceObjPath != null) {
            // The CIM return value must be a Number. A missing pass-through path maps to -9999, so
            // it fails below as CmdFailedException.
            retCode = ((Number)rc).intValue();
        } else {
            retCode = -9999;
        }
        if (retCode != 0) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "IPMICommConnectionP6.sendRequest(): CIM Method call failed, rc = " + rc);
            }
            // Code 2 becomes CommConnectionException and every other non-zero code becomes
            // CmdFailedException, which lets callers tell a lost link from a failed command.
            if (retCode == 2) {
                throw new CommConnectionException("FSP for cec " + this.cecName + " is offline, rc = 2");
			} else {
                throw new CmdFailedException("Call to SendPassThruIPMICmd for FSP on cec " + this.cecName + " failed, rc = " + rc);
			}        
        }
    
        byte ipmiResponseBytes[] = null;
        if (outargs != null && outargs.length >= 1) {
            CIMArgument cimResp = outargs[0];
            if ((cimResp != null) && (cimResp.getValue() != null)) {
                // Only an output whose data type code is 8 is decoded. Any other output leaves the
                // result null, which sendRequest then turns into CmdFailedException.
                if (cimResp.getDataType().getType() == 8) {
                    ipmiResponseBytes = convertCIMStringToBytes(cimResp.getValue().toString());
                }
            }
        }
 
        return ipmiResponseBytes;                          
    }

    /**
     * Asks the power metric service for values of metricDef recorded since datetime.
     * connectIfNeeded does not set up powerMetricServiceObjPath, so when that path is null this
     * ends in CmdFailedException with code -9999.
     */
    public CIMInstance[] sendMetricServiceRequest(CIMInstance metricDef, String datetime) throws SPException {
        
        boolean connected = connectIfNeeded();
        
        if (connected == false) {
            if (_logger.isLoggable(Level.WARNING))
                _logger.log(Level.WARNING, "IPMICommConnectionP6.sendMetricServiceRequest(): Connection Failed");
            throw new CommConnectionException("sendMetricServiceRequest failed, connection failed");
        }

        // datetime must be text that CIMDateTimeInterval accepts; otherwise its constructor throws
        // IllegalArgumentException, which the WBEMException handler below does not catch.
        CIMArgument[] inargs = { new CIMArgument("MetricType", CIMDataType.OBJECT_T, metricDef),
                                 new CIMArgument("TimeStamp",  CIMDataType.DATETIME_T,
                                                 new CIMDateTimeInterval(datetime)) };

        CIMArgument[] outargs = new CIMArgument[1];        
        Object rc=null;


       	try {     
            if (this.powerMetricServiceObjPath != null) {
                rc = cimClient.invokeMethod( powerMetricServiceObjPath, 
                                             "GetMetricValuesSinceTimestamp",                                              
                                             inargs, outargs);
            }
        } catch (WBEMException wbeme) {
            if (_logger.isLoggable(Level.WARNING)) {
    		    _logger.log(Level.WARNING, "IPMICommConnectionP6.sendMetricServiceRequest(): WBEM exception thrown from GetMetricValuesSinceTimestamp: " + wbeme);
		    }
            throw new CommConnectionException(wbeme.getMessage());
        }
        
        int retCode = 0;
        if (this.powerMetricServiceObjPath != null) {
            retCode = ((Number)rc).intValue();
        } else {
            retCode = -9999;
        }
        if (retCode!=0) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "IPMICommConnectionP6.sendMetricServiceRequest(): CIM Method call failed, rc = " + rc);
            }
            if (retCode == 2) {
                throw new CommConnectionException("FSP for cec " + this.cecName + " is offline, rc = 2");
			} else {
                throw new CmdFailedException("Call to GetMetricValuesSinceTimestamp for FSP on cec " + this.cecName + " failed, rc = " + rc);
			}        
        }
    
        // Returns null when the service produced no output argument; otherwise the value is cast
        // directly to CIMInstance[].
        CIMInstance[] metrics = null;
        if (outargs[0] != null) {
            metrics = (CIMInstance[])outargs[0].getValue();
        }
 
        return metrics;                          
    }
    
    /**
     * Closes the client and clears every cached CIM path except the metric fields, so the next
     * connectIfNeeded rebuilds the connection from scratch.
     */
    protected void closeConnection() 
    {
        if (cimClient!=null) {
            cimClient.close();
            cimClient=null;
        }
        cecObjPath=null;
        cecName=null;
        hwcp = null;
        ipmiPassThruServiceObjPath=null;
        if (_logger.isLoggable(Level.FINER)) {
            _logger.log(Level.FINER, "IPMICommConnectionP6.closeConnection(): connection closed");
        }
    }

    /**
     * Returns the stored array itself, not a copy, so changes made by a caller alter this object's
     * UUID.
     */
    byte[] getUUID() {
        return this.cecUUID;
    }

    /**
     * Queries the resource cache for RemoteServiceAccessPoint resources linked to this server
     * through accessedVia, and keeps those whose accessType equals "CIM". A cache error is logged
     * and yields an empty list.
     */
    protected List<ResourceInstance> getCIMRSAPs()
    {
        List<ResourceInstance> cimRSAPs = new ArrayList<ResourceInstance>();

        ResourceListCriteria criteria = new ResourceListCriteria();

        ResourceFilter rscFilter = new ResourceFilter("RemoteServiceAccessPoint");

        RelationshipFilterClause relFilterClause = new RelationshipFilterClause(RelationshipFilterClause.UNION);
        RelationshipFilter relFilter = new RelationshipFilter("accessedVia");
        ResourceFilter sourceRscFilter = new ResourceFilter("Server");
        sourceRscFilter.addInternalId(this.serverMoid);
        relFilter.setSourceResourceFilter(sourceRscFilter);
        relFilterClause.addRelationshipFilter(relFilter);
        rscFilter.addRelationshipFilterClause(relFilterClause);
        criteria.addResourceFilter(rscFilter);

        ResourceInstance[] resourceInstances = null;
        try {
            resourceInstances = getRcService().getResources(criteria);
        } catch (ResourceCachingException rce) {
            if (_logger.isLoggable(Level.WARNING))
                _logger.log(Level.WARNING, "IPMICommConnectionP6.getCIMRSAPs(): Exception getting RSAPs for server", rce);
        }
        
        if (resourceInstances != null) {
            for (ResourceInstance rsap: resourceInstances) {
                Property prop = rsap.getProperty("accessType");
                // The comparison uses equals, so case and exact spelling matter.
                if (prop != null && prop.getValue().equals("CIM")) {
                    cimRSAPs.add(rsap);
                }
            }
        }

        return cimRSAPs;
    }

    /**
     * Returns every HardwareManagementConsole linked to this server through controls, with the
     * server as the target. A cache error is logged and yields an empty list, which callers read
     * as no HMC.
     */
    protected List<ResourceInstance> getHMCs()
    {
        List<ResourceInstance> hmcs = new ArrayList<ResourceInstance>();

        ResourceListCriteria criteria = new ResourceListCriteria();

        ResourceFilter rscFilter = new ResourceFilter("HardwareManagementConsole");

        RelationshipFilterClause relFilterClause = new RelationshipFilterClause(RelationshipFilterClause.UNION);
        RelationshipFilter relFilter = new RelationshipFilter("controls");
        ResourceFilter targetRscFilter = new ResourceFilter("Server");
        targetRscFilter.addInternalId(this.serverMoid);
        relFilter.setTargetResourceFilter(targetRscFilter);
        relFilterClause.addRelationshipFilter(relFilter);
        rscFilter.addRelationshipFilterClause(relFilterClause);
        criteria.addResourceFilter(rscFilter);

        ResourceInstance[] resourceInstances = null;
        try {
            resourceInstances = getRcService().getResources(criteria);
        } catch (ResourceCachingException rce) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "IPMICommConnectionP6.getHMCs(): Exception getting HMCs for server");
            }
        }
        
        if (resourceInstances != null) {
            for (ResourceInstance ri: resourceInstances) {
                hmcs.add(ri);
            }
        }

        return hmcs;
    }

	/**
	 * Compares HMC control as seen in the resource cache with serverConnType, and acts only when
	 * they disagree. It then drops the CIM connection state, records CONNECTION_HMC or
	 * CONNECTION_FSP on the stored Server, and updates serverConnType to match.
	 */
	protected void refreshConnectionType() {
        List<ResourceInstance> controllingHMCs = this.getHMCs();

        boolean isHMCManaged = (controllingHMCs.size() > 0);
        // Example: one controlling HMC while serverConnType is CONNECTION_FSP or UNKNOWN makes
        // isNowHMCManaged true. No HMC while serverConnType is CONNECTION_HMC makes
        // isNoLongerHMCManaged true. At most one of the two can be true.
        boolean isNowHMCManaged = isHMCManaged && (this.serverConnType != EnergyManagedResource.ConnectionType.CONNECTION_HMC);
        boolean isNoLongerHMCManaged = !isHMCManaged && (this.serverConnType == EnergyManagedResource.ConnectionType.CONNECTION_HMC);

        if (isNowHMCManaged || isNoLongerHMCManaged) {

            // Set Resource data
            EnergyManagedResource emr = getDbService().getResourceData(this.serverMoid, false);
            if (emr.getType() == EnergyManagedResource.ResourceType.RACK_SERVER) {
                Server emrServer = (Server) emr;

                // Clearing these forces connectIfNeeded to look up a new client and paths for the
                // new route; the old client is dropped without calling close.
                this.cimClient = null;
                this.cecObjPath = null;
                this.cecName = null;
                this.hwcp = null;
                this.ipmiPassThruServiceObjPath = null;

                if (isNowHMCManaged) {
                    if (_logger.isLoggable(Level.WARNING))
                        _logger.log(Level.WARNING, "IPMICommConnectionP6.refreshConnectionType(): Server is now controlled by an HMC");

                    emrServer.setConnectionType(EnergyManagedResource.ConnectionType.CONNECTION_HMC);
                }
                else if (isNoLongerHMCManaged) {
                    if (_logger.isLoggable(Level.WARNING))
                        _logger.log(Level.WARNING, "IPMICommConnectionP6.refreshConnectionType(): Server is no longer controlled by an HMC");

                    emrServer.setConnectionType(EnergyManagedResource.ConnectionType.CONNECTION_FSP);
                }
            
			    // The updated resource is stored first, and serverConnType is read back from it,
			    // so the next call only sees a change if control shifts again.
			    PollingQueueElement.setResourceData(emrServer);
                this.serverConnType = emrServer.getConnectionType();
		    } else {
		        if (_logger.isLoggable(Level.WARNING)) {
		            _logger.log(Level.WARNING, "Resource was not type RACK_SERVER");
		        }
		    }
        }
    }

    /**
     * Returns the two's-complement checksum of length bytes starting at offset, so that those
     * bytes plus the checksum sum to 0 modulo 256. Example: 0x83, 0x02, 0x01 sum to 134, and
     * (-134) & 0xFF = 0x7A.
     */
    private static int calculateChecksum(byte[] data, int offset, int length) {
        int sum = 0;	
        for (int i = offset; i < (offset + length); i++) {
            // Signed bytes can make sum negative, but Java's remainder keeps it congruent modulo
            // 256, and the final mask still yields the correct 0-255 result.
            sum = (sum + data[i]) % 256;
        }	
        int checksum = (~sum + 1) & 0xFF;

        return checksum;
    }
    
    /**
     * Returns true only when iter is a CloseableIterator that closed without throwing. Null or any
     * other Iterator returns false and is left alone.
     */
    protected static boolean closeCIMEnumeration(Iterator iter) {
        
        boolean success = false;
        try {        
            if (iter instanceof CloseableIterator) {
                ((CloseableIterator) iter).close();
                success = true;
            }
        } catch (Exception ex) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "IPMICommConnectionP6.closeCIMEnumeration(): exception " + ex);
            }
        }
        return success;
    }

    /**
     * Returns the first instance at path and closes the enumeration. When enumeration failed or
     * was empty it logs a warning and returns null.
     */
    protected static CIMInstance getFirstInstance(IUsmiCimClient client, CIMObjectPath path) {
        Iterator iter = enumerateInstances(client, path);
        if (iter != null && iter.hasNext()) {
            CIMInstance inst = (CIMInstance) iter.next();
            closeCIMEnumeration(iter);
            return inst;
        }
        if (_logger.isLoggable(Level.WARNING)) {
            _logger.log(Level.WARNING, "IPMICommConnectionP6.getFirstInstance(): NO instances returned");
        }
        return null;
    }

    /**
     * Returns null, rather than throwing, when the client call fails. Callers must check for null,
     * as getFirstInstance does.
     */
    protected static Iterator enumerateInstances(IUsmiCimClient client, CIMObjectPath path) {
        CloseableIterator cIter = null;
        try {        
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, "IPMICommConnectionP6.enumerateInstances(): CIMObjectPath = " + path);
            }
            
            cIter = client.enumerateInstances(path,
                                              false,  /*localOnly should be false since providers often return instantiated properties as LocalOnly*/
                                              true, true, null);
        } catch (Exception ex) {
            if (_logger.isLoggable(Level.WARNING)) {
                 _logger.log(Level.WARNING, "IPMICommConnectionP6.enumerateInstances(): enumerateInstances failed for path " + path + " " + ex.getMessage());
		    }
        }
        return cIter;
    }
    
    /**
     * Thin wrapper over the client's associators call that passes null for the remaining filters.
     * Unlike enumerateInstances, it lets WBEMException propagate to the caller.
     */
    protected static CloseableIterator getAssociatedInstances(IUsmiCimClient client, CIMObjectPath source, 
																String assocClassName, String resultClassName) throws WBEMException {
        if (_logger.isLoggable(Level.FINEST)) {
            _logger.log(Level.FINEST, "IPMICommConnectionP6.getAssociatedInstances(): CIMObjectPath = " + source + ", assocClassName = " + assocClassName + ", resultClassName = " + resultClassName);
        }
        
        return client.associators( source, 
                                   assocClassName,
                                   resultClassName,  
                                   null, null, false, false, null);
	

    }
    
    /**
     * Returns the first CIM_Service reached from compSys through associationName, or null when
     * there is none or any exception occurs. Extra services are logged at WARNING and drained, and
     * the enumeration is always closed.
     */
    protected static CIMInstance getCIMService(IUsmiCimClient client, CIMObjectPath compSys, String associationName) {
        
        CIMInstance service = null;

        CloseableIterator cIter = null;
        
        try {

            cIter = getAssociatedInstances(client, compSys, associationName, "CIM_Service");
            
            if (cIter == null || !cIter.hasNext()) {
                if (_logger.isLoggable(Level.FINER)) {
                    _logger.log(Level.FINER, "IPMICommConnectionP6.getCIMService(): associators from " +
                                            compSys + " to CIM_Service failed");
                }
                return null;
            }
            
            service = (CIMInstance)cIter.next();
            if (cIter.hasNext()) {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, "IPMICommConnectionP6.getCIMService(): more than one Service");
                }
                while (cIter.hasNext()) {
                    CIMInstance s = (CIMInstance)cIter.next();
                    if (_logger.isLoggable(Level.WARNING)) {
                        _logger.log(Level.WARNING, "IPMICommConnectionP6.getCIMService(): also found " + s);
                    }
                }
            }
        } catch (Exception ex) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "IPMICommConnectionP6.getCIMService(): exception thrown trying to get associated service " + compSys + ", ex = " + ex, ex);
            }
        } finally {
            // Runs on every path, including the early null return; a null cIter just makes
            // closeCIMEnumeration return false.
            closeCIMEnumeration(cIter);
        }
        return service;

  
    }

	/**
	 * Each service getter asks the Activator only while its field is still null, then keeps the
	 * result. A null answer leaves the field null, so the next call asks again.
	 */
	protected AemDBServiceI getDbService() {
		if (_dbService == null) {
			_dbService = Activator.getAemDBService(true);
		}
		return _dbService;
	}

    protected ResourceCachingService getRcService() {
		if (_rcService == null) {
			_rcService = Activator.getResourceCachingService(true);
		}
		return _rcService;
    }

    protected IUsmiCimClientFactory getCimFactoryService() {
		if (this._cimFactoryService == null) {
			_cimFactoryService = Activator.getCimFactoryService(true);
		}
		return _cimFactoryService;
    }
}
