package com.ibm.aem.polling.comm;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.ResourceAccess;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.EnergyManagedResource.ResourceType;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ProcessorPool;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.Server.PartitionProcessingMode;
import com.ibm.aem.polling.Activator;
import com.ibm.aem.polling.PollingQueueElement;
import com.ibm.director.ffdc.util.FfdcLogger;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.tivoli.remoteaccess.ProgramOutput;
import com.ibm.tivoli.remoteaccess.RemoteAccessAuthException;
import com.ibm.usmi.client.remotesession.IRemoteSessionService;
import com.ibm.usmi.client.remotesession.ISSHRemoteSession;
import com.tivoli.twg.engine.TWGManagedObject;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;

/**
 * Provide methods to communicate with systems managed by a HMC.
 */
@Copyright("\n\n" +
        "Licensed Materials - Property of IBM\n" +
        "\n" +
        "(C) Copyright IBM Corp. 2010, 2012 All Rights Reserved.\n" +
        "\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with\n" +
        "IBM Corp.\n" +
        "\n\n")
public class CommProviderHypervisorHMC extends CommProviderHypervisor {

    private final static String CLASSNAME = CommProviderHypervisorHMC.class.getName();

    /**
     * Sessions are shared per hosting server moid across all providers of this class, so every
     * partition and pool under one server reuses one SSH session; Hashtable makes single get, put
     * and remove calls synchronized, but a get followed by a put is not atomic.
     */
    private static Hashtable<Long /* server MOID */, /* SSHRemoteSession */ISSHRemoteSession> _tableRemoteSession = new Hashtable<Long /* server MOID */, ISSHRemoteSession>();

    /** The SSH remote session for this host */
    private ISSHRemoteSession _remSession = null;

    private String _getPartitionsPwrMgmtCmd = null;
    private String _getProcPoolPwrMgmtCmd = null;
    private String _getPartitionsProcModesCmd = null;

    /**
     * CTOR
     * @param emr
     */
    public CommProviderHypervisorHMC(EnergyManagedResource emr) {
        super(emr, HypervisorType.HMC);
        if (emr.getType() == ResourceType.RACK_SERVER ||
            emr.getType() == ResourceType.BLADE_SERVER) {
            final String sysName = ((Server) emr).getSysNameKnownToHypervisor();
            _getPartitionsPwrMgmtCmd = "lspwrmgmt -m " + sysName + " -r lpar";
            _getProcPoolPwrMgmtCmd = "lspwrmgmt -m " + sysName + " -r pool";
            _getPartitionsProcModesCmd = "lshwres -r proc -m " + sysName + " --level lpar -F lpar_id,curr_proc_mode";
        }
    }

    private void setSession(ISSHRemoteSession remSession) {
        _remSession = remSession;
    }
    /**
     * Returns true if the session to the host
     * is ok and able to execute commands to the host.
     * If the session isn't open then try to re-open it
     * @return true if session to host is ok; else false
     */
    private boolean sessionOK() {
        if (_remSession != null && _remSession.inSession()) {
            return true;
        }
        return connect();
    }

    /**
     * Method that provide logic to get an authorized session to a hardware management console
     * 
     * @param ri	Resource that holds the property. For example, HMC
     * @return          The SSH remote session, or null if none could be obtained.
     */
    private static ISSHRemoteSession getSSHRemoteSession(ResourceInstance ri) {
        ISSHRemoteSession remSession = null;
        IRemoteSessionService remService = Activator.getRemSessionService(true);
        if (remService != null) {
            /* get the account from the RemoteServiceEndpoint 
               SSH RSAP */
            final ResourceInstance sshRSAP = ResourceAccess.getRelatedResource(
                    ri, // resource
                    "accessedVia", // joinType
                    "RemoteServiceAccessPoint", // relatedResourceType
                    "AccessType", // criterionKey - qualifies which related RSAP
                    "SSH" // criterionValue
                    );

            if (sshRSAP != null) {
                final Property accessInfoProp = sshRSAP.getProperty("AccessInfo");
                if (accessInfoProp != null && accessInfoProp.getValue() != null) {
                    String accessInfo = accessInfoProp.getValue();
                    try {
                        remSession = (ISSHRemoteSession) remService.getSession(accessInfo);
                        if (remSession == null) {
                            if (_logger.isLoggable(Level.WARNING)) {
                                _logger.log(Level.WARNING, "Cannot get a SSH remote session to " + ri.getResourceName() + " -- getSession returns null");
                            }
                        } else {
                            if (_logger.isLoggable(Level.FINEST))
                                _logger.log(Level.FINEST, "got SSH remote session to HMC " + ri.getResourceName());
                        }
                    } catch (ClassCastException cce) {
                        if (_logger.isLoggable(Level.WARNING)) {
                            _logger.log(Level.WARNING, "Cannot get a SSH remote session to "
                                    + ri.getResourceName());
                        }
                        FfdcLogger.log(cce, CLASSNAME, Thread.currentThread().getStackTrace()[2].getLineNumber(),
                                new Object[] {
                                        ri.getResourceName(),
                                        sshRSAP
                                });
                    } catch (Exception e) {
                        // remote session throws ConnectionException if can't connect
                        if (_logger.isLoggable(Level.WARNING)) {
                            _logger.log(Level.WARNING, "Cannot get a SSH remote session to " + ri.getResourceName() + ", exception: " + e);
                        }
                        FfdcLogger.log(e, CLASSNAME, Thread.currentThread().getStackTrace()[2].getLineNumber(),
                                new Object[] {
                                        ri.getResourceName(),
                                        sshRSAP
                                });
                    }
                } else {
                    if (_logger.isLoggable(Level.WARNING)) {
                        _logger.log(Level.WARNING, "Can't get AccessInfo from SSH RSAP for HMC " + ri.getResourceName());
                    }
                }
            } else {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, "No SSH RSAP for HMC " + ri.getResourceName());
                }
            }
        } else {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "Could not get RemoteSessionService");
            }
        }

        return remSession;
    }

    /**
     * When the connectivity wasn't yet established then do the following:
     * 
     * 1 - if there is a remote session already in the _tableRemoteSession for this EMR then make that _remSession
     * 2 - else get the account and password to log into the HMC and create the new _remSession
     * 
     * If a session could be obtained, the _remSession will be set to an object to use
     * 
     */
    @Override
    public boolean connect() {
        if (_logger.isLoggable(Level.FINEST))
            _logger.log(Level.FINEST, "com.ibm.aem.polling.comm.CommProviderHypervisorHMC : connecting");

        /* get the managed object id of the server */
        final long hostingServerMoid = getHostingServerMoid();
        final Long hostingServerMoidObject = Long.valueOf(hostingServerMoid);

        /* test to see if there is already a remote session */
        ISSHRemoteSession remSession = _tableRemoteSession.get(hostingServerMoidObject);

        if (remSession != null) {
            if (_logger.isLoggable(Level.FINER))
                _logger.log(Level.FINER, "CommProviderHypervisorHMC: got session from pool for server "
                        + getEmr().getName());

            // A pooled session can have gone idle or been closed by the remote side, so it is
            // reopened in place before being trusted.
            boolean isInSession = remSession.inSession();
            if (!isInSession) { // should be in session
                try {
                    remSession.beginSession();
                    isInSession = remSession.inSession(); // now should be in session
                } catch (ConnectException eConn) {
                    /* expected exception if remote server cannot be contacted */
                    isInSession = false;
                } catch (RemoteAccessAuthException eAuth) {
                    /* expected exception if remote server won't allow remote access */
                    isInSession = false;
                }
            }
            if (_logger.isLoggable(Level.FINEST))
                _logger.log(Level.FINEST, "CommProviderHypervisorHMC.connect(" + hostingServerMoid
                        + "): Existing active remote session found");
            if (isInSession) {
                /* set the new sshSession field of this object and return to the caller */
                setSession(remSession);
                return true;
            } else { /* existing session not usable */
                if (_logger.isLoggable(Level.FINEST))
                    _logger.log(Level.FINEST, "CommProviderHypervisorHMC.connect(" + hostingServerMoid
                            + "): Removing existing connection");
                remSession = null;
                // Removing the dead entry ensures the put further down replaces it with the
                // freshly obtained session instead of leaving a stale one for other providers.
                _tableRemoteSession.remove(hostingServerMoidObject);
            }
        }

        /* okay no pre existing connection then get the RIs so we can capture the Account, username, and password */
        ResourceInstance riHMC = null;

        /* get the RI of the managed object from the datastore using the moid */
        final ResourceReference rrServer = ResourceAccess.getResourceReference(hostingServerMoid, null);
        if (rrServer != null) {
            /* find the related HMC, which must be a separate RI */
            riHMC = ResourceAccess.getRelatedResource(rrServer, "controls",
                    "HardwareManagementConsole", "");

            if (riHMC != null) {
                // The HMC object id is parsed from the "OID" property and narrowed to int for the
                // managed-object lookup; a missing property or non-numeric value throws here
                // rather than returning false.
                final long moidHMC = Long.parseLong(riHMC.getProperty("OID").getValue());
                // If the managed object is missing or access is denied, connect returns false
                // without touching the pool, so the next call retries the whole lookup.
                TWGManagedObject twgManObj = TWGManagedObject.getManagedObjectByID((int) moidHMC);
                if (twgManObj == null) {
                    if (_logger.isLoggable(Level.WARNING)) {
                        _logger.log(Level.WARNING,
                                "CommProviderHypervisorHMC.connect(): Managed object could not be found for ID " + 
                                hostingServerMoid);
                    }
                    return false;
                }

                if (twgManObj.isAccessDenied()) {
                    if (_logger.isLoggable(Level.WARNING)) {
                        _logger.log(Level.WARNING,
                                "CommProviderHypervisorHMC.connect(): Access is denied to managed object " +
                                twgManObj.getName().trim());
                    }
                    return false;
                }

                /* get a SSH session to the HMC */
                remSession = getSSHRemoteSession(riHMC);
            } else {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, "CommProviderHypervisorHMC.connect() : related HMC RI cannot be found " +
                            "for hosting server, moid " + 
                            getEmr().getMoid());
                }
            }
        } else {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "CommProviderHypervisorHMC.connect() : RI cannot be retrieved " +
                        "for hosting server, moid " + 
                        getEmr().getMoid());
            }

        }

        // Only a non-null session is cached; a failed attempt leaves no entry, so later calls keep
        // retrying rather than reusing a null.
        if (remSession != null) {
            if (_logger.isLoggable(Level.FINEST))
                _logger.log(Level.FINEST, "Got remote session, adding it to pool for this moid: " + hostingServerMoidObject);

            /* set the session field of this object */
            setSession(remSession);

            /* update the _tableRemoteSession, which is a hash table that holds the remote sessions per server moid */
            _tableRemoteSession.put(hostingServerMoidObject, remSession);

            return true;
        }

        if (_logger.isLoggable(Level.INFO)) {
            _logger.log(Level.INFO, "CommProviderHypervisorHMC.connect() returning false, could not connect, moid = " + getEmr().getMoid());
        }
        return false;
    }

    /**
     * Ends the pooled remote session of the root server of this resource, if there is one.
     */
    @Override
    public void disconnect() {
        final String METHOD = "disconnect";
        if (_logger.isLoggable(Level.FINEST))
            _logger.entering(CLASSNAME, METHOD);

        // The pool key here is the root moid, while connect keys by getHostingServerMoid(); the
        // entry found is the one stored under this resource's root.
        final long hostingServerMoid = getEmr().getRootMoid();
        ISSHRemoteSession remSession = null;
        if (_tableRemoteSession != null) {
            remSession = _tableRemoteSession.get(hostingServerMoid);
        }

        if (remSession != null) {
            disconnect(hostingServerMoid, remSession);

            if (_logger.isLoggable(Level.FINEST))
                _logger.log(Level.FINEST, "CommProviderHypervisorHMC.disconnect(" + hostingServerMoid
                        + "): disconnected");
        }
        if (_logger.isLoggable(Level.FINEST))
            _logger.exiting(CLASSNAME, METHOD);

    } // disconnect

    /**
     * Helper function used to terminate an existing session. 
     * 
     * @param moid is the identity to match to the table.
     * @param remSession is the existing SSHRemoteSession.
     * @return 0
     */
    private static int disconnect(long moid, ISSHRemoteSession remSession) {
        final String METHOD = "disconnect";
        if (_logger.isLoggable(Level.FINEST))
            _logger.entering(CLASSNAME, METHOD);
        // The session is ended before its pool entry is removed; because the pool is shared, this
        // also cuts off every other provider holding the same session, and their next sessionOK()
        // will see it out of session and reconnect.
        remSession.endSession();
        if (_logger.isLoggable(Level.FINEST))
            _logger.log(Level.FINEST, "CommProviderHypervisorHMC.disconnect(" + moid
                    + "): disconnected");
        _tableRemoteSession.remove(moid);
        if (_logger.isLoggable(Level.FINEST))
            _logger.exiting(CLASSNAME, METHOD);
        // Always returns 0, so callers of disconnectOnResourceRemoved can only distinguish "no
        // session pooled" (-1) from "session ended".
        return 0;
    }

    /**
     * Function used to disconnect if resource removed.
     * 
     * @param moid is the identity to match to the table.
     * @return integer indicator of success or failure as follows:
     * 		-1 if failed
     * 		otherwise success
     */
    public static int disconnectOnResourceRemoved(long moid) {

        int returnValue = -1;
        ISSHRemoteSession remSession = _tableRemoteSession.get(moid);
        if (null != remSession) {
            returnValue = disconnect(moid, remSession);
        }
        return returnValue;
    }

    /**
     * Transforms a string from the power mgmt command to a PSavings object
     * @param setting Either "none", "nominal", "dynamic", or "dynamic_max_perf"
     * @return PowerSaverSettings object, or null if settings string was not recognized
     */
    private static PowerSaverSettings settingsStringToPSavObject(final long moid, final String setting) {
        PowerSaverSettings newPSav = null;

        // Unrecognized strings, including other letter case, fall through and give null, which
        // callers log as an invalid setting and skip.
        if (setting.equals("none")) {
            newPSav = new PowerSaverSettings(moid);
            // "none" maps to an inherited setting; pSavObjectToSettingsString maps an inherited,
            // non-static, non-dynamic object back to "none", so the two round-trip.
            newPSav.setInherited(true);
        } else if (setting.equals("nominal")) {
            newPSav = new PowerSaverSettings(moid);
            newPSav.setStaticPowerSaverHighPerformanceEnabled();
        } else if (setting.equals("dynamic")) {
            newPSav = new PowerSaverSettings(moid);
            newPSav.setDynamicPowerSaverEnabled(true);
            newPSav.setPerformanceBoostEnabled(false);
        } else if (setting.equals("dynamic_max_perf")) {
            newPSav = new PowerSaverSettings(moid);
            newPSav.setDynamicPowerSaverEnabled(true);
            newPSav.setPerformanceBoostEnabled(true);
        }
        return newPSav;
    }

    /**
     * Transforms a PowerSaverSettings object to the string that is used by the power mgmt command
     * @param pSav PowerSaverSettings object to transform
     * @return String that can be passed to chpwrmgmt command
     */
    private static String pSavObjectToSettingsString(final PowerSaverSettings pSav) {
        // Checks run static first, then dynamic, then inherited, so an object with both static and
        // dynamic enabled produces "static", and one that is dynamic and inherited produces a
        // dynamic string, not "none".
        if (pSav.isStaticPowerSaverEnabled()) {
            return new String("static");
        } else if (pSav.isDynamicPowerSaverEnabled()) {
            if (pSav.isPerformanceBoostEnabled()) {
                return new String("dynamic_max_perf");
            } else {
                return new String("dynamic");
            }
        } else if (pSav.isSettingInherited()) {
            return new String("none");
        } else {
            return new String("nominal");
        }
    }

    /**
     * Transforms a string (received from the lshwres command) to a PartitionProcessingMode object
     * @param partProcMode Either "shared" or "ded"
     * @return PartitionProcessingMode, according to what string represents, or UNKNOWN if the string is unrecognized
     */
    private static PartitionProcessingMode settingsStringToPartitionProcMode(final String partProcMode) {
        // Matching is exact and case-sensitive; anything else, including surrounding whitespace,
        // becomes UNKNOWN, which the caller skips with a warning.
        if (partProcMode.equals("shared")) {
            return PartitionProcessingMode.PARTPROCMODE_SHARED;
        } else if (partProcMode.equals("ded")) {
            return PartitionProcessingMode.PARTPROCMODE_DEDICATED;
        } else {
            return PartitionProcessingMode.UNKNOWN;
        }
    }

    /**
     * Get current power saver settings of the resources hosted by the resource attached to this communication provider 
     */
    @Override
    public PowerManagerI.CmdStatus getAndPersistSettingsOfHostedResources(List<EventData> events) {
        return getAndPersistSettingsOfHostedResources(getEmr(), events);
    }
    /**
     * For each child partition, query its power saver setting, and process any changes if found
     * @param events The events list. If this method detects changes in any power saver setting
     *               then it will create event and add it to this list.
     *               This method performs no checks that the values in the list are null or not
     * @return CmdStatus.SUCCESS if success, otherwise CmdStatus.FAILURE
     */
    @Override
    public PowerManagerI.CmdStatus getAndPersistSettingsOfHostedResources(final EnergyManagedResource hostEMR, final List<EventData> events) {

        final String methodName = "getAndPersistSettingsOfHostedResources";

        // sessionOK reconnects if needed; all three commands below go through _remSession, so this
        // must succeed before any of them run.
        if (false == sessionOK()) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, 
                        "getAndPersistSettingsOfHostedResources: Can't get power savings of hosted resources because session not active.");
            }
            return PowerManagerI.CmdStatus.FAILURE;
        }

        /* Map of lparIDs to partition server EMRs */
        final HashMap<String, Server> localLparIDToServerEMRMap = new HashMap<String, Server>();

        /* first get power saver of partitions */
        ProgramOutput getPSavCmdOutput = null;

        /* execute the command to get the power save settings of the HMC partitions */
        try {
            getPSavCmdOutput = executeRemoteSessionCommand(_getPartitionsPwrMgmtCmd);
        } catch (FileNotFoundException eFNF) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "getAndPersistSettingsOfHostedResources: Can't get power savings of hosted resources: filenotfound exception: " + eFNF);
            }
            FfdcLogger.debug(eFNF, this, Thread.currentThread().getStackTrace()[2].getLineNumber(),
                    new Object[] {
                            this });
            return PowerManagerI.CmdStatus.FAILURE;

        } catch (ConnectException eConn) {
            /* if connection broken then return FAILURE */
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "getAndPersistSettingsOfHostedResources: Can't get power savings of hosted resources: comm exception: " + eConn);
            }
            FfdcLogger.debug(eConn, this, Thread.currentThread().getStackTrace()[2].getLineNumber(),
                    new Object[] {
                            this });
            return PowerManagerI.CmdStatus.FAILURE;
        }

        if (getPSavCmdOutput == null) { // COMMAND ERROR
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "remote output is null; tried to execute '" + _getPartitionsPwrMgmtCmd + "'");
            }
            return PowerManagerI.CmdStatus.FAILURE;
        }

        String pwrMgmtCmdStdout = getPSavCmdOutput.getStdout();
        String pwrMgmtCmdStderr = getPSavCmdOutput.getStderr();
        int cmdRC = getPSavCmdOutput.getReturnCode();

        String outputLine;
        // A non-zero return code here is logged but does not stop the method; the processing-mode
        // and pool commands still run, and the method can still return SUCCESS.
        if (0 != cmdRC) {
            // command error
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "getAndPersistSettingsOfHostedResources: command to get settings for server " + getEmr().getName() + " failed; "
                        + "ProgramOutput.getReturnCode returned " + cmdRC + ", " + "command stdout = '" + pwrMgmtCmdStdout
                        + "', command stderr = '" + pwrMgmtCmdStderr + "'");
            }
        } else {
            /* successful, so continue */
            if (_logger.isLoggable(Level.FINE)) {
                if (_logger.isLoggable(Level.FINE)) {
                    _logger.log(Level.FINE, "getAndPersistSettingsOfHostedResources: command '" + _getPartitionsPwrMgmtCmd + "' as follows:");
                    _logger.log(Level.FINE, methodName + ": Stdout: " + pwrMgmtCmdStdout);
                    _logger.log(Level.FINE, methodName + ": Stderr: " + pwrMgmtCmdStderr);
                }
            }

            final String power_saver_mode_line = "power_saver_mode=";

            /* Each line of stdout output will be in the form "mgd_sys_name,lpar_id=n,power_saver_mode=m" -- tokenize all output lines for split */
            String[] outputLines = pwrMgmtCmdStdout.split("\r\n|\r|\n");
            for (int iLine = 0; iLine < outputLines.length; iLine++) {
                outputLine = outputLines[iLine];
                if (outputLine != null && outputLine.length() != 0) {
                    if (_logger.isLoggable(Level.FINER)) {
                        _logger.log(Level.FINER, "getAndPersistSettingsOfHostedResources: command output, next line: " + outputLine);
                    }

                    final String[] lineParts = outputLine.split(",");
                    // Fields are matched by position, not by key: the first field is ignored, the
                    // second must be lpar_id and the third power_saver_mode. For
                    // "sys1,lpar_id=3,power_saver_mode=dynamic" this yields lparID "3" and mode
                    // "dynamic".
                    if (lineParts.length >= 3 && lineParts[1].startsWith("lpar_id=") && 
                            lineParts[2].startsWith(power_saver_mode_line)) {
                        /* line parts are composed of key=value pairs */
                        /* parse pairs to get the power_saver_mode and lpar_id */
                        final String lparID = lineParts[1].substring(8); /* 8 is length of "lpar_id=" */
                        final String powerSaverModeString = lineParts[2].substring(power_saver_mode_line.length());

                        // create a new server resource if it doesn't exist yet
                        Server partitionServerEMR = ((Server) getEmr()).getVirtualServerByLparID(lparID);
                        if (partitionServerEMR == null) {
                            partitionServerEMR = ResourceAccess.addChildPartition(hostEMR, lparID);
                        }
                        if (partitionServerEMR == null) {
                            if (_logger.isLoggable(Level.WARNING)) {
                                _logger.log(Level.WARNING, methodName + ": lparID " + lparID + " has no mapping to a moid");
                            }
                        } else {
                            localLparIDToServerEMRMap.put(lparID, partitionServerEMR);
                            final PowerSaverSettings curPSav = partitionServerEMR.getPowerSaverSettings();
                            final PowerSaverSettings newPSav = settingsStringToPSavObject(partitionServerEMR.getMoid(), powerSaverModeString);
                            if (newPSav != null) {

                                // if either curPSav is null or then psav has changed then update its value and transmit it
                                if (curPSav == null || !curPSav.equals(newPSav)) {
                                    // A first reading (no current settings) is stored without
                                    // raising change events; only a real change from a known value
                                    // produces events.
                                    if (curPSav == null) {
                                        if (_logger.isLoggable(Level.FINER)) {
                                            _logger.log(Level.FINER, methodName + ": PSav for partition " + partitionServerEMR.getName()
                                                    + " set to: " + newPSav.toString());
                                        }
                                        partitionServerEMR.setPowerSaverSettings(newPSav);
                                    } else {
                                        // changed
                                        if (_logger.isLoggable(Level.FINER)) {
                                            _logger.log(Level.FINER, methodName + ": PSav for partition " + partitionServerEMR.getName()
                                                    + " changed to: " + newPSav.toString());
                                        }
                                        addPSavChangedEvents(partitionServerEMR, hostEMR, curPSav, newPSav, events);
                                        // The existing settings object is updated in place rather
                                        // than replaced, so any other holder of curPSav sees the
                                        // new values.
                                        curPSav.setToMaster(newPSav); // change value in EMR and persist
                                    }
                                    // Runs for both the first reading and a change, and only then,
                                    // so unchanged partitions cause no update.
                                    PollingQueueElement.setResourceData(partitionServerEMR);
                                }
                            } else {
                                if (_logger.isLoggable(Level.WARNING)) {
                                    _logger.log(Level.WARNING, methodName + ": SHOULD NOT OCCUR: new psav settings invalid: " + powerSaverModeString);
                                }
                            }
                        }
                    } else {
                        if (_logger.isLoggable(Level.WARNING)) {
                            _logger.log(Level.WARNING, methodName + ": Output from following command not in expected format: " + _getPartitionsPwrMgmtCmd);
                        }
                    }
                }
            }
        }

        /* execute the command to get partition processing modes */
        ProgramOutput getProcModesCmdOutput = null;

        try {
            getProcModesCmdOutput = executeRemoteSessionCommand(_getPartitionsProcModesCmd);
        } catch (FileNotFoundException eFNF) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "getAndPersistSettingsOfHostedResources: Can't get proc modes of hosted resources: filenotfound exception: " + eFNF);
            }
            FfdcLogger.debug(eFNF, this, Thread.currentThread().getStackTrace()[2].getLineNumber(),
                    new Object[] {
                            this });
            return PowerManagerI.CmdStatus.FAILURE;

        } catch (ConnectException eConn) {
            /* if connection broken then return FAILURE */
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "getAndPersistSettingsOfHostedResources: Can't get proc modes of hosted resources: comm exception: " + eConn);
            }
            FfdcLogger.debug(eConn, this, Thread.currentThread().getStackTrace()[2].getLineNumber(),
                    new Object[] {
                            this });
            return PowerManagerI.CmdStatus.FAILURE;
        }

        if (getProcModesCmdOutput == null) { // COMMAND ERROR
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "remote output is null; tried to execute '" + _getPartitionsProcModesCmd + "'");
            }
            return PowerManagerI.CmdStatus.FAILURE;
        }

        String procModeCmdStdout = getProcModesCmdOutput.getStdout();
        String procModeCmdStderr = getProcModesCmdOutput.getStderr();
        cmdRC = getProcModesCmdOutput.getReturnCode();

        // As with the first command, a failure here is only logged and processing moves on to the
        // processor pool.
        if (0 != cmdRC) {
            // command error
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "getAndPersistSettingsOfHostedResources: command to get partition proc modes for server " + getEmr().getName() + " failed; "
                        + "ProgramOutput.getReturnCode returned " + cmdRC + ", " + "command stdout = '" + procModeCmdStdout
                        + "', command stderr = '" + procModeCmdStderr + "'");
            }
        } else {
            /* successful, so continue */
            if (_logger.isLoggable(Level.FINE)) {
                if (_logger.isLoggable(Level.FINE)) {
                    _logger.log(Level.FINE, "getAndPersistSettingsOfHostedResources: command '" + _getPartitionsProcModesCmd + "' as follows:");
                    _logger.log(Level.FINE, methodName + ": Stdout: " + procModeCmdStdout);
                    _logger.log(Level.FINE, methodName + ": Stderr: " + procModeCmdStderr);
                }
            }

            /* Each line of stdout output will be in the form "lpar_id,curr_proc_mode" -- tokenize all output lines for split */
            String[] outputLines = procModeCmdStdout.split("\r\n|\r|\n");
            for (int iLine = 0; iLine < outputLines.length; iLine++) {
                outputLine = outputLines[iLine];
                if (outputLine != null && outputLine.length() != 0) {
                    if (_logger.isLoggable(Level.FINER)) {
                        _logger.log(Level.FINER, "getAndPersistSettingsOfHostedResources: command output, next line: " + outputLine);
                    }

                    final String[] lineParts = outputLine.split(",");
                    if (lineParts.length < 2) {
                        if (_logger.isLoggable(Level.WARNING)) {
                            _logger.log(Level.WARNING, "getAndPersistSettingsOfHostedResources: Output from following command not in expected format: " + _getPartitionsProcModesCmd);
                        }
                    } else {
                        // This output has no key names; the first field is taken as the lpar id
                        // and the second as the mode, in the order requested by -F
                        // lpar_id,curr_proc_mode.
                        final String lparID = lineParts[0];
                        final String partitionProcModeString = lineParts[1];

                        // find the server resource corresponding to the specified lparID
                        final Server partitionServerEMR = localLparIDToServerEMRMap.get(lparID);
                        if (partitionServerEMR == null) {
                            if (_logger.isLoggable(Level.WARNING)) {
                                _logger.log(Level.WARNING, methodName + ": lparID " + lparID + " has no mapping to a moid");
                            }
                        } else {
                            final PartitionProcessingMode curProcMode = partitionServerEMR.getPartitionProcMode();
                            final PartitionProcessingMode newProcMode = settingsStringToPartitionProcMode(partitionProcModeString);
                            if (newProcMode == PartitionProcessingMode.UNKNOWN) {
                                if (_logger.isLoggable(Level.WARNING)) {
                                    _logger.log(Level.WARNING, methodName + ": partition processing mode unrecognized in output line: " + outputLine);
                                }
                            } else {

                                // if either curProcMode is unknown or the proc mode has changed then update its value and transmit it
                                if (curProcMode == PartitionProcessingMode.UNKNOWN || curProcMode != newProcMode) {
                                    if (curProcMode == PartitionProcessingMode.UNKNOWN) {
                                        if (_logger.isLoggable(Level.FINER)) {
                                            _logger.log(Level.FINER, methodName + ": proc mode for partition " + partitionServerEMR.getName()
                                                    + " set to: " + newProcMode);
                                        }
                                        partitionServerEMR.setPartitionProcMode(newProcMode);
                                    } else {
                                        // changed
                                        if (_logger.isLoggable(Level.FINER)) {
                                            _logger.log(Level.FINER, methodName + ": proc mode for partition " + partitionServerEMR.getName()
                                                    + " changed to: " + newProcMode);
                                        }
                                        partitionServerEMR.setPartitionProcMode(newProcMode);
                                    }
                                    PollingQueueElement.setResourceData(partitionServerEMR);
                                }
                            }
                        }
                    }
                }
            }
        }

        /* Now get the processor pool PSav settings */
        try {
            // getPSavCmdOutput is reused for the pool command, so its earlier value must not be
            // relied on after this point.
            getPSavCmdOutput = executeRemoteSessionCommand(_getProcPoolPwrMgmtCmd);
        } catch (FileNotFoundException eFNF) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "getAndPersistSettingsOfHostedResources: Can't get power savings of hosted resources: "
                        + "file-not-found exception: " + eFNF);
            }

            return PowerManagerI.CmdStatus.FAILURE;
        } catch (ConnectException eConn) {
            /* if connection broken then return FAILURE */
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "getAndPersistSettingsOfHostedResources: Can't get power savings of hosted resources: " + "comm exception: " + eConn);
            }

            return PowerManagerI.CmdStatus.FAILURE;
        }

        if (getPSavCmdOutput == null) { // COMMAND ERROR
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, methodName + ": remOutput is null; tried to execute '" + _getProcPoolPwrMgmtCmd + "'");
            }

            return PowerManagerI.CmdStatus.FAILURE;
        }

        pwrMgmtCmdStdout = getPSavCmdOutput.getStdout();
        pwrMgmtCmdStderr = getPSavCmdOutput.getStderr();
        cmdRC = getPSavCmdOutput.getReturnCode();

        if (0 != cmdRC) {
            // command error
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, methodName + ": command to get settings for server " + getEmr().getName() + " failed; "
                        + "ProgramOutput.getReturnCode returned " + cmdRC + ", " + "command stdout = '" + pwrMgmtCmdStdout + "', "
                        + "command stderr = '" + pwrMgmtCmdStderr + "'");
            }
        } else {
            /* successful, so continue */
            if (_logger.isLoggable(Level.FINE)) {
                if (_logger.isLoggable(Level.FINE)) {
                    _logger.log(Level.FINE, methodName + ": command '" + _getProcPoolPwrMgmtCmd + "' as follows:");
                    _logger.log(Level.FINE, methodName + ": Stdout: " + pwrMgmtCmdStdout);
                    _logger.log(Level.FINE, methodName + ": Stderr: " + pwrMgmtCmdStderr);
                }
            }

            final String power_saver_mode_line = "power_saver_mode=";
            // The whole stdout is treated as a single line; a trailing line break is trimmed from
            // the mode string, and a mode that still fails to match is logged as invalid rather
            // than returning FAILURE.
            outputLine = pwrMgmtCmdStdout;
            if (outputLine == null) {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, methodName + ": null stdout from command to get processor pool power mgmt mode for system " + getEmr().getName());
                }
                return PowerManagerI.CmdStatus.FAILURE;
            } else {
                if (_logger.isLoggable(Level.FINEST)) {
                    _logger.log(Level.FINEST, methodName + ": command output: " + outputLine);
                }
            }

            // Pool output must begin with power_saver_mode=, e.g. "power_saver_mode=nominal" gives
            // "nominal"; anything else makes the whole method return FAILURE even though partition
            // updates above are already persisted.
            if (false == outputLine.startsWith(power_saver_mode_line)) {
                // unable to parse output line
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, methodName + ": Output from following command not in expected format: " + _getProcPoolPwrMgmtCmd
                            + " -- output = '" + pwrMgmtCmdStdout + "'");
                }
                return PowerManagerI.CmdStatus.FAILURE;
            } else {
                // line parts are composed of key=value pairs; parse pairs to get the power_saver_mode
                final String powerSaverModeString = outputLine.substring(power_saver_mode_line.length()).trim();

                // create a new processor pool resource if it doesn't exist yet
                ProcessorPool procPoolEMR = ((Server) getEmr()).getProcessorPool();
                if (procPoolEMR == null) {
                    final EnergyManagedResource emr = ResourceAccess.addProcessorPool(hostEMR);
                    if (emr != null) {
                        procPoolEMR = (ProcessorPool) emr;
                    }
                }
                if (procPoolEMR == null) {
                    // A missing or uncreatable pool is only logged at FINER, and the method still
                    // reports SUCCESS.
                    if (_logger.isLoggable(Level.FINER)) {
                        _logger.log(Level.FINER, methodName + ": procpool not set");
                    }
                } else {
                    final PowerSaverSettings curPSav = procPoolEMR.getPowerSaverSettings();
                    final PowerSaverSettings newPSav = settingsStringToPSavObject(procPoolEMR.getMoid(), powerSaverModeString);
                    if (newPSav != null) {

                        // if either curPSav is null or then psav has changed then update its value and transmit it
                        if (curPSav == null || !curPSav.equals(newPSav)) {
                            if (curPSav == null) {
                                if (_logger.isLoggable(Level.FINER)) {
                                    _logger.log(Level.FINER, methodName + ": PSav for proc pool set to: " + newPSav.toString());
                                }
                                procPoolEMR.setPowerSaverSettings(newPSav);
                            } else {
                                // changed
                                if (_logger.isLoggable(Level.FINER)) {
                                    _logger.log(Level.FINER, methodName + ": PSav for proc pool changed to: " + newPSav.toString());
                                }
                                addPSavChangedEvents(procPoolEMR, hostEMR, curPSav, newPSav, events);
                                curPSav.setToMaster(newPSav); // change value in EMR and persist
                            }
                            PollingQueueElement.setResourceData(procPoolEMR);
                        }
                    } else {
                        if (_logger.isLoggable(Level.WARNING)) {
                            _logger.log(Level.WARNING, methodName + ": SHOULD NOT OCCUR: new psav settings invalid: " + powerSaverModeString);
                        }
                    }
                }
            }
        }

        return PowerManagerI.CmdStatus.SUCCESS;
    }

    /**
     * Set the power saver settings to the given value.
     * We start by retrieving the hosted resource's EMR and its host system's EMR using Resource Controller 
     * calls. Then we build up the chpwrmgmt command according to the resource's type, whether it is a shared 
     * partition, and what power saver settings are supplied by the caller, and then execute the command.
     * @param pSaverSettings Settings the object should have
     * @return One of the following: 
     *     <ul>
     *         <li> {@link PowerManagerI.CmdStatus#FAILURE} -- if the session, the resource data or the command failed
     *         <li> {@link PowerManagerI.CmdStatus#PSAVER_SET_BUT_HOST_IN_STATIC_MODE} -- if the command succeeded, but the power saver of the host 
     *                 is set to "Static"
     *         <li> {@link PowerManagerI.CmdStatus#PSAVER_SET_BUT_SHARED_PARTITION} -- if the hosted resource is a partition with shared processing mode. 
     *         this value only returns if the power saver command returns a success code.
     *         <li> {@link PowerManagerI.CmdStatus#SUCCESS} -- otherwise, if the command was successful.
     *     </ul>
     */
    @Override
    public PowerManagerI.CmdStatus setPowerSaver(final PowerSaverSettings pSaverSettings) {
        // confirm session established to get access to the host
        if (false == sessionOK()) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "Can't get power savings of hosted resources because session not active.");
            }
            return PowerManagerI.CmdStatus.FAILURE;
        }

        ProgramOutput remOutput = null;
        final AemDBServiceI service = getAEMDBService();
        if (service == null) {
            if (_logger.isLoggable(Level.SEVERE)) {
                _logger.log(Level.SEVERE, "setPowerSaver : can't get AemDBService");
            }
            return PowerManagerI.CmdStatus.FAILURE;
        }

        final long hostedResMoid = getEmr().getMoid();
        // The command targets the parent server's system name, so this provider's resource must be
        // a partition or pool whose parent is the managed system.
        final long hostingServerMoid = getEmr().getParentMoid();

        final EnergyManagedResource hostedResEMRBase = service.getResourceData(hostedResMoid, false);
        if (hostedResEMRBase == null) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "setPowerSaver -- can't get EMR for hosted resource, moid " + hostedResMoid);
            }

            return PowerManagerI.CmdStatus.FAILURE;
        }
        final ResourceType hostedResType = hostedResEMRBase.getType();

        // EMR of the hosting server
        final EnergyManagedResource hostingServerEMRBase = service.getResourceData(hostingServerMoid, false);
        if (hostingServerEMRBase == null) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "setPowerSaver -- can't get EMR for hosting server, moid " + hostingServerMoid);
            }

            return PowerManagerI.CmdStatus.FAILURE;
        }
        final Server hostingServerEMR = (Server) hostingServerEMRBase;

        String setPSavCmd = "chpwrmgmt -m " + hostingServerEMR.getSysNameKnownToHypervisor() + " -o set -r ";
        boolean isHostedResSharedPartition = false;

        // build up hypervisor-specific portion of power saver command
        if (hostedResType == ResourceType.VIRTUAL_SERVER) {
            final Server hostedResEMRServer = (Server) hostedResEMRBase;
            setPSavCmd += "lpar --id " + hostedResEMRServer.getLparID();

            if (hostedResEMRServer.getPartitionProcMode() == PartitionProcessingMode.PARTPROCMODE_SHARED) {
                isHostedResSharedPartition = true;
            }
        } else if (hostedResType == ResourceType.PROCESSOR_POOL) {
            setPSavCmd += "pool";
        }

        // append power saver setting according to type, i.e. "power_saver_mode=none", -a stands for "attributes" (set attributes)
        setPSavCmd += " -a \"power_saver_mode=" + pSavObjectToSettingsString(pSaverSettings) + "\"";

        // Execute command to set psavings
        try {
            remOutput = executeRemoteSessionCommand(setPSavCmd);
        } catch (FileNotFoundException eFNF) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "Can't get power savings of hosted resources: file not found exception: " + eFNF);
            }

            return PowerManagerI.CmdStatus.FAILURE;
        } catch (ConnectException eConn) {
            /* if connection broken then return FAILURE */
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "Can't get power savings of hosted resources: comm exception: " + eConn);
            }

            return PowerManagerI.CmdStatus.FAILURE;
        }

        // remOutput is used without a null check here, unlike the read paths, which return FAILURE
        // on null output.
        final String pwrMgmtCmdStdout = remOutput.getStdout();
        final String pwrMgmtCmdStderr = remOutput.getStderr();
        final int cmdRC = remOutput.getReturnCode();

        if (0 != cmdRC) { // COMMAND ERROR
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "setPowerSaver : command to set psaver of " + getEmr().getName()
                        + " returned " + cmdRC + "; Stdout = '" + pwrMgmtCmdStdout + "', command stderr: " + pwrMgmtCmdStderr);
            }

            return PowerManagerI.CmdStatus.FAILURE;
        }

        /* successful, so continue */
        if (pwrMgmtCmdStdout != null && _logger.isLoggable(Level.FINEST)) {
            _logger.log(Level.FINEST, "setPowerSaver, cmd '" + setPSavCmd + "' stdout = " + pwrMgmtCmdStdout);
        }
        if (pwrMgmtCmdStderr != null && _logger.isLoggable(Level.FINEST)) {
            _logger.log(Level.FINEST, "setPowerSaver, cmd '" + setPSavCmd + "' stderr = " + pwrMgmtCmdStderr);
        }

        // create power savings pending event
        final EventData eventData = getEventData("EVENT_POWER_SAVINGS_PENDING", getEmr().getMoid());
        eventData.setTextSubstitutionVariables(new String[] {
                getEmr().getName()
        });
        eventData.setMoid(hostingServerEMR.getMoid());
        service.addEventData(eventData);

        boolean isHostPSavStatic = false;
        final PowerSaverSettings hostPSav = hostingServerEMR.getPowerSaverSettings();
        if (hostPSav != null) {
            if (hostPSav.isStaticPowerSaverEnabled()) {
                isHostPSavStatic = true;
            }
        }

        // Static mode on the host takes precedence; a shared partition under a static host reports
        // only the static-mode status.
        if (isHostPSavStatic) {
            return PowerManagerI.CmdStatus.PSAVER_SET_BUT_HOST_IN_STATIC_MODE;
        } else if (isHostedResSharedPartition) {
            return PowerManagerI.CmdStatus.PSAVER_SET_BUT_SHARED_PARTITION;
        } else {
            return PowerManagerI.CmdStatus.SUCCESS;
        }
    }

    /**
     * Execute command through the SSH Remote Session
     * (note that the SSH Remote Session may not be in a connected state)
     * @param commandStr  Command to execute
     * @return ProgramOutput -- see com.ibm.tivoli.remoteaccess.RemoteSession.run for details
     * @throws FileNotFoundException
     */
    protected ProgramOutput executeRemoteSessionCommand(String commandStr) throws ConnectException, FileNotFoundException {
        // Runs on whatever _remSession holds without checking it; callers call sessionOK() first
        // so that it is set and open.
        return _remSession.run(commandStr);
    }

    /**
     * Returns the AemDBService
     */
    protected AemDBServiceI getAEMDBService() {
        return com.ibm.aem.polling.Activator.getAemDBService(true);
    }
} // end of CommProviderHypervisorHMC class
