package com.ibm.aem.polling.comm;
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgt.lib.comm.ipmi.IPMIRequest;
import com.ibm.sysmgt.lib.comm.ipmi.IPMIResponse;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of Acme\n\n(C) Copyright Acme Inc. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Inc.\n\n\n")
public abstract class CommProviderIPMI extends com.ibm.aem.polling.comm.CommProviderAme {

	protected static final Logger _logger = Logger.getLogger("com.ibm.aem.polling");

	private IPMICommConnectionI _commConnection = null;

	/**
	 * Exposes the payload bytes of a response as a new array starting at responseOffset with
	 * length responseLen.
	 */
	protected class IPMIResponseEx extends IPMIResponse {

		protected IPMIResponseEx(IPMIResponse response) {
			super(response);
		}

		protected byte[] getResponse() {
			byte[] response = new byte[responseLen];
			for (int i = 0; i < responseLen; i++)
				response[i] = responseData[i + responseOffset];
			return response;
		}
	}

	/**
	 * Writes a 1, 2, 4 or 8 byte register value; every failure comes back as a status in
	 * AmeRegisterValue instead of as an exception.
	 */
	CommProviderAme.AmeRegisterValue ameWriteRegister(int moduleHandle, int elementID, int registerOffset, int registerSize, long registerValue) {
		final String METHOD = "ameWriteRegister";
		if (_logger.isLoggable(Level.FINEST))
			_logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);

		int completionCode = 0;

		// register size must be 1, 2, 4 or 8 bytes
		if (registerSize != 1 && registerSize != 2 && registerSize != 4 && registerSize != 8) {
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "CommProviderIPMI.ameWriteRegister(): Invalid register size specified");
			if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
			return new AmeRegisterValue(AmeStatus.FAILED);	
		} 

		IPMIRequest ipmiRequest = new IPMIRequest(
				(byte) CommProviderAme.IPMINetFn.OEM_REQUEST.getInt(), 
				(byte) 0x00, 
				(byte) CommProviderAme.IPMICmd.INVOKE_ELEMENT_METHOD.getInt());

		// Eight header bytes come before the value, one data byte per register byte.
		byte requestBytes[] = new byte[8 + registerSize];		// one data byte for each byte of write
		requestBytes[0] = (byte) 0x4D;
		requestBytes[1] = (byte) 0x4F;
		requestBytes[2] = (byte) 0x00;
		requestBytes[3] = (byte) moduleHandle;
		requestBytes[4] = (byte) elementID;
		requestBytes[5] = (byte) CommProviderAme.AmeMethod.WRITE_ELEMENT_REGISTER.getInt();
		requestBytes[6] = (byte) registerOffset;
		requestBytes[7] = (byte) registerSize;
		for (int i = 0; i < registerSize; i++) {
			// The value is written most significant byte first; for example registerSize 2 and
			// value 0x1234 give bytes 0x12 then 0x34, and higher bits of registerValue are
			// dropped.
			requestBytes[8 + i] = (byte) (((registerValue) >> ((registerSize - i - 1) * 8)) & 0xFF); 
		}

		ipmiRequest.setRequestData(requestBytes, 0, requestBytes.length);

		byte[] responseBytes = null;
		try {
			IPMIResponse ipmiResponse = _commConnection.sendRequest(ipmiRequest);
			IPMIResponseEx ipmiResponseEx = new IPMIResponseEx(ipmiResponse);
			// Masking gives an unsigned code from 0 to 255 for the status lookup.
			completionCode = (ipmiResponseEx.getCompletionCode() & 0xff);
			if (completionCode != 0) {
				if (_logger.isLoggable(Level.WARNING))
					_logger.log(Level.WARNING, "CommProviderIPMI.ameWriteRegister(): Completion code = "
							+ Util.byteToHexString(ipmiResponseEx.getCompletionCode()));
				if (_logger.isLoggable(Level.FINEST))
					_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
				return new AmeRegisterValue(completionCode, AmeStatus.fromCompletionCode(completionCode));
			}
			responseBytes = ipmiResponseEx.getResponse();
		} catch (Exception e) {
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "CommProviderIPMI.ameWriteRegister(): Exception" + e);
			if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
			return new AmeRegisterValue(AmeStatus.FAILED);	
		}

		if (responseBytes == null) {
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "CommProviderIPMI.ameWriteRegister(): responseBytes == null");
			if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
			return new AmeRegisterValue(AmeStatus.FAILED);	
		}

		// A successful write answers with exactly three bytes; any other length counts as failure
		// even when the completion code was 0.
		if (responseBytes.length != 3) {
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "CommProviderIPMI.ameWriteRegister(): responseBytes.length != 3");
			if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
			return new AmeRegisterValue(AmeStatus.FAILED);	
		}

		if (_logger.isLoggable(Level.FINEST))
			_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
		// On success the value that was sent is returned, because the device does not echo the
		// register contents.
		return new AmeRegisterValue(registerValue);
	}

	/**
	 * Returns the configuration bytes, or an empty array on any error, so callers cannot tell a
	 * failure apart from an empty configuration.
	 */
	byte[] ameReadElementConfiguration(int moduleHandle, int elementID) {
		final String METHOD = "ameReadElementConfiguration";
		if (_logger.isLoggable(Level.FINEST))
			_logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);

		IPMIRequest ipmiRequest = new IPMIRequest(
				(byte) CommProviderAme.IPMINetFn.OEM_REQUEST.getInt(), 
				(byte) 0x00, 
				(byte) CommProviderAme.IPMICmd.INVOKE_ELEMENT_METHOD.getInt());

		byte requestBytes[] = new byte[6];
		requestBytes[0] = (byte) 0x4D;
		requestBytes[1] = (byte) 0x4F;
		requestBytes[2] = (byte) 0x00;
		requestBytes[3] = (byte) moduleHandle;
		requestBytes[4] = (byte) elementID;
		requestBytes[5] = (byte) CommProviderAme.AmeMethod.READ_ELEMENT_CONFIGURATION.getInt();

		ipmiRequest.setRequestData(requestBytes, 0, requestBytes.length);

		byte[] responseBytes = null;
		try {
			IPMIResponse ipmiResponse = _commConnection.sendRequest(ipmiRequest);
			IPMIResponseEx ipmiResponseEx = new IPMIResponseEx(ipmiResponse);
			if (ipmiResponseEx.getCompletionCode() != 0) {
				if (_logger.isLoggable(Level.FINER))
					_logger.log(Level.FINER, "## PWXCommProviderIPMI.ameReadElementConfiguration(): Completion code = "
							+ Util.byteToHexString(ipmiResponseEx.getCompletionCode()));
				if (_logger.isLoggable(Level.FINEST))
					_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
				return new byte[0];
			}
			responseBytes = ipmiResponseEx.getResponse();
		} catch (Exception e) {
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "## PWXCommProviderIPMI.ameReadElementConfiguration(): Exception", e);
			if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
			return new byte[0];
		}

		if (responseBytes == null) {
			if (_logger.isLoggable(Level.FINER))
				_logger.log(Level.FINER, "## PWXCommProviderIPMI.ameReadElementConfiguration(): responseBytes == null");
			if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);

			return new byte[0];
		}

		// At least the three header bytes and the count byte are needed before index 3 can be
		// read.
		if (responseBytes.length < 4) {
			if (_logger.isLoggable(Level.FINER))
				_logger.log(Level.FINER, "## PWXCommProviderIPMI.ameReadElementConfiguration(): responseBytes < 4");
			if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);

			return new byte[0];
		}

		// responseBytes[0-2] - manufacture id
		// responseBytes[3] - number of bytes returned
		if (responseBytes[3] != (responseBytes.length - 4)) {
			if (_logger.isLoggable(Level.FINER))
				_logger.log(Level.FINER, "## PWXCommProviderIPMI.ameReadElementConfiguration(): responseBytes[3] != (responseBytes.length - 4)");
			if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
			return new byte[0];
		}

		// The copy starts at index 5, so the byte at index 4 is dropped and one byte fewer than
		// the count is returned; for example a count of 6 gives 5 bytes taken from indexes 5
		// through 9.
		byte[] returnValues = new byte[responseBytes[3] - 1];
		for (int i = 0; i < returnValues.length; i++) {
			returnValues[i] = responseBytes[5 + i];
		}

		if (_logger.isLoggable(Level.FINER))
			_logger.log(Level.FINER, "## PWXCommProviderIPMI.ameReadElementConfiguration(): responseBytes[] = " + Arrays.toString(returnValues));
		if (_logger.isLoggable(Level.FINEST))
			_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
		return returnValues;
	}

	/**
	 * Reads a buffer in chunks and returns the data followed by the two update tag bytes, or an
	 * empty array on any error or when no stable copy was obtained.
	 */
	byte[] ameReadBuffer(int moduleHandle, int elementID, int numBytes, int transferSize) {
		final String METHOD = "ameReadBuffer";
		if (_logger.isLoggable(Level.FINEST))
			_logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);

		String name = getName() + " moduleHandle = 0x" + Integer.toHexString(moduleHandle).toUpperCase();

		if (_logger.isLoggable(Level.FINER))
			_logger.log(Level.FINER, " elementID = " + elementID + " numBytes = " + numBytes + " transferSize = " + transferSize + " for " + name);

		// Bytes 6 to 9 are refilled for every chunk with the offset and the length.
		byte requestBytes[] = new byte[10];
		requestBytes[0] = (byte) 0x4D;
		requestBytes[1] = (byte) 0x4F;
		requestBytes[2] = (byte) 0x00;
		requestBytes[3] = (byte) moduleHandle;
		requestBytes[4] = (byte) elementID;
		requestBytes[5] = (byte) CommProviderAme.AmeMethod.READ_BUFFER.getInt();

		byte[] returnBytes = new byte[numBytes + 2];

		int i;
		int j;
		int n;
		int offsetTmp;
		int numBytesTmp;
		int numBufferBytesReturned;
		// Both tags start equal so the inner loop runs after the first chunk.
		int bufferUpdateTag0 = 0;
		int bufferUpdateTag1 = 0;

		// Make up to two passes to reduce any possible effects of the buffer
		// being updated during the multiple sequences of transfers to get
		// the complete buffer.
		int numLoops = 0;
		do {
			// At most two passes are made; the do-while always runs at least one.
			numLoops++;
			if (_logger.isLoggable(Level.FINER))
				_logger.log(Level.FINER, "try " + numLoops + " to get full buffer" + " for " + name);

			IPMIRequest ipmiRequest = new IPMIRequest(
					(byte) CommProviderAme.IPMINetFn.OEM_REQUEST.getInt(), 
					(byte) 0x00, 
					(byte) CommProviderAme.IPMICmd.INVOKE_ELEMENT_METHOD.getInt());

			// Each pass starts again at offset 0 and overwrites what an earlier pass copied into
			// returnBytes.
			offsetTmp = 0;
			numBytesTmp = numBytes;
			// Each chunk asks for at most the smaller of transferSize and the host limit; for
			// example numBytes 300, transferSize 128 and a host limit of 100 give requests of 100,
			// 100 and 100 bytes.
			n = (numBytesTmp <= transferSize ? numBytesTmp : transferSize);		// take smaller of bytes left or max transfer size
			int platformMaxTransferSize = getMaxTransferSize();					// max transfer size of host
			n = (n <= platformMaxTransferSize ? n : platformMaxTransferSize);	// take smaller of bytes based on previous logic or platform max transfer size

			// Offset and length go out as 16-bit big-endian values, so offsets and chunk sizes
			// above 65535 wrap around.
			requestBytes[6] = (byte) ((offsetTmp >> 8) & 0xff);
			requestBytes[7] = (byte) ((offsetTmp >> 0) & 0xff);
			requestBytes[8] = (byte) ((n >> 8) & 0xff);
			requestBytes[9] = (byte) ((n >> 0) & 0xff);
			ipmiRequest.setRequestData(requestBytes, 0, requestBytes.length);

			byte[] responseBytes = null;
			try {
				IPMIResponse ipmiResponse = _commConnection.sendRequest(ipmiRequest);
				IPMIResponseEx ipmiResponseEx = new IPMIResponseEx(ipmiResponse);
				if (ipmiResponseEx.getCompletionCode() != 0) {
					if (_logger.isLoggable(Level.WARNING))
						_logger.log(Level.WARNING, "Completion code = " + Util.byteToHexString(ipmiResponseEx.getCompletionCode()) + " for " + name);
					if (_logger.isLoggable(Level.FINEST))
						_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
					return new byte[0];
				}
				responseBytes = ipmiResponseEx.getResponse();
			} catch (Exception e) {
				if (_logger.isLoggable(Level.WARNING))
					_logger.log(Level.WARNING, "## PWXCommProviderIPMI.ameReadBuffer(): Exception for " + name, e);
				if (_logger.isLoggable(Level.FINEST))
					_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
				return new byte[0];
			}

			if (responseBytes == null) {
				if (_logger.isLoggable(Level.FINER))
					_logger.log(Level.FINER, "responseBytes == null for " + name);
				if (_logger.isLoggable(Level.FINEST))
					_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
				return new byte[0];
			}

			if (responseBytes.length < 7) {
				if (_logger.isLoggable(Level.FINER))
					_logger.log(Level.FINER, "responseBytes.length < 7 for " + name);
				if (_logger.isLoggable(Level.FINEST))
					_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
				return new byte[0];
			}

			// The update tag from the first chunk is the reference for the whole pass; later
			// chunks are compared against it, and a change means the buffer was rewritten
			// mid-read, so the pieces may not belong together.
			bufferUpdateTag0 = ((responseBytes[3] << 8) & 0xff00) + (responseBytes[4] & 0x00ff);
			bufferUpdateTag1 = bufferUpdateTag0;

			// The device reports how many data bytes it actually sent, which may be fewer than
			// asked; offsets advance by this count, not by n.
			numBufferBytesReturned = ((responseBytes[5] << 8) & 0xff00) + (responseBytes[6] & 0x00ff);

			// The declared count must fit in the response, otherwise the copy from index 7 would
			// run past the end.
			if (responseBytes.length < (7 + numBufferBytesReturned)) {
				if (_logger.isLoggable(Level.FINER))
					_logger.log(Level.FINER, "responseBytes.length < 7 + numBufferBytesReturned for " + name);
				if (_logger.isLoggable(Level.FINEST))
					_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
				return new byte[0];
			}

			// copy bytes from valid range of responseBytes (from
			// responseBytes[7]) to the final return array
			// returnBytes at index j
			j = 0;
			// returnBytes is sized from numBytes, so a device that returns more data than
			// requested overruns it and throws ArrayIndexOutOfBoundsException, which is not caught
			// here.
			for (i = 0; i < numBufferBytesReturned; i++)
				returnBytes[j++] = responseBytes[7 + i];

			// update offset and number of bytes left to get
			// by the number of bytes actually returned
			offsetTmp += numBufferBytesReturned;
			numBytesTmp -= numBufferBytesReturned;
 
			// Keeps requesting chunks at the advancing offset until all numBytes are read or the
			// tag changes; a changed tag stops the pass early and the outer loop retries once.
			while (numBytesTmp > 0 && bufferUpdateTag1 == bufferUpdateTag0) {
				ipmiRequest = new IPMIRequest(
						(byte) CommProviderAme.IPMINetFn.OEM_REQUEST.getInt(), 
						(byte) 0x00, 
						(byte) CommProviderAme.IPMICmd.INVOKE_ELEMENT_METHOD.getInt());

				n = (numBytesTmp <= transferSize ? numBytesTmp : transferSize);		// take smaller of bytes left or max transfer size
				n = (n <= platformMaxTransferSize ? n : platformMaxTransferSize);	// take smaller of bytes based on previous logic or platform max transfer size

				requestBytes[6] = (byte) ((offsetTmp >> 8) & 0xff);
				requestBytes[7] = (byte) ((offsetTmp >> 0) & 0xff);
				requestBytes[8] = (byte) ((n >> 8) & 0xff);
				requestBytes[9] = (byte) ((n >> 0) & 0xff);
				ipmiRequest.setRequestData(requestBytes, 0, requestBytes.length);

				try {
					IPMIResponse ipmiResponse = _commConnection.sendRequest(ipmiRequest);
					IPMIResponseEx ipmiResponseEx = new IPMIResponseEx(ipmiResponse);
					if (ipmiResponseEx.getCompletionCode() != 0) {
						if (_logger.isLoggable(Level.FINER))
							_logger.log(Level.FINER, "Completion code = " + Util.byteToHexString(ipmiResponseEx.getCompletionCode()) + " for " + name);
						if (_logger.isLoggable(Level.FINEST))
							_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
						return new byte[0];
					}
					responseBytes = ipmiResponseEx.getResponse();
				} catch (Exception e) {
					if (_logger.isLoggable(Level.WARNING))
						_logger.log(Level.WARNING, "Exception for " + name, e);
					if (_logger.isLoggable(Level.FINEST))
						_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
					return new byte[0];
				}

				if (responseBytes == null) {
					if (_logger.isLoggable(Level.FINER))
						_logger.log(Level.FINER, "responseBytes == null for " + name);
					if (_logger.isLoggable(Level.FINEST))
						_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
					return new byte[0];
				}

				if (responseBytes.length < 7) {
					if (_logger.isLoggable(Level.FINER))
						_logger.log(Level.FINER, "responseBytes.length < 7 for " + name);
					if (_logger.isLoggable(Level.FINEST))
						_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
					return new byte[0];
				}

				// read bufferUpdateTag bytes - a changed tag ends this pass
				bufferUpdateTag1 = ((responseBytes[3] << 8) & 0xff00) + (responseBytes[4] & 0x00ff);

				numBufferBytesReturned = ((responseBytes[5] << 8) & 0xff00) + (responseBytes[6] & 0x00ff);
				if (responseBytes.length < (7 + numBufferBytesReturned)) {
					if (_logger.isLoggable(Level.FINER))
						_logger.log(Level.FINER, "responseBytes.length < 7 + numBufferBytesReturned for " + name);
					if (_logger.isLoggable(Level.FINEST))
						_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
					return new byte[0];
				}

				// copy bytes from valid range of responseBytes (from
				// responseBytes[7]) to the final return array
				// returnBytes at index j
				for (i = 0; i < numBufferBytesReturned; i++)
					returnBytes[j++] = responseBytes[7 + i];

				// update offset and number of bytes left to get
				// by the number of bytes actually returned
				offsetTmp += numBufferBytesReturned;
				numBytesTmp -= numBufferBytesReturned;

				if (_logger.isLoggable(Level.FINER))
					_logger.log(Level.FINER, "In inner while returnBytes at index j = " + j + " with number of bytes left to get = " + numBytesTmp + " at offsetTmp = " + offsetTmp + " for " + name);
			}

			// set bufferUpdateTag bytes in final return array only after while loop completed above
			// bufferUpdateTag can be either bufferUpdateTag0 or bufferUpdateTag1
			returnBytes[j++] = responseBytes[3];
			returnBytes[j++] = responseBytes[4];
		} while (bufferUpdateTag1 != bufferUpdateTag0 && numLoops < 2);

		// After two passes with a changing tag the data cannot be trusted as one snapshot, so an
		// empty array is returned instead of a mixed buffer.
		if (bufferUpdateTag1 != bufferUpdateTag0) {
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "Cannot retrieve complete buffer within interval" + ". bufferUpdateTag0 = " + bufferUpdateTag0 + "bufferUpdateTag1 = " + bufferUpdateTag1 + " for " + name);
			if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
			return new byte[0];
		}

		if (_logger.isLoggable(Level.FINEST))
			_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
		return returnBytes;
	}

}
