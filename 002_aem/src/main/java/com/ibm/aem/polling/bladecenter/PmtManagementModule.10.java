package com.ibm.aem.polling.bladecenter;
import com.ibm.aem.polling.amepowermeter.AmeConfigData;
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of Example Corp.\n\n(C) Copyright Example Corp. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public class PmtManagementModule extends ManagementModule{
	

	private static final Logger _logger=Logger.getLogger("com.ibm.aem.polling");
	
	@Override
	public long getCAR (byte[] snapshot, int histogramNumBins, int histogramBytesPerBin){
		/* Get the CAR reading. 
		 * */
		long returnValue = -1;
		/* Determine total number of bytes for the histogram,
		 * including two extra bins of histogram data.*/
		int totalHistogramBytes = (histogramNumBins + 2) * histogramBytesPerBin;
		/* CAR offset past the fixed data and the histogram data. */
		int snapshotOffset = 29+totalHistogramBytes+2;
		
		/* Extract the value from the snapshot. */
		returnValue =  Util.extractValueFromBytes(snapshot, AmeConfigData.AmeRegister.CAR.getSize(), snapshotOffset);
				
		return returnValue;
	}

	@Override
	public long getEAR_DC (byte[] snapshot, int histogramNumBins, int histogramBytesPerBin){		
		/* Get the EAR_DC reading.
		 * */
		long returnValue = -1;
		
		/* Setup the ear dc offset. */
		int snapshotOffset = 21;
		
		/* Extract the value from the snapshot. */
		returnValue = (int) Util.extractValueFromBytes(snapshot, AmeConfigData.AmeRegister.EAR_DC.getSize(), snapshotOffset);		
		
		return returnValue;
	}
	
	
	@Override
	public int getPowerStatus(byte[] snapshot, int histogramNumBins, int histogramBytesPerBin){		
		/* Get the Power status
		 * */
		int returnValue = -1;
				
		/* Setup the power status offset in the snapshot. */
		int snapshotOffset = 20;

		/* Extract the value from the snapshot. */
		returnValue = (int) Util.extractValueFromBytes(snapshot, AmeConfigData.AmeRegister.POWER_STATUS.getSize(), 
							  snapshotOffset);		
		
		return returnValue;
	}
	
	@Override
	public int getEventStatus (byte[] snapshot, int histogramNumBins, int histogramBytesPerBin){
		
		/* Get the Power event value
		 * */
		int returnValue = -1;
		
		/* Determine total number of bytes for the histogram,
		 * including two extra bins of histogram data.*/
		int totalHistogramBytes = (histogramNumBins + 2) * histogramBytesPerBin;

		/* Setup the power event offset in the snapshot, past the histogram data. */
		int snapshotOffset = 29+totalHistogramBytes;

		/* Extract the value from the snapshot. */
		returnValue = (int) Util.extractValueFromBytes(snapshot, AmeConfigData.AmeRegister.POWER_EVENT.getSize(), 
							   snapshotOffset);		
		
		return returnValue;
		
	}
	
	
	
	
	public short pmtGetServerPowerDownCapability(int type, int number){
		String METHOD="pmtGetServerPowerDownCapability";
		_logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule",METHOD);		
		short returnVal=0;
		
		// The payload order is number first, then type, which is the reverse of the parameter
		// order.
		byte[] dataBytes=new byte[]{(byte)number,(byte)type};
			
		byte[] responseBytes=send(DotCommandType.CMD_TYPE_READ.getInt(),"101.15.6.18",dataBytes);
		
		// The length checks must come before reading responseBytes[0], otherwise an empty reply
		// would throw ArrayIndexOutOfBoundsException.
		if(responseBytes.length==0){
			if(_logger.isLoggable(Level.INFO)){
				_logger.log(Level.INFO,"responseBytes.length == 0");					
			}			
			// A reply of -1 also equals the 16-bit value 0xFFFF, so callers cannot tell a failure
			// from a device reply of 0xFFFF.
			returnVal = -1;
		}else if(responseBytes[0]!=DotCommandStatus.STATUS_PASSED.getInt()){
			if(_logger.isLoggable(Level.INFO)){
				_logger.log(Level.INFO,"responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt(), responseBytes[0] = " + responseBytes[0]);					
				if ( responseBytes[0] == DotCommandStatus.STATUS_UNSUPPORTED.getInt() ){
					// This FINER message is logged only when INFO is enabled, because it sits
					// inside the INFO guard.
					_logger.log(Level.FINER,"ServerPowerDownCapability DOT command is unsupported");	
				}
			}	
			returnVal = -1;
		}else if(responseBytes.length!=3){
			if(_logger.isLoggable(Level.INFO)){
						_logger.log(Level.INFO, "responseBytes.length != 3");					
			}
			returnVal=-1;
		}else{			
			/* Big-endian 16-bit value in bytes 1 and 2. */
			returnVal=(short)((responseBytes[1]<< 8 )&(0xff00)|(responseBytes[2]&0xff));
		}	
		if(_logger.isLoggable(Level.INFO)){
			_logger.log(Level.INFO,"returnVal = ["+returnVal+"]");
		}
		_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule",METHOD);	
		return returnVal;
	}
	
	
	public short pmtGetServerIplTime(int type, int number){
		String METHOD="pmtGetServerIplTime";
		_logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule",METHOD);
		short returnVal=0;
		
		byte[] dataBytes=new byte[]{(byte)number,(byte)type};			
				
		byte[] responseBytes=send(DotCommandType.CMD_TYPE_READ.getInt(),"101.15.6.18.1",dataBytes);
		
		if(responseBytes.length==0){
			if(_logger.isLoggable(Level.INFO)){
				_logger.log(Level.INFO,"responseBytes.length == 0");
			}			
			returnVal = -1;
		}else if(responseBytes[0]!=DotCommandStatus.STATUS_PASSED.getInt()){
			if(_logger.isLoggable(Level.INFO)){
				_logger.log(Level.INFO, "responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()");					
			}	
			returnVal = -1;
		}else if(responseBytes.length!=3){
			if(_logger.isLoggable(Level.INFO)){
				_logger.log(Level.INFO, "responseBytes.length != 3");					
			}
			returnVal=-1;
		}else{			
			returnVal=(short)((responseBytes[1]<< 8 )&(0xff00)|(responseBytes[2]&0xff));
		}	
		if(_logger.isLoggable(Level.INFO)){
			_logger.log(Level.INFO,"returnVal = ["+returnVal+"]");
		}
		_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule",METHOD);	
		return returnVal;
	}
	
	
	public short pmtGetStandByPower(int type, int number){
		String METHOD="pmtGetStandByPower";
		_logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule",METHOD);	
		short returnVal=0;
		
		byte[] dataBytes=new byte[]{(byte)number,(byte)type};
			
		byte[] responseBytes=send(DotCommandType.CMD_TYPE_READ.getInt(),"15.6.16.5",dataBytes);
		
		if(responseBytes.length==0){
			if(_logger.isLoggable(Level.INFO)){
				_logger.log(Level.INFO,"responseBytes.length == 0");					
			}
			returnVal = -1;
		}else if(responseBytes[0]!=DotCommandStatus.STATUS_PASSED.getInt()){
			if(_logger.isLoggable(Level.INFO)){
				_logger.log(Level.INFO, "responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()");					
			}	
			returnVal = -1;
		}else if((responseBytes.length!=3)){
			if(_logger.isLoggable(Level.INFO)){
				_logger.log(Level.INFO, "responseBytes.length != 3");					
			}
			returnVal=-1;
		}else{			
			returnVal=(short)((responseBytes[1]<< 8 )&(0xff00)|(responseBytes[2]&0xff));
		}	
		if(_logger.isLoggable(Level.INFO)){
			_logger.log(Level.INFO,"returnVal = ["+returnVal+"]");
		}
		_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule",METHOD);	
		return returnVal;
	
	}
	
	
	public byte[] pmtGetNumberOfPowerCycleInfo(int type, int number){
		String METHOD="pmtGetNumberOfPowerCycleInfo";
		_logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule",METHOD);	
		byte[] returnValues=null;
		byte[] dataBytes=new byte[]{(byte)number,(byte)type};
			
		byte[] responseBytes=send(DotCommandType.CMD_TYPE_READ.getInt(),"101.15.6.18.2",dataBytes);
	
		if(responseBytes.length==0){
			if(_logger.isLoggable(Level.INFO)){
				_logger.log(Level.INFO, "responseBytes.length == 0");					
			}			
			// Failures return an empty array rather than null, so callers test the length instead
			// of checking for null.
			returnValues = new byte[0];
		}else if(responseBytes[0]!=DotCommandStatus.STATUS_PASSED.getInt()){
			if(_logger.isLoggable(Level.INFO)){
				_logger.log(Level.INFO, "responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()");					
			}	
			returnValues = new byte[0];
		}else if(responseBytes.length==5){
			/* Copy the 4 data bytes following the status byte. */
			returnValues=new byte[4];
			for(int i=0;i<returnValues.length;i++){
				returnValues[i]=responseBytes[i+1];
			}
			// This path returns early, so the returnValues log line below runs only for failures,
			// and exiting is logged once on every path.
			_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule",METHOD);	
			return returnValues;
		}else{
			if(_logger.isLoggable(Level.INFO)){
				_logger.log(Level.INFO, "responseBytes.length != 5");					
			}		
			returnValues = new byte[0];
		}
		if(_logger.isLoggable(Level.INFO)){
			_logger.log(Level.INFO, "returnValues = ["+Util.byteArrayToString(returnValues)+"]");
		}
		_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule",METHOD);
		return returnValues;
	}
	
	

	
};
