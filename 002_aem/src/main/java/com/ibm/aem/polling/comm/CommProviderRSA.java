package com.ibm.aem.polling.comm;

import com.ibm.aem.polling.bladecenter.ManagementModule;
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgt.app.mpa.server.commmgr.ITDCommManager;
import com.ibm.sysmgt.app.mpa.server.commmgr.ServerConnection;
import com.ibm.sysmgt.lib.comm.CommProvider;
import com.ibm.sysmgt.lib.comm.dotcommand.DotCmdBase;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;

/**
* This class implements the specific communication
* provider for RSA
*/
@Copyright("\n\nLicensed Materials - Property of Example Corp.\n\n(C) Copyright Example Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public class CommProviderRSA extends CommProviderIPMI
{
    // Class name, for logging and tracing.
    private static final String CLASSNAME = CommProviderRSA.class.getName();

    // ITD provider
    private static ITDCommManager _itdCommManager = null;

    // ITD Server connection
    private static Hashtable <Long, ServerConnection> _tableServerConnection = new Hashtable<Long,ServerConnection>();

    /**
    * CommProviderRSA constructor
    */
    public CommProviderRSA()
    {
        // The manager and the connection table are static, so every CommProviderRSA instance
        // shares them. The manager is fetched only by the first instance constructed, and later
        // instances reuse it.
        if (_itdCommManager == null)
        {
            // Get the comm manager for RSA
            _itdCommManager = ITDCommManager.getInstance();
        }

        // This is a guard only. The table is already created at its declaration, so a shared table
        // that already holds entries is never replaced here.
        if (_tableServerConnection == null)
        {
            // Get the server connections for RSA
            _tableServerConnection = new Hashtable<Long, ServerConnection>();
        }
    }

    /**
     * Establish communication to the managed object
     *
     * @return   true if communication is established,
     *           false, if not
     */
    @Override
    public boolean connect()
    {
        // Local variable
        final String METHOD = "connect";
        _logger.entering(CLASSNAME, METHOD);

        long moid = _emr.getMoid();

        // The lock check runs only when _emr asks for it. A locked object returns false, which
        // callers cannot tell apart from a communication failure.
        if (_emr.needToCheckLock() && !Util.isUnlockedMEP(_emr))
        {
            // General communication error
            if (_logger.isLoggable(Level.WARNING))
            {
                _logger.log(Level.WARNING, "CommProviderRSA.connect(): Managed object is locked: moid " + moid + ", name " + _emr.getName());
            }

            // Return false for check lock fail
            // Since false and true are used for communication check only, we won't distinguish
            // between failed and check lock failed for our purpose
            _logger.exiting(CLASSNAME, METHOD, Boolean.valueOf(false));
            return false;
        }

        // We've done the lock check, we don't need to do it again
        _emr.needToCheckLock(true);

        //Communication Interface
        Long moidObject = Long.valueOf(moid);
        // Connections are keyed by moid in the shared table, so an instance can reuse a connection
        // another instance opened for the same moid.
        ServerConnection serverConnection = _tableServerConnection.get(moidObject);

        if (serverConnection != null)
        {
            if (_logger.isLoggable(Level.FINEST))
            {
                _logger.log(Level.FINEST, "CommProviderRSA.connect(): Found existing connection");
            }

            // Connect was previously established ...
            // ... reuse existing connection ...
            CommProvider commProvider = serverConnection.getProvider();

            if (!(commProvider instanceof DotCmdBase))
            {
                // General communication error
                if (_logger.isLoggable(Level.WARNING))
                {
                    _logger.log(Level.WARNING, "CommProviderRSA.connect(): !(commProvider instanceof DotCmdBase)");
                }
            }
            else
            {
                DotCmdBase dotCmdBase = (DotCmdBase)commProvider;

                // A cached connection is reused only if it still answers a test. A wrong provider
                // type or a failed test both drop through to the stale-connection removal below.
                if (dotCmdBase.testConnection())
                {
                    // Connection was established, create another IPMICommConnection
                    // for current thread only and return
                    if (_logger.isLoggable(Level.FINEST))
                    {
                        _logger.log(Level.FINEST, "CommProviderRSA.connect(): Using existing connection");
                    }

                    setCommConnection(new IPMICommConnectionRSA(dotCmdBase));
                    _logger.exiting(CLASSNAME, METHOD, Boolean.valueOf(true));
                    return true;
                }
                else
                {
                    // General communication error
                    if (_logger.isLoggable(Level.WARNING))
                    {
                        _logger.log(Level.WARNING, "CommProviderRSA.connect(): !dotCmdBase.testConnection()");
                    }
                }
            }

            // Existing connection did not work ...
            // ... throw it
            if (_logger.isLoggable(Level.FINEST))
            {
                _logger.log(Level.FINEST, "CommProviderRSA.connect(): Removing existing connection");
            }

            // Let's get rid of this stale connection ...
            _tableServerConnection.remove(moidObject);

            try
            {
                _itdCommManager.disconnect(serverConnection);
            }
            catch (Exception e)
            {
                if (_logger.isLoggable(Level.WARNING))
                {
                    _logger.log(Level.WARNING, "CommProviderRSA.connect(): Exception", e);
                }
            }

            commProvider = null;
        }

        if (_logger.isLoggable(Level.FINEST))
        {
            _logger.log(Level.FINEST, "CommProviderRSA.connect(): No existing connection found");
        }

        // Connect was not previously established, or ...
        // ... existing connection was stale and was thrown

        try
        {
            // If this throws, the method returns false with no comm connection set. Nothing is
            // added to the table.
            serverConnection = _itdCommManager.getDefaultServerConnection(moid);
        }
        catch (Exception e)
        {
            if (_logger.isLoggable(Level.WARNING))
            {
                // log the exception, and return
                _logger.log(Level.WARNING, "CommProviderRSA.connect(): Exception", e);
            }

            // This clears any comm connection left from an earlier call, so later sends cannot use
            // a connection that is gone.
            setCommConnection(null);
            _logger.exiting(CLASSNAME, METHOD, Boolean.valueOf(false));
            return false;
        }

        // ... connection is established, create a new IPMICommConnection
        // for current thread
        CommProvider commProvider = serverConnection.getProvider();

        if (!(commProvider instanceof DotCmdBase))
        {
            // General communication error
            if (_logger.isLoggable(Level.WARNING))
            {
                _logger.log(Level.WARNING, "CommProviderRSA.connect(): !(commProvider instanceof LANBase)");
            }
        }
        else
        {
            DotCmdBase dotCmdBase = (DotCmdBase)commProvider;

            if (dotCmdBase.testConnection())
            {
                // Record our new connection
                _tableServerConnection.put(moidObject, serverConnection);

                // Connection is established, create a new
                // IPMICommConnection for current thread
                if (_logger.isLoggable(Level.FINEST))
                {
                    _logger.log(Level.FINEST, "CommProviderRSA.connect(): Using new connection");
                }

                setCommConnection(new IPMICommConnectionRSA(dotCmdBase));
                _logger.exiting(CLASSNAME, METHOD, Boolean.valueOf(true));
                return true;
            }
            else
            {
                // General communication error
                if (_logger.isLoggable(Level.WARNING))
                {
                    _logger.log(Level.WARNING, "CommProviderRSA.connect(): !lanBase.testConnection()");
                }
            }
        }

        // Get rid of this useless connection
        try
        {
            // A new connection that failed its test, or has the wrong provider type, was never
            // stored. It is closed here so it is not left open.
            _itdCommManager.disconnect(serverConnection);
        }
        catch (Exception e)
        {
            if (_logger.isLoggable(Level.WARNING))
            {
                // log the exception, and return
                _logger.log(Level.WARNING, "CommProviderRSA.connect(): Exception", e);
            }
        }

        // This is a failed connect, so the current comm connection is set to null, as in the
        // exception path above.
        setCommConnection(null);

        if (_logger.isLoggable(Level.WARNING))
        {
            // connect failed
            _logger.log(Level.WARNING, "CommProviderRSA.connect(): Connect failed");
        }

        _logger.exiting(CLASSNAME, METHOD, Boolean.valueOf(false));
        return false;
    }

    /**
     * Disconnect from the managed object.
     */
    @Override
    public void disconnect()
    {
        // Local variable
        final String METHOD = "disconnect";
        _logger.entering(CLASSNAME, METHOD);

        long moid = _emr.getMoid();
        Long moidObject = Long.valueOf(moid);
        ServerConnection serverConnection = null;

        // When no table entry exists for this moid, nothing is closed and the method only logs
        // entry and exit.
        if (_tableServerConnection != null)
        {
            serverConnection = _tableServerConnection.get(moidObject);
        }

        if (serverConnection != null)
        {
            try
            {
                _itdCommManager.disconnect(serverConnection);

                if (_logger.isLoggable(Level.FINEST))
                {
                    _logger.log(Level.FINEST, "CommProviderRSA.disconnect(): disconnected");
                }
            }
            catch (Exception e)
            {
                if (_logger.isLoggable(Level.WARNING))
                {
                    // There was a problem disconnecting, but we're on our
                    // way out anyway, so we just log it
                    _logger.log(Level.WARNING, "CommProviderRSA.disconnect(): Exception", e);
                }
            }

            // remove it from the table, whether or not disconnect succeeded
            _tableServerConnection.remove(moidObject);
        }

        // disconnect() has no return
        _logger.exiting(CLASSNAME, METHOD);
    }

    /**
 * Disconnect from the managed object.
 * 
 * @param moid The moid whose server connection need to remove
 * @param  serverConnection ITD server connection
 * 
 * @return   0 if disconnect is successful,
 *           1 if disconnect failed
 */
private static int disconnect(long moid, ServerConnection serverConnection)
{
	// Local variable
	final String METHOD = "disconnect";
	_logger.entering(CLASSNAME, METHOD);

	// This starts as failure, so it becomes 0 only if the manager's disconnect returns without
	// throwing.
	int returnValue = 1;
	try
	{
		_itdCommManager.disconnect(serverConnection);
		returnValue = 0;

	}
	catch (Exception e)
	{
		if (_logger.isLoggable(Level.INFO))
		{
			// There was a problem disconnecting, but we're on our
			// way out anyway, so we just log it
			_logger.log(Level.INFO, " Trying to static disconnect server connection for moid " + moid + " : Exception", e);
		}
		returnValue = 1;
	}

	// remove it from the table, whether or not disconnect succeeded
	_tableServerConnection.remove(moid);

	_logger.exiting(CLASSNAME, METHOD, Integer.valueOf(returnValue));
	return returnValue;
}

/**
 * Get the BMC UUID as a byte array
 *
 * @return   byte array of UUID
 */
@Override
byte [] getUUID()
{
    // Local variable
    final String METHOD = "getUUID";
    _logger.entering(CLASSNAME, METHOD);

    // This cast assumes connect() succeeded and stored an IPMICommConnectionRSA. If connect()
    // failed, the comm connection is null and the call below throws NullPointerException.
    IPMICommConnectionRSA conn = (IPMICommConnectionRSA) getCommConnection();

    // dotCommand parameter
    byte[] responseBytes = conn.sendDotCommand(ManagementModule.DotCommandType.CMD_TYPE_READ.getInt(), "4.3.10", null);

    byte[] returnBytes = null;

    // The length is checked first so that reading the status at index 0 cannot go out of bounds on
    // an empty reply.
    if (responseBytes.length == 0)
    {
        if (_logger.isLoggable(Level.FINE))
        {
            _logger.log(Level.FINE, "CommProviderRSA.getUUID(): responseBytes.length = 0");
        }

        returnBytes = new byte[0];
    }
    else
    if (responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt())
    {
        if (_logger.isLoggable(Level.FINE))
        {
            _logger.log(Level.FINE, "CommProviderRSA.getUUID(): responseBytes[0] = " + responseBytes[0]);
        }

        returnBytes = new byte[0];
    }
    else
    if (responseBytes.length != 17)
    {
        if (_logger.isLoggable(Level.FINE))
        {
            _logger.log(Level.FINE, "CommProviderRSA.getUUID(): responseBytes.length = " + responseBytes.length);
        }

        returnBytes = new byte[0];
    }
    else
    {
        // The copy skips the status byte, so returnBytes[i] is responseBytes[i + 1]. For example,
        // responseBytes[1..16] becomes returnBytes[0..15].
        returnBytes = new byte[responseBytes.length - 1];

        for (int i = 0; i < returnBytes.length; i++)
        {
            // drop status byte
            returnBytes[i] = responseBytes[i + 1];
        }

        if (_logger.isLoggable(Level.FINER))
        {
            _logger.log(Level.FINER, "CommProviderRSA.getUUID(): [ " + Util.byteArrayToString(returnBytes) + " ]");
        }
    }

    _logger.exiting(CLASSNAME, METHOD);
    return returnBytes;
}

/**
 * Gets the power state of the managed object.
 *
 * @return   state
 */
@Override
public int getPowerState()
{
    // Local variable
    final String METHOD = "getPowerState";
    _logger.entering(CLASSNAME, METHOD);

    // As with getUUID, this relies on a prior successful connect() having set an
    // IPMICommConnectionRSA.
    IPMICommConnectionRSA conn = (IPMICommConnectionRSA) getCommConnection();

    // dotCommand parameter
    byte[] responseBytes = conn.sendDotCommand(ManagementModule.DotCommandType.CMD_TYPE_READ.getInt(), "6.1", null);

    // unknown
    int powerState = 0;

    // The result codes are 0 for unknown (any malformed or failed reply), 1 for on and 2 for off.
    // The checks run in order: empty reply, then status, then length.
    if (responseBytes.length == 0)
    {
        if (_logger.isLoggable(Level.FINE))
        {
            _logger.log(Level.FINE, "CommProviderRSA.getPowerState(): responseBytes.length = 0");
        }

        powerState = 0;
    }
    else
    if (responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt())
    {
        if (_logger.isLoggable(Level.FINE))
        {
            _logger.log(Level.FINE, "CommProviderRSA.getPowerState(): responseBytes[0] = " + responseBytes[0]);
        }

        powerState = 0;
    }
    else
    if (responseBytes.length != 2)
    {
        if (_logger.isLoggable(Level.FINE))
        {
            _logger.log(Level.FINE, "CommProviderRSA.getPowerState(): responseBytes.length = " + responseBytes.length);
        }

        powerState = 0;
    }
    else
    {
        if (_logger.isLoggable(Level.FINEST))
        {
            _logger.log(Level.FINEST, "CommProviderRSA.getPowerState(): responseBytes[1] = " + responseBytes[1]);
        }

        // Using RSA IPMI
        if (responseBytes[1] != 0)
        {
            // blade is On (powered on)
            powerState = 1;
        }
        else
        {
            // blade is Off, set to off for transition processing
            powerState = 2;
        }
    }

    _logger.exiting(CLASSNAME, METHOD, Integer.valueOf(powerState));
    return powerState;
}

/**
 * Get power label from Platform-specific descriptors
 *
 * @param ameHandle the handle information
 * @param psActive the active power policy
 * @return the label
 */
@Override
public int getLabelPower(CommProviderAme.AmeHandleInfo ameHandle, short psActive)
{
    // The label comes only from the rack server type derived from ameHandle. psActive is not used
    // here.
    CommProviderIPMI.RackServerType type = getRackServerType(ameHandle);
    return type.getLabelPower();
}

    /**
    * Disconnect from the managed object on the resource removed.
    * 
    * @param moid MOID
    * 
    * @return   Int code to indicate success/failure of disconnect
    */
    public static int disconnectOnResourceRemoved (long moid)
    {
        // -1 means no connection was recorded for this moid. Otherwise this returns the helper's 0
        // for success or 1 for failure.
        int returnValue = -1;
        // The long moid autoboxes to Long to match the table key. A moid with no entry gives null,
        // and nothing is disconnected.
        ServerConnection theConn = _tableServerConnection.get(moid);

        if (null != theConn)
        {
            returnValue = disconnect(moid, theConn);
        }

        return returnValue;
    }

    // Getter for the size of the hash table 
    public static int getTableServerConnectionSize ()
    {
        // This counts only connections that passed their test and have not yet been removed.
        return _tableServerConnection.size();
    }

//  Getter for the hash table keys.
    public static Enumeration<Long> getTableServerConnectionKeys ()
    {
        // Keys are read live from the shared Hashtable, so entries added or removed while a caller
        // walks them may or may not appear.
        return _tableServerConnection.keys();
    }
}
