/*
 * Wraps a `LANBase` IPMI connection and forwards every call to it. `sendRequest` adds tracing when
 * the logger is at FINEST. Before sending, it logs the target address, netFn, LUN, command and
 * request bytes. After sending, it logs the completion code and response bytes. The same trace is
 * also appended to one text file in the log directory. That file is static, so all instances share
 * it. It is opened by the first constructor that runs with FINEST enabled.
 */
package com.ibm.aem.polling.comm;

import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgt.lib.comm.SPCommClient;
import com.ibm.sysmgt.lib.comm.ipmi.IPMIRequest;
import com.ibm.sysmgt.lib.comm.ipmi.IPMIResponse;
import com.ibm.sysmgt.lib.comm.ipmi.LANBase;
import com.ibm.sysmgt.lib.exception.SPException;
import com.tivoli.twg.libs.TWGEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of Example Corp.\n\n(C) Copyright Example Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")

public class IPMICommConnectionLanBase implements IPMICommConnectionI {

	protected static final Logger _logger = Logger.getLogger("com.ibm.aem.polling");
	private LANBase lanBase = null;
	/**
	 * Stays null if FINEST was off at every construction or the file could not be opened;
	 * `writeToLogFile` then only reports to the logger.
	 */
	private static FileWriter logFile = null;

	IPMICommConnectionLanBase(LANBase lanBase) {
		this.lanBase = lanBase;
		if (_logger.isLoggable(Level.FINEST)){
			// start the log file if one should ever be used
			if (logFile == null){
				String fileName = TWGEnvironment.getLogDirectory() +File.separator + "BMC_IPMICommands.txt";
				File file = new File(fileName);
				// Any earlier file is deleted so each opening starts a fresh trace.
				if (file.exists()) {
					file.delete();
				}
				try{
					logFile = new FileWriter(file);
					logFile.write("BMC IPMI MESSAGES:\n");
					logFile.flush();
					_logger.log(Level.FINEST, "IPMICommConnectionLanBase.CTOR(): Just wrote to the log file at: " + file.getAbsolutePath());
				} catch (IOException iox){
					_logger.log(Level.FINEST, "IPMICommConnectionLanBase.CTOR(): Error starting BMC IPMI Log File: Exception: " + iox);
				}
			}
		}

	}

	@Override
	public IPMIResponse sendRequest(IPMIRequest req) throws SPException {
		// Stays "UNKNOWN" when FINEST is off or the local address lookup throws.
		String addr = "UNKNOWN";
		if (_logger.isLoggable(Level.FINEST)) {
			try {
				addr = lanBase.getLocalAddress().getHostAddress();
				if (addr==null)
					addr = "UNKNOWN";
			} catch (Exception e) {
			}
			int dataLen = req.getDataLength();

			// The request payload is copied into a buffer of exactly `getDataLength` bytes,
			// starting at offset 0.
			byte[] request = new byte[dataLen];
			req.fillInData(request,0);
			writeToLogFile("\n" + new Date().toString() + ": send to addr " + addr + ": netFn=" + getPrintableByte(req.getNetFn(), 10) + ", LUN=" + getPrintableByte(req.getLUN(), 10) + ", cmd=" + getPrintableByte(req.getCmd(), 10) + ", reqData=" + getByteString(request) + "\n");
			_logger.log(Level.FINEST, 			"IPMICommConnectionLanBase.sendRequest(): Entering: addr " + addr + ": netFn=" + getPrintableByte(req.getNetFn(), 10) + ", LUN=" + getPrintableByte(req.getLUN(), 10) + ", cmd=" + getPrintableByte(req.getCmd(), 10) + ", reqData=" + getByteString(request));
		}

		// The request is sent whatever the log level; any `SPException` passes to the caller.
		IPMIResponse ipmiResponse = lanBase.sendRequest(req);

		if (_logger.isLoggable(Level.FINEST)) {
			byte[] response = ipmiResponse.getResponseData();
			// The response is traced only when it carries data.
			if (response != null) {
				_logger.log(Level.FINEST, 					"IPMICommConnectionLanBase.sendRequest(): Exiting: addr " + addr + ": completionCode=" + getPrintableByte(ipmiResponse.getCompletionCode(), 10) + ", respData=" + getByteString(response));


				String responseLogData = new Date().toString() + ": IPMI Response(" + addr + "): completionCode=" + getPrintableByte(ipmiResponse.getCompletionCode(), 10) + ", respData=" + getByteString(response)  + "\n";
				writeToLogFile(responseLogData);
			}
		}
		return ipmiResponse;
	}

	/**
	 * Static and synchronized, so instances sharing the one file do not interleave their writes;
	 * each write is flushed at once.
	 */
	private synchronized static void writeToLogFile(String logData){
		try {
			if (logFile == null){
				if (_logger.isLoggable(Level.FINEST))
					_logger.log(Level.FINEST, "IPMICommConnectionLanBase.writeToLogFile(): logFile is null, logData = " + logData);

			} else {
				logFile.write(logData);
				logFile.flush();
			}
		}
		catch (Exception e){
			if (_logger.isLoggable(Level.FINEST))
				_logger.log(Level.FINEST, "IPMICommConnectionLanBase.writeToLogFile(): Exception writing: " + logData + ", e = " + e, e);
		}
	}

	private String getPrintableByte(byte theByte, int radix) {
		int value=theByte;
		// Turns the signed byte into its unsigned value 0 to 255, for example -56 + 256 = 200. A
		// radix of 16 gives "0xC8", and any other radix gives the decimal "200".
		if(theByte<0) {
			value=theByte+256;
		}
		if(radix==16) {
			return "0x"+Integer.toHexString(value).toUpperCase();
		}
		return new Integer(value).toString();
	}

	private String getByteString(byte[] data) {
		int dataLen = data.length;
		int value;
		StringBuffer retVal = new StringBuffer();
		retVal.append("[ ");
		// Each byte becomes unsigned uppercase hex with no zero padding, so {5, -1} gives "[ 5 FF
		// ]" and an empty array gives "[ ]".
		for (int i = 0; i < dataLen; i++) {
			value=data[i];
			if(data[i]<0) {
				value=data[i]+256;
			}
			retVal.append(Integer.toHexString(value).toUpperCase());
			retVal.append(" ");
		}
		retVal.append("]");
		return retVal.toString();
	}

	// ---------------------------- Pass down methods to LanBase---------------------------------------//

	public IPMIResponse[] sendRequest(IPMIRequest[] req, SPException exc[]) {
		// Batch requests go straight to `LANBase` and are not traced to the logger or the file.
		return lanBase.sendRequest(req, exc);
	}

	public void setKeepAliveEnabled(boolean _bKeepAlive) {
		lanBase.setKeepAliveEnabled(_bKeepAlive);
	}

	public boolean getKeepAliveEnabled() {
			return lanBase.getKeepAliveEnabled();
	}

	public void logon() throws SPException {
		lanBase.logon();
	}

	public void logoff() throws SPException {
		lanBase.logoff();
	}

	@Override
	public boolean testConnection() {
		return lanBase.testConnection();
	}

	public byte getManagementHardwareFamily() {
		return lanBase.getManagementHardwareFamily();
	}

	public boolean addClient(SPCommClient _client) {
		return lanBase.addClient(_client);
	}

	public boolean removeClient(SPCommClient _client) {
			return lanBase.removeClient(_client);
	}

	public int[] getConnectionStack() {
		return lanBase.getConnectionStack();
	}

}
