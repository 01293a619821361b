package com.ibm.aem.polling.comm;

import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgt.app.mpa.server.commmgr.ITDCommManager;
import com.ibm.sysmgt.app.mpa.server.commmgr.ServerConnection;
import com.ibm.sysmgt.lib.comm.CommProvider;
import com.ibm.sysmgt.lib.comm.ipmi.LANBase;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;

/**
 * IPMI provider that keeps one ServerConnection per moid in a class-wide table, so every instance
 * for the same resource shares and reuses the same connection.
 */
@Copyright(value="\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")                  public class CommProviderBMC extends CommProviderIPMI
{
  //---- Statics ----------------------------------------------------------------------------------
  private static final String CLASSNAME = "com.ibm.aem.polling.comm.CommProviderBMC";

  //---- Instance variables -----------------------------------------------------------------------
  private static ITDCommManager _itdCommManager = null;
  //
  //  Cached server connections, keyed by moid
  //
  private static Hashtable<Long, ServerConnection> _tableServerConnection
    = new Hashtable<Long, ServerConnection>();

  //---- Constructors  ----------------------------------------------------------------------------
  public CommProviderBMC()
  {
    super();
    if (_itdCommManager == null) {
      // The comm manager is fetched once and kept in a static field, so later instances reuse the
      // first one.
      _itdCommManager = ITDCommManager.getInstance();
    }
    //
    // Ensure something exists
    //
    if (_tableServerConnection == null) {
      _tableServerConnection = new Hashtable<Long, ServerConnection>();
    }
  }

  //---- Methods ----------------------------------------------------------------------------------
  //
  // Returns: true if succeeded
  //
  @Override
  public boolean connect()
  {
    final String METHOD = "connect";
    if (_logger.isLoggable(Level.FINEST)) {
      _logger.entering(CommProviderBMC.CLASSNAME, METHOD);
    }
    //
    //  If a resource is locked it should NOT be updated.
    //
    //
    // Get the moid for this resource
    //
    final long moid = _emr.getMoid();
    final Long moidObject = moid;
    // A locked resource returns false before the table is touched, so its cached connection is
    // neither reused nor dropped.
    if (_emr.needToCheckLock() && (! Util.isUnlockedMEP(_emr))) {
      if (_logger.isLoggable(Level.WARNING)) {
        _logger.log(Level.WARNING, "CommProviderBMC.connect(): Managed object is locked: moid "
            + moid + ", name " + _emr.getName());
      }
      //
      // Server is locked, so it should not be updated
      //
      _logger.exiting(CommProviderBMC.CLASSNAME, METHOD, false);
      return false;
    }
    // After one successful lock check the flag is set, so later connects for this resource skip
    // the check until something resets it.
    _emr.needToCheckLock(true); // Unlocked, so any safe for future
    ServerConnection serverConnection = _tableServerConnection.get(moidObject);

    CommProvider commProvider = null;
    //
    // See if there is an existing connection for this moid
    //
    if (serverConnection != null) // If there is an entry
    {
      if (_logger.isLoggable(Level.FINEST)) {
        _logger.log(Level.FINEST, "CommProviderBMC.connect(" + moid + "): "
            + "Existing connection found");
      }
      //
      // There is an existing connection for this moid
      //
      commProvider = serverConnection.getProvider();
      // A cached entry that is not a LANBase is treated like a failed test: it falls through and
      // is removed and disconnected below.
      if (!(commProvider instanceof LANBase)) {
        if (_logger.isLoggable(Level.WARNING)) {
          _logger.log(Level.WARNING, "CommProviderBMC.connect(" + moid + "): "
              + "!(commProvider instanceof LANBase)");
        }
      } else {
        //
        // We can assume it's a commProviderLanBase
        //
        final LANBase lanBase = (LANBase) commProvider;
        if (lanBase.testConnection()) // And if it works
        {
          if (_logger.isLoggable(Level.FINEST)) {
            _logger.log(Level.FINEST, "CommProviderBMC.connect(" + moid + "): "
                + "Using existing connection");
          }
          //
          // Reuse the old successful connection
          //
          setCommConnection(new IPMICommConnectionLanBase(lanBase));
          if (_logger.isLoggable(Level.FINEST)) {
            _logger.exiting(CommProviderBMC.CLASSNAME, METHOD, true);
          }
          return true;
        } else {
          if (_logger.isLoggable(Level.WARNING)) {
            _logger.log(Level.WARNING, "CommProviderBMC.connect(" + moid + "): "
                + "!lanBase.testConnection()");
          }
        }
        //
        // Existing connection failed
        //
      }
      //
      // Connection Failed, remove from table of connections
      //
      if (_logger.isLoggable(Level.FINEST)) {
        _logger.log(Level.FINEST, "CommProviderBMC.connect(" + moid + "): "
            + "Removing existing connection");
      }
      // The entry is removed before disconnect, so an exception from disconnect cannot leave a
      // dead connection cached.
      _tableServerConnection.remove(moidObject); // Remove from the table
      try {
        _itdCommManager.disconnect(serverConnection);
      } catch (Exception e) {
        if (_logger.isLoggable(Level.WARNING)) {
          _logger.log(Level.WARNING, "CommProviderBMC.connect(" + moid + "): "
              + "Exception", e);
        }
      }
      commProvider = null; // Existing connection has failed
    }

    //
    // No existing connection in the table
    //
    if (_logger.isLoggable(Level.FINEST)) {
      _logger.log(Level.FINEST, "CommProviderBMC.connect(" + moid + "): "
          + "No existing connection found");
    }
    try {
      // Reached both when nothing was cached and when the cached connection failed, so a failed
      // cache entry always leads to one fresh attempt.
      serverConnection = _itdCommManager.getDefaultServerConnection(moid);

    } catch (Exception e) {
      if (_logger.isLoggable(Level.WARNING)) {
        _logger.log(Level.WARNING, "CommProviderBMC.connect(" + moid + "): "
            + "Exception" + e);
      }
      // On failure the comm connection is cleared, so a caller never keeps a stale connection
      // after connect returned false.
      setCommConnection(null);
      if (_logger.isLoggable(Level.FINEST)) {
        _logger.exiting(CommProviderBMC.CLASSNAME, METHOD, false);
      }
      return false;
    }

    //
    // Get the CommProvider from the ServerConnection
    //
    commProvider = serverConnection.getProvider();
    //
    // Does it do IPMI
    //
    if (!(commProvider instanceof LANBase)) {
      if (_logger.isLoggable(Level.WARNING)) {
        _logger.log(Level.WARNING, "CommProviderBMC.connect(" + moid + "): "
            + "!(commProvider instanceof LANBase)");
      }
    } else {
      //
      // Is it really working
      //
      final LANBase lanBase = (LANBase) commProvider;
      if (lanBase.testConnection()) {
        // Only connections that are LANBase and pass testConnection are cached, so the table never
        // holds a connection known to fail.
        _tableServerConnection.put(moidObject, serverConnection); // Cache it
        if (_logger.isLoggable(Level.FINEST)) {
          _logger.log(Level.FINEST, "CommProviderBMC.connect(" + moid + "): "
              + "Using new connection");
        }
        setCommConnection(new IPMICommConnectionLanBase(lanBase));
        if (_logger.isLoggable(Level.FINEST)) {
          _logger.exiting(CommProviderBMC.CLASSNAME, METHOD, true);
        }
        return true;
      } else {
        if (_logger.isLoggable(Level.WARNING)) {
          _logger.log(Level.WARNING, "CommProviderBMC.connect(" + moid + "): "
              + "!lanBase.testConnection()");
        }
      }
    }
    //
    // Connection Failed
    //
    try {
      // A new connection that failed its checks is released here and never cached; errors from the
      // release are only logged.
      _itdCommManager.disconnect(serverConnection);
    } catch (Exception e) {
      if (_logger.isLoggable(Level.WARNING)) {
        _logger.log(Level.WARNING, "CommProviderBMC.connect(" + moid + "): "
            + "Exception" + e);
      }
    }
    setCommConnection(null);
    if (_logger.isLoggable(Level.WARNING)) {
      _logger.log(Level.WARNING, "CommProviderBMC.connect(" + moid + "): "
          + "Connect failed");
    }
    if (_logger.isLoggable(Level.FINEST)) {
      _logger.exiting(CommProviderBMC.CLASSNAME, METHOD, false);
    }
    return false;
  }

  @Override
  public void disconnect()
  {
    final String METHOD = "disconnect";
    if (_logger.isLoggable(Level.FINEST)) {
      _logger.entering(CommProviderBMC.CLASSNAME, METHOD);
    }
    //
    // Check to see if the connection exists in the table
    //
    final long moid = _emr.getMoid();
    final Long moidObject = moid;
    ServerConnection serverConnection = null;
    if (_tableServerConnection != null) {
      // The null check guards the table even though the constructor always recreates it.
      serverConnection = _tableServerConnection.get(moidObject);
    }
    //
    // If there is a valid server connection
    //
    if (serverConnection != null) {
      try {
        _itdCommManager.disconnect(serverConnection);
        if (_logger.isLoggable(Level.FINEST)) {
          _logger.log(Level.FINEST, "CommProviderBMC.disconnect(" + moid
              + "): " + "disconnected");
        }
      } catch (Exception e) {
        if (_logger.isLoggable(Level.WARNING)) {
          _logger.log(Level.WARNING, "CommProviderBMC.disconnect(" + moid
              + "): " + "Exception" + e);
        }
      }
      //
      // Remove the enrty from the table - Regardless of the disconnect
      //
      _tableServerConnection.remove(moidObject); // Remove from the table
    }
    if (_logger.isLoggable(Level.FINEST)) {
      _logger.exiting(CommProviderBMC.CLASSNAME, METHOD);
    }
  }

  //
  //  Trying to disconnect
  //  Exception is ignored.
  //
  private static int disconnect(final long moid,
      final ServerConnection serverConnection)
  {
    final String METHOD = "disconnect";
    if (_logger.isLoggable(Level.FINEST)) {
      _logger.entering(CommProviderBMC.CLASSNAME, METHOD);
    }
    int returnValue = 1; // 1: Failure, 0 Success
    try {
      _itdCommManager.disconnect(serverConnection);
      // disconnect succeeded

      returnValue = 0;
    } catch (Exception e) {
      if (_logger.isLoggable(Level.INFO)) {
        _logger.log(Level.INFO, " Trying to static disconnect server "
            + "connection for moid " + moid + " : Exception", e);
      }
      // disconnect failed, which is probably ok
      returnValue = 1;
    }
    //
    // Remove the enrty from the table - Regardless of the disconnect
    //
    _tableServerConnection.remove(moid);
    if (_logger.isLoggable(Level.FINEST)) {
      _logger.exiting(CommProviderBMC.CLASSNAME, METHOD, returnValue);
    }
    return returnValue;
  }

  /**
   * Get the maximum transfer buffer size supported by the
   * communication provider, in number of bytes.
   *
   * @return the buffer size in bytes
   */
  @Override
  int getMaxTransferSize()
  {
    // A fixed maximum of 16 bytes per transfer through this provider.
    return 16;
  }

  /**
   * Called to get the label power (PNameplate) via the IPMI commProvider
   *
   * @param ameHandle The handle for the AME.
   * @param psActive not used
   * @return Label power
   */
  @Override
  public int getLabelPower(final CommProviderAme.AmeHandleInfo ameHandle, final short psActive)
  {
    final String METHOD = "getLabelPower";
    if (_logger.isLoggable(Level.FINEST)) {
      _logger.entering(CommProviderBMC.CLASSNAME, METHOD);
    }
    int returnValue = -1; // -1: Failure
    // The server type is looked up before the version check because only the fallback branch uses
    // it.
    final CommProviderIPMI.RackServerType type = getRackServerType(ameHandle);
    //
    // Case where the version is 2.6 or 3.x or greater
    // the NameplateData should be present (unless it fails)
    //
    if (((ameHandle.getMajVersion() == 2) && (ameHandle.getMinVersion() >= 6))
        || (ameHandle.getMajVersion() >= 3)) {
      //
      // Try to get native value
      //
      returnValue = super.getPNameplate(ameHandle);
    } else {
      //
      // Try the native value, fall back to the server type's label power.
      //
      returnValue = super.getPNameplate(ameHandle);
      // For older versions a -1 from the native read is replaced by the label power of the rack
      // server type.
      if (-1 == returnValue) {
        returnValue = type.getLabelPower();
      }
    }
    if (_logger.isLoggable(Level.FINEST)) {
      _logger.exiting(CommProviderBMC.CLASSNAME, METHOD, returnValue);
    }
    return returnValue;
  }

  /**
   * Try to disconnect the server connection, useful if the reference is closed or changed so this
   * has to happen so it is not "lost forever"
   *
   * @param moid The moid
   *
   * @return -1: No connection, 0 disconnected, 1: The disconnect was attempted but failed
   */
  public static int disconnectOnResourceRemoved(final long moid)
  {
    // -1 means no cached connection was found, so nothing was attempted.
    int returnValue = -1; // 0 disconnected, 1: The disconnect was attempted
    // Null if no connection
    //
    // Check to see if the connection is in the table.
    //
    final ServerConnection theConn = _tableServerConnection.get(moid);
    // Without this step a removed resource would keep its cached connection open in the static
    // table with no instance left to close it.
    if (null != theConn) {
      returnValue = disconnect(moid, theConn);
    }
    return returnValue;
  }

  /**
   * Lists the cached server connections to BMCs / IMMs and RSAs.
   *
   * @return a String with the number of connections and the moid of each cached connection
   */
  public static String listTableServerConnection()
  {
    String returnValue = "";
    //
    // Get the sizes
    //
    final int numberBmcConnections = _tableServerConnection.size();
    final int numberRsaConnections =
        CommProviderRSA.getTableServerConnectionSize();
    if (_logger.isLoggable(Level.INFO)) {
      _logger.log(Level.INFO, " Number of BMC connections = "
          + numberBmcConnections + " Number of RSA connections = "
          + numberRsaConnections);
    }
    final int systemXConnectionsNumber =
        numberBmcConnections + numberRsaConnections;
    // The total adds the BMC and RSA table sizes read above; the key lists below are read again
    // and may differ if the tables change in between.
    returnValue = "Number of system X connections in static table = "
    + systemXConnectionsNumber + "\n";
    Enumeration<Long> theKeys = null;
    if (numberBmcConnections > 0) {
      // Hashtable.keys returns keys in no set order, so moids are not listed sorted.
      theKeys = _tableServerConnection.keys();
      returnValue +="Connections to BMC / IMM: \n";
      while (theKeys.hasMoreElements()) {
        final Long tempMoid = theKeys.nextElement();
        returnValue += " Connection found for moid = " + tempMoid.toString()
        + "\n";
      }
    }
    if (numberRsaConnections > 0) {
      theKeys = CommProviderRSA.getTableServerConnectionKeys();
    returnValue += "Connections to RSA: \n";
      while (theKeys.hasMoreElements()) {
        final Long tempMoid = theKeys.nextElement();
      returnValue += " Connection found for moid = " + tempMoid.toString()
          + "\n";
      }
    }
    return returnValue;
  }



} // end CommProviderBMC
