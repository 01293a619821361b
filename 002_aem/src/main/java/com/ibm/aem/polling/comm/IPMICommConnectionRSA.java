package com.ibm.aem.polling.comm;

import com.ibm.aem.polling.bladecenter.ManagementModule;
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgt.lib.comm.SPCommClient;
import com.ibm.sysmgt.lib.comm.dotcommand.ConnectionState;
import com.ibm.sysmgt.lib.comm.dotcommand.DotCmdBase;
import com.ibm.sysmgt.lib.comm.ipmi.IPMIRequest;
import com.ibm.sysmgt.lib.comm.ipmi.IPMIResponse;
import com.ibm.sysmgt.lib.exception.CommFailedException;
import com.ibm.sysmgt.lib.exception.SPCommException;
import com.ibm.sysmgt.lib.exception.SPException;

import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright(
		"\n\n" +
		"Licensed Materials - Property of IBM\n\n" +
		"(C) Copyright IBM Corp. 2008, 2011 " +
		"All Rights Reserved.\n\n" +
		"US Government Users Restricted Rights - " +
		"Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule " +
		"Contract with\n" +
		"IBM Corp.\n\n\n" )

/**
 * Pass-through implementation of the IPMICommConnectionI interface that
 * wraps IPMI requests in dot commands sent to an RSA via its in-band
 * interface, so that RSAs can be polled without IPMI-over-LAN support.
 */
public class IPMICommConnectionRSA implements IPMICommConnectionI {

	protected static final Logger _logger =
		Logger.getLogger ("com.ibm.aem.polling");

	private static final String CLASSNAME = "com.ibm.aem.polling.comm.IPMICommConnectionRSA";

	/**
	 * Reference to the DotCmdBase instance used to send dot commands via the
	 * in-band interface of the RSA.
	 */
	DotCmdBase dotCmdBase = null;


	/////////////////////////////////////////////////////////////////////////////
	//
	// Constructor
	//
	/////////////////////////////////////////////////////////////////////////////
	/**
	 * Package-private constructor.
	 */
	IPMICommConnectionRSA (DotCmdBase _dotCmdBase) {
		// The instance is used as given; sendDotCommand dereferences it on every call, so a null
		// here fails on the first request rather than at construction.
		this.dotCmdBase = _dotCmdBase;
	}


	/////////////////////////////////////////////////////////////////////////////
	//
	// Public methods
	//
	/////////////////////////////////////////////////////////////////////////////
	/**
	 * Method to send an IPMIRequest command - the specified rsAddr is only
	 * used to build the response.
	 *
	 * @param ipmiRequest - IPMI request
	 *
	 * @return IPMIResponse object
	 *
	 * @throws CommFailedException
	 */
	@Override
	public IPMIResponse sendRequest (IPMIRequest ipmiRequest)
		throws CommFailedException {

		String METHOD = "sendRequest";
		_logger.entering (CLASSNAME, METHOD);

		// for creating response later on
		byte rsAddr = ipmiRequest.getRsAddr ();
		byte netFn = ipmiRequest.getNetFn ();
		byte lun = ipmiRequest.getLUN ();
		byte cmd = ipmiRequest.getCmd ();

		// prepare the data bytes
		byte[] reqDataBytes =
			new byte[ipmiRequest.getDataLength ()];

		ipmiRequest.fillInData (reqDataBytes, 0);

		// Payload sent to the RSA is netFn, cmd, then the request data, e.g. a 3-byte request
		// becomes a 5-byte array [netFn, cmd, d0, d1, d2].
		byte[] dataBytes = new byte[2 + (reqDataBytes.length)];

		dataBytes[0] = netFn;
		dataBytes[1] = cmd;

		int i = 0;

		for (i = 0; i < (reqDataBytes.length); i++) {
			dataBytes[2 + i] = reqDataBytes[i];
		}

		if (_logger.isLoggable (Level.FINEST)) {

			_logger.log (
				Level.FINEST,
				"IPMICommConnectionRSA.sendRequest(): " +
				"dataBytes = [ " +
				Util.byteArrayToString (dataBytes) +
				" ]" );

		}

		// Write type with command string "255.18.5" carries the wrapped IPMI request; the reply
		// comes back as status byte followed by data.
		byte[] responseBytes =
			sendDotCommand (
				ManagementModule.DotCommandType.CMD_TYPE_WRITE.getInt (),
				"255.18.5",
				dataBytes );

		if (_logger.isLoggable (Level.INFO)) {

			_logger.log (
				Level.INFO,
				"IPMICommConnectionRSA.sendRequest(): " +
				"responseBytes = [ " +
				Util.byteArrayToString (responseBytes) +
				" ]" );

		}

		// sendDotCommand returns an empty array rather than null on its own failures, so this
		// branch only guards against an override returning null.
		if (null == responseBytes) {

			if (_logger.isLoggable (Level.WARNING)) {

				_logger.log (
					Level.WARNING,
					"Communication failure: Null response bytes returned from RSA" );

			}

			CommFailedException commFailedException =
				new CommFailedException ();

			_logger.throwing (
				CLASSNAME,
				METHOD,
				commFailedException );

			throw commFailedException;

		}

		// An empty array means the connection was not open, the send threw, or the reply header
		// was malformed.
		if (0 == responseBytes.length) {

			if (_logger.isLoggable (Level.WARNING)) {

				_logger.log (
					Level.WARNING,
					"Communication failure: Length of response bytes returned from RSA was zero" );

			}

			CommFailedException commFailedException =
				new CommFailedException ();

			_logger.throwing (
				CLASSNAME,
				METHOD,
				commFailedException );

			throw commFailedException;

		}

		// Only the status byte is present when the dot command itself failed, so it is checked
		// before reading any data byte.
		if (ManagementModule.DotCommandStatus.STATUS_PASSED.getInt () != (int)responseBytes[0]) {

			if (_logger.isLoggable (Level.WARNING)) {

				_logger.log (
					Level.WARNING,
					"Communication failure: Unsuccessful status (" +
					responseBytes[0] +
					") returned from RSA" );

			}

			CommFailedException commFailedException =
				new CommFailedException ();

			_logger.throwing (
				CLASSNAME,
				METHOD,
				commFailedException );

			throw commFailedException;

		}

		// A passed reply must still carry at least the IPMI completion code in byte 1.
		if (responseBytes.length < 2) {

			if (_logger.isLoggable (Level.WARNING)) {

				_logger.log (
					Level.WARNING,
					"Communication failure: Unexpected number of bytes returned from RSA" );

			}

			CommFailedException commFailedException =
				new CommFailedException ();

			_logger.throwing (
				CLASSNAME,
				METHOD,
				commFailedException );

			throw commFailedException;

		}

		// Header fields come from the request, not the reply; byte 1 is the completion code and
		// the data starts at index 2, so a reply of length 2 yields zero data bytes.
		IPMIResponse ipmiResponse =
			IPMIResponse.getInstance (
				rsAddr,
				netFn,
				lun,
				cmd,
				responseBytes[1],
				responseBytes,
				2, // start with 3rd byte
				responseBytes.length - 2);

		_logger.exiting (CLASSNAME, METHOD);

		return ipmiResponse;

	}


	/**
	 * Not supported for RSAs; always returns an empty array.
	 *
	 * @param req - array of IPMI requests
	 * @param e   - array of exceptions
	 *
	 * @return empty array of IPMI responses
	 */
	public IPMIResponse[] sendRequest (IPMIRequest[] req, SPException[] e) {

		if (_logger.isLoggable (Level.FINEST)) {

			_logger.log (
				Level.FINEST,
				"IPMICommConnectionRSA.sendRequest(): " +
				"Unexpected call (treating as no-op)" );

		}

		// Batch sending is not carried out here; callers get no responses and the exception array
		// is left untouched.
		return new IPMIResponse[0];

	}

	/**
	 * Method to set Keep alive enabled.
	 *
	 * @param _bKeepAlive - enable/disable keep alive
	 */
	public void setKeepAliveEnabled (boolean _bKeepAlive) {

		if (_logger.isLoggable (Level.FINEST)) {

			_logger.log (
				Level.FINEST,
				"IPMICommConnectionRSA.setKeepAliveEnabled(): " +
				"Unexpected call (treating as no-op)" );

		}

	}


	/**
	 * Method to get Keep alive enabled flag.
	 *
	 * @return keep alive flag.
	 */
	public boolean getKeepAliveEnabled () {

		if (_logger.isLoggable (Level.FINEST)) {

			_logger.log (
				Level.FINEST,
				"IPMICommConnectionRSA.getKeepAliveEnabled(): " +
				"Unexpected call (treating as no-op)" );

		}

		// Keep alive is never enabled for this connection, whatever setKeepAliveEnabled was given.
		return false;

	}


	/**
	 * Method to logon to the system.
	 *
	 * @throws SPException
	 */
	public void logon ()
		throws SPException {

		if (_logger.isLoggable (Level.FINEST)) {

			_logger.log (
				Level.FINEST,
				"IPMICommConnectionRSA.logon(): " +
				"Unexpected call (treating as no-op)" );

		}

	}


	/**
	 * Method to logoff of the system.
	 *
	 * @throws SPException
	 */
	public void logoff ()
		throws SPException {

		if (_logger.isLoggable (Level.FINEST)) {

			_logger.log (
				Level.FINEST,
				"IPMICommConnectionRSA.logoff(): " +
				"Unexpected call (treating as no-op)" );

		}

	}


	/**
	 * Method to test the Service Processor Channel
	 */
	@Override
	public boolean testConnection () {

		if (_logger.isLoggable (Level.FINEST)) {

			_logger.log (
				Level.FINEST,
				"IPMICommConnectionRSA.testConnection(): " +
				"Unexpected call (treating as no-op)" );

		}

		// Always reports success without contacting the RSA; a dead connection only shows up as a
		// CommFailedException from sendRequest.
		return true;

	}


	/**
	 * Method to get the Management Hardware Family Type
	 */
	public byte getManagementHardwareFamily () {

		if (_logger.isLoggable (Level.FINEST)) {

			_logger.log (
				Level.FINEST,
				"IPMICommConnectionRSA.getManagementHardwareFamily(): " +
				"Unexpected call (treating as no-op)" );

		}

		// Return RSA as we're invoking this code for RSAs
		return (byte) 0x0A;

	}


	/**
	 * Method to add a client to the Communication stack
	 *
	 * @param _client
	 */
	public boolean addClient (SPCommClient _client) {

		if (_logger.isLoggable (Level.FINEST)) {

			_logger.log (
				Level.FINEST,
				"IPMICommConnectionRSA.addClient(): " +
				"Unexpected call (treating as no-op)" );

		}

		return true;

	}


	/**
	 * Method to remove a client from the Communication Stack
	 */
	public boolean removeClient (SPCommClient _client) {

		if (_logger.isLoggable (Level.FINEST)) {

			_logger.log (
				Level.FINEST,
				"IPMICommConnectionRSA.removeClient(): " +
				"Unexpected call (treating as no-op)" );

		}

		return true;

	}


	/**
	 * Method to get the communication stack
	 */
	public int[] getConnectionStack () {

		if (_logger.isLoggable (Level.FINEST)) {

			_logger.log (
				Level.FINEST,
				"IPMICommConnectionRSA.getConnectionStack(): " +
				"Unexpected call (treating as no-op)" );

		}

		// No connection stack exists for this pass-through, so an empty array is returned rather
		// than null.
		return new int[0];

	}

	/////////////////////////////////////////////////////////////////////////////
	//
	// Protected methods
	//
	/////////////////////////////////////////////////////////////////////////////
	/**
	 * Method to send a dot command to the service processor.
	 *
	 * @return byte array (status + data)
	 */
	protected byte[] sendDotCommand (final int type,
									 final String cmdString,
									 final byte[] dataBytes) {

		String METHOD = "sendDotCommand";
		_logger.entering (CLASSNAME, METHOD);

		int i = 0;
		byte[] byteBuffer = null;

		ConnectionState state = dotCmdBase.getConnectionState ();
		byte[] cmdBytes = null;
		byte[] responseBytes = null;

		// 4 is the open connection state
		if (4 != state.getState ()) {

			if (_logger.isLoggable (Level.WARNING)) {

				_logger.log (
					Level.WARNING,
					"Dot command connection state not open" );

			}

			_logger.exiting (CLASSNAME, METHOD);
			// Returning an empty array instead of throwing lets sendRequest turn every failure
			// here into a CommFailedException.
			return new byte[0];

		}

		cmdBytes = ManagementModule.getDotCmdBytes (cmdString);

		int dataBytesLength = (null == dataBytes ? 0 : dataBytes.length);

		if (_logger.isLoggable (Level.FINEST)) {

			_logger.log (
				Level.FINEST,
				"IPMICommConnectionRSA.sendDotCommand(): " +
				"type            = " +
				type );

		}

		if (_logger.isLoggable (Level.FINEST)) {

			_logger.log (
				Level.FINEST,
				"IPMICommConnectionRSA.sendDotCommand(): " +
				"cmdBytes.length = " +
				cmdBytes.length );

		}

		if (_logger.isLoggable (Level.FINEST)) {

			_logger.log (
				Level.FINEST,
				"IPMICommConnectionRSA.sendDotCommand(): " +
				"cmdString       = " +
				cmdString );

		}

		if (_logger.isLoggable (Level.FINEST)) {

			_logger.log (
				Level.FINEST,
				"IPMICommConnectionRSA.sendDotCommand(): " +
				"dataBytesLength = " +
				dataBytesLength );

		}

		// message format:

		// byte 0 - type
		// byte 1 - command string length
		// byte 2 - data length low byte
		// byte 3 - data length high byte
		// byte 4 - (result) status
		// byte 5 - zero
		// bytes 6-x - cmd string
		// bytes x-y - data

		byteBuffer = new byte[6 + cmdBytes.length + dataBytesLength];

		// The cast keeps only the low 8 bits, so the command string must be at most 255 bytes
		// long.
		byteBuffer[0] = (byte)type;
		byteBuffer[1] = (byte)(cmdBytes.length);
		// Data length is stored little-endian in two bytes, e.g. 300 becomes 0x2C then 0x01;
		// lengths above 65535 would be truncated.
		byteBuffer[2] = (byte)(dataBytesLength & 0xFF);
		byteBuffer[3] = (byte)((dataBytesLength >> 8) & 0xFF);
		byteBuffer[4] = 0;
		byteBuffer[5] = 0;

		int n = 6;

		for (i = 0; i < cmdBytes.length; i++) {
			byteBuffer[n++] = cmdBytes[i];
		}

		for (i = 0; i < dataBytesLength; i++) {
			byteBuffer[n++] = dataBytes[i];
		}

		try {

			byteBuffer = dotCmdBase.sendCommand (byteBuffer);

		} catch (SPCommException e) {

			if (_logger.isLoggable (Level.WARNING)) {

				_logger.log (
					Level.WARNING,
					"SPCommException occurred while sending dot command" );

			}

			_logger.exiting (CLASSNAME, METHOD);
			return new byte[0];

		}

		// The reply echoes the header and command string, so anything shorter cannot hold the data
		// that follows them.
		if (byteBuffer.length < (6 + cmdBytes.length)) {

			if (_logger.isLoggable (Level.FINEST)) {

				_logger.log (
					Level.FINEST,
					"byteBuffer.length < 6 + cmdBytes.length" );

			}

			_logger.exiting (CLASSNAME, METHOD);
			return new byte[0];

		}

		if (byteBuffer[0] != ManagementModule.DotCommandType.CMD_TYPE_COMMAND_RESPONSE.getInt ()) {

			if (_logger.isLoggable (Level.FINEST)) {

				_logger.log (
					Level.FINEST,
					"byteBuffer[0] != CMD_TYPE_COMMAND_RESPONSE" );

			}

			_logger.exiting (CLASSNAME, METHOD);
			return new byte[0];

		}

		// On a failed status only the status code is passed back, so callers see a one-byte array.
		if (byteBuffer[4] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt ()) {

			responseBytes = new byte[1];
			responseBytes[0] = byteBuffer[4]; // status/error code

			if (_logger.isLoggable (Level.FINEST)) {

				_logger.log (
					Level.FINEST,
					"byteBuffer[4] = " + byteBuffer[4] );

			}

			_logger.exiting (CLASSNAME, METHOD);
			return responseBytes;

		}

		// Reply data length is read back from bytes 2 and 3, low byte first; masking with 0xFF
		// stops sign extension of bytes above 127.
		dataBytesLength =
			(((int)(byteBuffer[3]) << 8) & 0xFF00) |
			((int)(byteBuffer[2]) & 0xFF);

		responseBytes = new byte[1 + dataBytesLength];

		responseBytes[0] = (byte) ManagementModule.DotCommandStatus.STATUS_PASSED.getInt ();

		for (i = 0; i < dataBytesLength; i++) {
			// Data follows the 6-byte header and the echoed command string; a length field larger
			// than the buffer holds throws ArrayIndexOutOfBoundsException here.
			responseBytes[i + 1] = byteBuffer[i + 6 + cmdBytes.length];
		}

		_logger.exiting (CLASSNAME, METHOD);
		return responseBytes;

	} // sendDotCommand (int, String, byte[])

} // class IPMICommConnectionRSA
