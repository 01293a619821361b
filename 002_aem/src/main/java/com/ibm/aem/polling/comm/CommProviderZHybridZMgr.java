/*
 * Connects an energy-managed resource to a zManager collection, found through the resource's URL
 * access info. Through that collection it loads energy properties and sets power saver and power
 * cap modes. connect validates and caches the collection, then takes its lock. isConnected only
 * asks whether that lock is held, and disconnect hands the lock back and drops the collection.
 * setPowerSaver and setPowerCap connect only when needed, map the settings to a mode string, and
 * look up the model object by unique ID according to resource type. They then submit the update,
 * release any connection they opened, and turn the job or exception into a CmdStatus through
 * handleSetPSavOrPCapResults.
 */
package com.ibm.aem.polling.comm;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.resource.UPS;
import com.ibm.aem.common.resource.ZHybrid;
import com.ibm.aem.polling.Activator;
import com.ibm.aem.polling.util.ZManager;
import com.ibm.aem.polling.util.ZManagerI;
import com.ibm.director.ffdc.util.FfdcLogger;
import com.ibm.director.systemz.zmgr.zmodel.ZMgrFailedRequestException;
import com.ibm.director.systemz.zmgr.zmodel.ZMgrUnexpectedResultsException;
import com.ibm.director.systemz.zmgr.zmodel.ZMgrUnknownErrorException;
import com.ibm.director.systemz.zmgr.zmodel.ZMgrUnreachableException;
import com.ibm.director.systemz.zmgr.zmodel.ibmz_AsyncJob;
import com.ibm.director.systemz.zmgr.zmodel.ibmz_Blade;
import com.ibm.director.systemz.zmgr.zmodel.ibmz_BladeCenter;
import com.ibm.director.systemz.zmgr.zmodel.ibmz_CPC;
import com.ibm.director.systemz.zmgr.zmodel.ibmz_ManagedObject;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class CommProviderZHybridZMgr implements CommProviderI, PowerManagerI  {

    public static final String CLASSNAME = CommProviderZHybridZMgr.class.getName(); // class name for logging purposes
    private static final Logger _logger = Logger.getLogger(CommProviderZHybridZMgr.class.getName()); // logger

    /**
     * Static, so every instance shares it; each constructor overwrites it with the activator's
     * service, and setPowerSaver posts its pending event only when it is non-null.
     */
    protected static AemDBServiceI _dbService = null;

    /**
     * Target resource: its URL is the access info for the collection, its unique ID is the object
     * ID looked up there, and its type chooses the model class and the update call.
     */
    private EnergyManagedResource _emr = null;

    /**
     * Set by a successful initZMgrColl and cleared by disconnect or by a failed lock in connect.
     */
    private ZManagerI _zMgrColl = null;
    /**
     * Lock token from lockCollection; non-null means connected, and the same token must be handed
     * back to unlockCollection.
     */
    private Object _zMgrLock = null;

    /**
     * AEM constructor
     *
     * @param emr - target EnergyManagedResource instance
     */
    public CommProviderZHybridZMgr(EnergyManagedResource emr) {
        // The resource is stored before the globals are set; setEmr reads its moid, ID and URL
        // only when FINEST logging is on.
        setEmr(emr);
        initGlobals();
    }

    protected void initGlobals() {
        // Replaces the service shared by all instances with the one the activator returns.
        _dbService = Activator.getAemDBService(true);
    }

    /**
     * Leaves any held lock and cached collection as they are, so a resource swapped while
     * connected keeps using the old collection until disconnect.
     */
    public void setEmr(EnergyManagedResource newEmr) {
        _emr = newEmr;
        if (_logger.isLoggable(Level.FINEST)) {
            _logger.log(Level.FINEST, CLASSNAME + " instance EMR set: moid=" +
                    newEmr.getMoid() + ", zMgrObjID(uniqueID)='" + newEmr.getUniqueID() +
                    "', accessInfo(URL)='" + newEmr.getURL() + "'");
        }
    }

    public EnergyManagedResource getEMR() {
        return _emr;
    }

    /**
     * Returns -1 when no resource is set, so log messages can still print a moid.
     */
    protected long getMoid() {
        if (_emr != null)
            return _emr.getMoid();
        else
            return -1;
    }

    /**
     * While a lock is held a second call returns true without validating or locking again, so a
     * single disconnect releases it.
     */
    public boolean connect() {
        if (_zMgrLock != null)   //if code is buggy (i.e, connect then forget to disconnect, or connect twice), just hand the old lock back...  else won't be able to connect again b/c you'd still be holding the lock!
            return true;
        // The collection is validated and cached before any lock is requested; if that fails,
        // false is returned and no lock is taken.
        if (!initZMgrColl())
            return false;
        _zMgrLock = getZMgrColl().lockCollection(); //take a lock on ZMgrCollection so you're the only one on this HMC
        if (_zMgrLock == null) {  //null returned means it couldn't get a lock...
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "ZMgrCollection.lockCollection() returned null, returning false from connect() -- moid=" + getMoid());
            }
            // Dropping the cached collection leaves both fields null after a failed lock, so
            // isConnected reports false.
            setZMgrColl(null);
            return false;
        } else {
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, "ZMgrCollection.lockCollection() returned lock " + _zMgrLock + "; returning true from connect() -- moid=" + getMoid());
            }
            return true;
        }
    }

    /**
     * Does nothing when not connected.
     */
    public void disconnect() {
        if (_zMgrLock != null) {   //if code is buggy (i.e, disconnect twice), just skip the disconnect...
            // If the collection was already cleared, the lock is dropped without an unlock call.
            if (getZMgrColl() != null) {
                getZMgrColl().unlockCollection(_zMgrLock);
                if (_logger.isLoggable(Level.FINEST)) {
                    _logger.log(Level.FINEST, "disconnect() gave back lock " + _zMgrLock + " via unlockCollection(); resetting _zMgrLock to null -- moid=" + getMoid());
                }
            }
            _zMgrLock = null;  //even if couldn't unlock, reset to null b/c don't know why it failed, and certainly made no more sense to try it again!
            // Clearing the collection makes the next connect validate it again from the access
            // info.
            setZMgrColl(null);
        }
    }

    /**
     * Connection state rests only on the lock, not on the cached collection.
     */
    public boolean isConnected() {
        return (_zMgrLock != null);
    }

    /**
     * Access to connection info
     *
     * @return the network access information for connecting to the target device
     */
    protected String getAccessInfo() {
        // Null when no resource is set; initZMgrColl treats that and the empty string alike as
        // failure.
        return ((_emr == null) ? null : _emr.getURL());
    }

    /**
     * Caches the validated collection through setZMgrColl only on success; each failure path logs
     * and returns false and leaves the field as it was.
     */
    protected  boolean initZMgrColl() {
        final String METHOD = "initZMgrColl";
        Exception e = null;
        String accessInfo = getAccessInfo();
        if (accessInfo == null || "".equals(accessInfo)) {
            e = new Exception("In initZMgrColl() -- any EMR we know we communicate with via ZMgr should have its access info set!");
            // Index 2 of the current thread's stack is the frame that called this method, so the
            // debug record carries the caller's line number along with the moid and type.
            FfdcLogger.debug(e, getClass(), Thread.currentThread().getStackTrace()[2].getLineNumber(),
                    new Object[]{_emr.getMoid(), _emr.getType()});
            return false;
        }
        ZManagerI zMgrColl = null;
        try {
            // The five listed exception types are captured into e instead of being thrown, so the
            // caller only sees a boolean; any other exception propagates.
            zMgrColl = ZManager.getValidatedZMgrCollection(accessInfo);
        }
        catch (IllegalStateException iSE) { e = iSE; }
        catch (ZMgrUnknownErrorException unkErrEx) { e = unkErrEx; }
        catch (ZMgrUnexpectedResultsException unexpResEx) { e = unexpResEx; }
        catch (ZMgrFailedRequestException failedReqEx) { e = failedReqEx; }
        catch (ZMgrUnreachableException unreachEx) { e = unreachEx; }

        if (null != e) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.logp(Level.WARNING, CLASSNAME, METHOD, "ZMgrCollectionUtils." +
                        "GetValidatedZMgrCollection(" + accessInfo +
                        "), moid=" + getMoid() + ", threw a checked exception, returning false from " +
                        METHOD + "(): " + e.getMessage());
            }
            return false;
        }

        // A null return with no exception is its own failure case, logged with a separate warning.
        if (zMgrColl == null) {
            if (_logger.isLoggable(Level.WARNING))
                _logger.logp(Level.WARNING, CLASSNAME, METHOD, "ZMgrCollectionUtils." +
                        "GetValidatedZMgrCollection(" + accessInfo +
                        "), moid=" + getMoid() + ", did not throw, but returned null, returning false from " +
                        METHOD + "()");
            return false;
        } else {
            setZMgrColl(zMgrColl);
            if (_logger.isLoggable(Level.FINEST))
                _logger.logp(Level.FINEST, CLASSNAME, METHOD, "Successfully retrieved zMgrCollection to HMC at " + accessInfo);
            return true;
        }
    }

    protected ZManagerI getZMgrColl() { return _zMgrColl;  }
    protected void setZMgrColl(ZManagerI newval) {  _zMgrColl = newval; }

    /**
     * Works only on an existing connection and never opens one, so callers must connect first;
     * when not connected it returns silently.
     */
    public void loadEnergyProperties() {

        final String METHOD = "loadEnergyProperties";

        if (! isConnected()) // early out
            return;

        Exception e = null;

        // Only ZHybrid resources are loaded; any other type is logged at INFO and skipped.
        if (_emr instanceof ZHybrid) {

            ZHybrid zHybrid = (ZHybrid) _emr;

            try {

                // A null CPC or any of the caught exceptions is stored in e and logged as a
                // warning with the moid, never thrown to the caller.
                ibmz_CPC cpc = getZMgrColl().getManagedObject(zHybrid.getUniqueID(), ibmz_CPC.class);

                // A null CPC from the lookup is recorded as a failure and logged below.
                if (cpc == null)
                    e = new Exception("ZMgrCollection failed to return a CPC with obj ID " + zHybrid.getUniqueID());
                else
                    cpc.loadEnergyProperties();
            }
            catch (ClassCastException cc) { e = cc; }
            catch (IllegalArgumentException ia) { e = ia; }
            catch (InstantiationException i) { e = i; }
            catch (IllegalAccessException ia) { e = ia; }
            catch (ZMgrUnknownErrorException zue) { e = zue; }
            catch (ZMgrUnreachableException zu) { e = zu; }
            catch (ZMgrFailedRequestException zfr) { e = zfr; }
            catch (ZMgrUnexpectedResultsException zur) { e = zur; }

            if (null != e) {

                if (_logger.isLoggable(Level.WARNING))
                    _logger.logp(Level.WARNING, CLASSNAME, METHOD,
                            "Checked exception thrown, could not load the energy properties for moid=" + zHybrid.getMoid(), e);

            } else {
                if (_logger.isLoggable(Level.FINEST))
                    _logger.logp(Level.FINEST, CLASSNAME, METHOD,
                            "ZMgr loaded energy properties for moid=" + zHybrid.getMoid());
            }
        }
        else
            if (_logger.isLoggable(Level.INFO))
                _logger.logp(Level.INFO, CLASSNAME, METHOD,
                        "Can't load energy properties for non-ZHybrid resource moid=" +
                                getMoid() + ", resType=" + _emr.getType());
    }

    /**
     * Returns null when emr is null, when not connected, or when one of the four caught exceptions
     * occurs; other exceptions propagate.
     */
    public ibmz_ManagedObject getZMgrManagedObject(EnergyManagedResource emr) {

        final String METHOD = "getZMgrManagedObject";

        if (emr == null) // early out
            return null;

        if (isConnected()) {

            Exception e = null;

            // The class comes from the given resource's type, not from this provider's own
            // resource.
            Class<ibmz_ManagedObject> theclass = resourceTypeToZMgrClass(emr.getType());
            try {
                // Looks up the given resource's unique ID, which may differ from this provider's
                // resource, on this provider's collection.
                return getZMgrColl().getManagedObject (emr.getUniqueID(), theclass);
            }
            catch (ClassCastException cc) { e = cc; }
            catch (IllegalArgumentException ia) { e = ia; }
            catch (InstantiationException i) { e = i; }
            catch (IllegalAccessException ia) { e = ia; }

            // Reached only after a caught exception, because a successful lookup returns directly.
            if (null != e)
                if (_logger.isLoggable(Level.WARNING))
                    _logger.logp(Level.WARNING, CLASSNAME, METHOD,
                            "Checked exception thrown, could not get the ZMgr MO for moid=" + emr.getMoid(), e);
            return null;
        }
        else {

            if (_logger.isLoggable(Level.INFO))
                _logger.logp(Level.INFO, CLASSNAME, METHOD, "Not connected");
            return null;
        }
    }

    // maps a resource type to the ZMgr model class used to look it up; null for unsupported types
    protected Class<ibmz_ManagedObject> resourceTypeToZMgrClass(EnergyManagedResource.ResourceType type) {

        Class<?> theclass = null;

        // ZHYBRID and SYSTEM_Z both map to the CPC class; any type not listed leaves theclass
        // null.
        switch (type) {
            case ZHYBRID:
                theclass = ibmz_CPC.class;
                break;
            case SYSTEM_Z:
                theclass = ibmz_CPC.class;
                break;
            case BLADE_CENTER:
                theclass = ibmz_BladeCenter.class;
                break;
            case BLADE_SERVER:
                theclass = ibmz_Blade.class;
                break;
        }
        // Unchecked cast so that each mapped class can be passed as the base model class type.
        return (Class<ibmz_ManagedObject>) theclass;
    }

    /**
     * Saver settings map by priority: static saver on gives low-power even if component-level
     * control is also set; static off with component-level on gives custom; otherwise
     * high-performance. Any other object, or an unhandled cap state, gives null.
     */
    protected static String mapToZMgrSetting (Object settings) {
        if (settings instanceof PowerSaverSettings) {
            PowerSaverSettings psav = (PowerSaverSettings) settings;
            if (psav.isStaticPowerSaverEnabled())
                return ("low-power");
            else if (psav.isComponentLevelControlled())
                return ("custom");
            else
                return ("high-performance");
        }
        else if (settings instanceof PowerCapSettings) {
            PowerCapSettings pcap = (PowerCapSettings) settings;
            // Cap states outside the three cases leave the switch and reach the final null.
            switch (pcap.getPCapState()) {
                case ENABLED:
                    return("enabled");
                case DISABLED:
                    return ("disabled");
                case COMPONENTLEVELCONTROL:
                    return ("custom");
            }
        }
        else {
            // Unhandled types are recorded through FFDC with the caller's line number, then null
            // is returned.
            Exception e = new Exception("In mapToZMgrSetting() -- object passed in is NOT one we " +
                    "map from!  It's class: " + settings.getClass());
            FfdcLogger.debug(e, "CommProviderZHybridZMgr",
                    Thread.currentThread().getStackTrace()[2].getLineNumber(), new Object[0]);
        }
        return null;
    }


    /**
     * Empty string when no resource is set; the update methods pass this ID to getManagedObject.
     */
    protected  String getZMgrObjID () {
        if (_emr != null)
            return (_emr.getUniqueID());
        else {
            return ("");
        }
    }

    /**
     * Turns the outcome of a set request into a CmdStatus. A job result takes precedence over the
     * exception. A status of 200-299 from the job or a failed-request exception gives SUCCESS,
     * 400/7 on a cap gives PCAP_OUT_OF_RANGE, and 409/1 gives one of two invalid-state statuses;
     * any other code gives FAILURE. An unreachable exception gives COMM_FAILURE, and other
     * exceptions give FAILURE.
     */
    protected CmdStatus handleSetPSavOrPCapResults(ibmz_AsyncJob jobResults, Exception cmdException, Object settings) {

        final String METHOD = "handleSetPSavPCapResults";

        int status = 0; // we're assuming any positive status or reason codes are ours - this value could be used as a default if we move away from having anything initially > 0
        int reasonCode = 0;

        CmdStatus rc = CmdStatus.SUCCESS;
        // Decides cap versus saver once, so the later casts, the log text and the 400/7 check know
        // which settings type they hold.
        boolean isPCap;

        // keep in mind we're dealing with either a pcap or psav object, so our result is similar for the two but not identical!
        if (settings instanceof PowerCapSettings)
            isPCap = true;
        else if (settings instanceof PowerSaverSettings)
            isPCap = false;
        else {
            Exception ffdcEx = new Exception ("In handleSetPSavPCapResults -- settings passed in is " +
                    "NOT one we can handle!  It's class: " + settings.getClass());
            FfdcLogger.debug(ffdcEx, getClass(), Thread.currentThread().getStackTrace()[2].getLineNumber(), new Object[0]);
            // Settings of any other type fail here, before the job or exception is examined.
            return CmdStatus.FAILURE;
        }


        // When a job is present, any exception passed with it is ignored.
        if (jobResults != null) {

            //provide a simple waiting strategy after
            //server returned asynchronous result. This
            //is necessary since server may hang some time
            //even after its command is submitted asynchronous
            //successfully.
            if (!jobResults.hasCompleted()) {
                // This moid comes from the settings object, while the other messages use the
                // provider's resource moid.
                long moid = isPCap ? ((PowerCapSettings) settings).getMoid() : ((PowerSaverSettings) settings).getMoid();
                String operationName = isPCap ? "pcap":"psaver";

                //we must make sure the job has completed or failed.
                if (_logger.isLoggable(Level.INFO)) {
                    _logger.info("Found the " + operationName + "job for " + moid + " which is intially not completed within 1 miniute. Will continue wait and try.");
                }

                //poll every 30 seconds, at most 8 times.
                //notice the time may not being accurate since we will use
                //the thread sleep and other operations to consume the time
                //here.
                int every30SecondsTried = 0;
                // Each pass sleeps 30 s and then forces a reload of the job; once the counter
                // reaches eight the method returns INCOMPLETE, so at most about 240 s of sleep are
                // spent here.
                while (!jobResults.hasCompleted()) {
                    try {
                        //sleep 30 sec
                        Thread.sleep(30000);
                    } catch (InterruptedException e) {
                        if (_logger.isLoggable(Level.WARNING)) {
                            _logger.warning("Found exception during thread sleep within ibmz_AsyncJob reattempting:" + e.toString());
                        }
                    }

                    //pull the new info back with force true
                    jobResults.load(true);

                    every30SecondsTried++;

                    //try 8 times more, namely 4 minutes
                    if (every30SecondsTried >= 8) {
                        if (_logger.isLoggable(Level.INFO)) {
                            _logger.log(Level.INFO, "handleSetPSavPCapResults: moid " + getMoid() +
                                    "; settings: " + settings.toString() +
                                    "; jobResults returned indicate the operation is still running.");
                        }
                        if (_logger.isLoggable(Level.WARNING))
                            _logger.warning("Possible firmware issue since " + operationName + " operation for " + moid + " can't complete within 15 mins.");

                        return CmdStatus.INCOMPLETE;
                    }
                }
                // The logged figure is 60 plus 30 per poll; for example, three polls report 150
                // seconds.
                if (_logger.isLoggable(Level.INFO)) {
                    //now the job either fail or completed. either way, the following code is applicable.
                    _logger.info("The job for " + operationName + " for " + moid + " finally cost time: " + (60 + every30SecondsTried * 30) + " seconds.");
                }


            }

            Integer jobStatus = jobResults.getJobStatusCode();
            Integer jobReasonCode = jobResults.getJobReasonCode();
            // A job missing either code cannot be classified, so FAILURE is returned at once.
            if (jobStatus == null || jobReasonCode == null) {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, "handleSetPSavPCapResults: moid " + getMoid() +
                            "; settings: " + settings.toString() +
                            "; jobResults returned null status or reason code -- jobResults: " + jobResults);
                }
                return(CmdStatus.FAILURE);
            }
            else {
                status = jobStatus;
                reasonCode = jobReasonCode;
            }
        }
        else if (cmdException != null) {
            Level logLvl = Level.INFO;
            // A failed-request exception keeps rc at SUCCESS, so its HTTP status and reason code
            // are classified below like a job's; for example, 409 with reason 1 can still become
            // INVALID_STATE.
            if (cmdException instanceof ZMgrFailedRequestException) {
                // the failed request exception carries HTTP status + reason code, so can construct a more meaningful return code from this
                ZMgrFailedRequestException fReqEx = (ZMgrFailedRequestException) cmdException;
                status = fReqEx.getHTTPStatus();
                reasonCode = fReqEx.getReasonCode();
            }
            else {
                // An unreachable exception is logged at INFO with COMM_FAILURE; any other
                // exception is logged as a warning with FAILURE, and neither is classified by
                // code.
                if (cmdException instanceof ZMgrUnreachableException)
                    rc = CmdStatus.COMM_FAILURE;
                else {
                    logLvl = Level.WARNING;
                    rc = CmdStatus.FAILURE;
                }
            }
            if (_logger.isLoggable(logLvl)) {
                _logger.log(logLvl, "handleSetPSavPCapResults: moid " + getMoid() +
                        "; settings: " + settings.toString() +
                        "; setting psav/pcap using zMgr layer " +
                        "threw an exception: " + cmdException.getMessage());
            }
        }
        else {
            // With neither a job nor an exception there is nothing to classify.
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "handleSetPSavPCapResults: moid " + getMoid() +
                        "; settings: " + settings.toString() +
                        "; job results and exception objects both null, returning FAILURE");
            }
            rc = CmdStatus.FAILURE;
        }

        // Only codes from a job or a failed-request exception reach this check; for example,
        // status 202 gives SUCCESS and 500 gives FAILURE.
        if (rc == CmdStatus.SUCCESS) {
            if (status >= 200 && status <= 299)
                 {

                // either job submitted successfully or communication was successful; in either case status code returned
                // indicates it was communicated successfully from positive n * 100 status code
                // done with request
                if (_logger.isLoggable(Level.FINER)) {
                    _logger.log(Level.FINER, "PSav/PCap settings set for resource " + getMoid() +
                            " request accepted (status=" + status + "), processing  may be asynchronous; " +
                            "settings set: " + settings.toString());
                }
                rc = CmdStatus.SUCCESS;
            }
            else { // processing of job failed, or other ZManager exceptions occurred...
                if (_logger.isLoggable(Level.WARNING)) {
                    // The attempted cap value is printed only for an enabled cap; saver settings
                    // show N/A.
                    _logger.log(Level.WARNING, "Setting PCap/PSav for resource " + getMoid() +
                            " failed; status = " + status + ", reasonCode = " + reasonCode +
                            ", settings attempted: " + mapToZMgrSetting(settings) + ", " +
                            (isPCap ? (((PowerCapSettings) settings).isEnabled() ?
                                    ((PowerCapSettings) settings).getPCap() : "") : "N/A"));
                }

                // check for pcap out of range exception, which is the only one that needs special handling...
                if (status == 400 &&
                        reasonCode == 7 && isPCap) {
                    // For example, status 400 with reason 7 on cap settings; the same codes on
                    // saver settings fall through to FAILURE.
                    rc = CmdStatus.PCAP_OUT_OF_RANGE;
                }
                else if (status == 409 && reasonCode == 1) {
                    // On 409/1 the resource's capabilities decide: a parent-controlling
                    // restriction for the matching setting type gives the parental-control status,
                    // and any other value gives plain INVALID_STATE.
                    ServerCapabilities.TemporaryChangeRestriction restr =
                            isPCap ? _emr.getServerCapabilities().getPCapTempChangeRestriction() :
                                    _emr.getServerCapabilities().getPSavTempChangeRestriction();
                    if (restr == ServerCapabilities.TemporaryChangeRestriction.PARENT_CONTROLLING)
                        rc = CmdStatus.INVALID_STATE_PARENTAL_CONTROL_LIKELY;
                    else
                        rc = CmdStatus.INVALID_STATE;
                }
                else {
                    rc = CmdStatus.FAILURE;
                }
            }
        }
        return (rc);
    }

    /**
     * Connects only if not already connected, and disconnects only in that case, so a caller that
     * holds a connection keeps it. Lookup misses and unsupported types set FAILURE directly and
     * skip classification. An exception from the lookup or the update is kept and classified by
     * handleSetPSavOrPCapResults, and a SUCCESS there triggers a power-savings-pending event.
     */
    public CmdStatus setPowerSaver(PowerSaverSettings powerSaverSettings) {

        final String METHOD = "setPowerSaver";

        _logger.entering(CLASSNAME, METHOD, powerSaverSettings);

        CmdStatus rc = CmdStatus.SUCCESS;

        ibmz_AsyncJob jobSubmissionRC = null;
        Exception e = null;
        // Records whether this call owns the connection, so it releases only what it opened.
        boolean iMustConnectDisconnect = ! isConnected();

        if (iMustConnectDisconnect)
            if (! connect()) {
                rc = CmdStatus.FAILURE;
            }

        if (rc == CmdStatus.SUCCESS) {

            String zPSavNewState = mapToZMgrSetting(powerSaverSettings);

            if (zPSavNewState == null) {
                e = new Exception ("setPowerSaver for zMgr - powerSaverSettings passed in does not map to a valid zMgr psav setting -- should not occur!");
                FfdcLogger.debug(e, getClass(), Thread.currentThread().getStackTrace()[2].getLineNumber(), new Object[]{powerSaverSettings});
                rc = CmdStatus.FAILURE;
                // Released here because this path never enters the try/finally below.
                if (iMustConnectDisconnect)
                    disconnect();
            }
            else {
                // The type selects both the model class and the update call; ZHYBRID and SYSTEM_Z
                // share the CPC class but call different CPC updates.
                EnergyManagedResource.ResourceType resType = _emr.getType();
                try {

                    switch (resType) {
                        case ZHYBRID:
                            ibmz_CPC cpc = getZMgrColl().getManagedObject(getZMgrObjID(), ibmz_CPC.class);
                            if (cpc == null) {
                                if (_logger.isLoggable(Level.WARNING))
                                    _logger.logp(Level.WARNING, CLASSNAME, METHOD,
                                            "ZMgrCollection failed to return a CPC with obj ID " +
                                                    getZMgrObjID() + ", moid=" + getMoid());
                                rc = CmdStatus.FAILURE;
                                // Leaves the switch with no job; the FAILURE rc then skips result
                                // handling.
                                break;
                            }
                            jobSubmissionRC = cpc.updateCPCPowerSave(zPSavNewState);
                            break;
                        case SYSTEM_Z:
                            cpc = getZMgrColl().getManagedObject(getZMgrObjID(), ibmz_CPC.class);
                            if (cpc == null) {
                                if (_logger.isLoggable(Level.WARNING))
                                    _logger.logp(Level.WARNING, CLASSNAME, METHOD,
                                            "ZMgrCollection failed to return a CPC (for a zCPC) with obj ID " +
                                                    getZMgrObjID() + ", moid=" + getMoid());
                                rc = CmdStatus.FAILURE;
                                break;
                            }
                            jobSubmissionRC = cpc.updateZCPCPowerSave(zPSavNewState);
                            break;
                        case BLADE_CENTER:
                            ibmz_BladeCenter zBC = getZMgrColl().getManagedObject(getZMgrObjID(), ibmz_BladeCenter.class);
                            if (zBC == null) {
                                if (_logger.isLoggable(Level.WARNING))
                                    _logger.logp(Level.WARNING, CLASSNAME, METHOD,
                                            "ZMgrCollection failed to return a zBC with obj ID " +
                                                    getZMgrObjID() + ", moid=" + getMoid());
                                rc = CmdStatus.FAILURE;
                                break;
                            }
                            jobSubmissionRC = zBC.updatePowerSave(zPSavNewState);
                            break;
                        case BLADE_SERVER:
                            ibmz_Blade blade = getZMgrColl().getManagedObject(getZMgrObjID(), ibmz_Blade.class);
                            if (blade == null) {
                                if (_logger.isLoggable(Level.WARNING))
                                    _logger.logp(Level.WARNING, CLASSNAME, METHOD,
                                            "ZMgrCollection failed to return a blade with obj ID " +
                                                    getZMgrObjID() + ", moid=" + getMoid());
                                rc = CmdStatus.FAILURE;
                                break;
                            }
                            jobSubmissionRC = blade.updatePowerSave(zPSavNewState);
                            break;
                        default:
                            rc = CmdStatus.FAILURE;
                            e = new Exception("In setPowerSaver() -- any EMR we know we communicate with via " +
                                    "ZMgr should be of the right type!");
                            FfdcLogger.debug(e, getClass(), Thread.currentThread().getStackTrace()[2].getLineNumber(),
                                    new Object[]{_emr.getMoid(), _emr.getType()});
                            break;
                    }
                } catch (Exception ex) {
                    // Any exception is kept while rc stays SUCCESS, so the classifier decides the
                    // final status from it.
                    e = ex;
                } finally { //in case of exception inside the try
                    // Runs before the job is examined, so when this call opened the connection,
                    // the classifier's wait loop runs after the lock is already returned.
                    if (iMustConnectDisconnect)
                        disconnect();
                }
            }
        }

        if (rc == CmdStatus.SUCCESS) {
            rc = handleSetPSavOrPCapResults(jobSubmissionRC, e, powerSaverSettings);
            // The event is posted only when the request was accepted, and only if the shared db
            // service was obtained.
            if (rc == CmdStatus.SUCCESS && _dbService != null) {
                EventData eventData = EventDataDefaults.getEventData("EVENT_POWER_SAVINGS_PENDING", _emr.getMoid());
                eventData.setTextSubstitutionVariables(new String[]{_emr.getName()});
                _dbService.addEventData(eventData);
            }
        }
        _logger.exiting(CLASSNAME, METHOD, rc);
        return rc;
    }

    /**
     * Follows the same flow as setPowerSaver, but passes the numeric cap to each update and logs
     * elapsed time; no event is posted on success.
     */
    public CmdStatus setPowerCap(PowerCapSettings powerCapSettings) {

        final String METHOD = "setPowerCap";

        _logger.entering(CLASSNAME, METHOD, powerCapSettings);

        CmdStatus rc = CmdStatus.SUCCESS;

        ibmz_AsyncJob jobSubmissionRC = null;
        Exception e = null;
        boolean iMustConnectDisconnect = !isConnected();

        if (iMustConnectDisconnect)
            if (!connect()) {
                rc = CmdStatus.FAILURE;
            }

        if (rc == CmdStatus.SUCCESS) {

            String zPCapNewState = mapToZMgrSetting(powerCapSettings);

            if (zPCapNewState == null) {
                e = new Exception("setPowerCap for zMgr - powerCapSettings passed in does not map to a valid zMgr pcap state -- should not occur!");
                FfdcLogger.debug(e, getClass(), Thread.currentThread().getStackTrace()[2].getLineNumber(), new Object[]{powerCapSettings});
                rc = CmdStatus.FAILURE;
                if (iMustConnectDisconnect)
                    disconnect();
            } else {
                // The timer covers the lookup, the submission and any disconnect, but not the
                // later wait on the job inside the classifier.
                long startTime = System.currentTimeMillis();
                EnergyManagedResource.ResourceType resType = _emr.getType();
                try {

                    switch (resType) {
                        case ZHYBRID:
                            ibmz_CPC cpc = getZMgrColl().getManagedObject(getZMgrObjID(), ibmz_CPC.class);
                            if (cpc == null) {
                                if (_logger.isLoggable(Level.WARNING))
                                    _logger.logp(Level.WARNING, CLASSNAME, METHOD,
                                            "ZMgrCollection failed to return a CPC with obj ID " +
                                                    getZMgrObjID() + ", moid=" + getMoid());
                                rc = CmdStatus.FAILURE;
                                break;
                            }

                            // The numeric cap is sent with the mode string whatever that mode is.
                            jobSubmissionRC = cpc.updateCPCPowerCapping(zPCapNewState, powerCapSettings.getPCap());
                            break;

                        case SYSTEM_Z:
                            cpc = getZMgrColl().getManagedObject(getZMgrObjID(), ibmz_CPC.class);
                            if (cpc == null) {
                                if (_logger.isLoggable(Level.WARNING))
                                    _logger.logp(Level.WARNING, CLASSNAME, METHOD,
                                            "ZMgrCollection failed to return a CPC (for zCPC) with obj ID " +
                                                    getZMgrObjID() + ", moid=" + getMoid());
                                rc = CmdStatus.FAILURE;
                                break;
                            }

                            jobSubmissionRC = cpc.updateZCPCPowerCapping(zPCapNewState, powerCapSettings.getPCap());
                            break;

                        case BLADE_CENTER:
                            ibmz_BladeCenter zBC = getZMgrColl().getManagedObject(getZMgrObjID(), ibmz_BladeCenter.class);
                            if (zBC == null) {
                                if (_logger.isLoggable(Level.WARNING))
                                    _logger.logp(Level.WARNING, CLASSNAME, METHOD,
                                            "ZMgrCollection failed to return a zBC with obj ID " +
                                                    getZMgrObjID() + ", moid=" + getMoid());
                                rc = CmdStatus.FAILURE;
                                break;
                            }

                            jobSubmissionRC = zBC.updatePowerCapping(zPCapNewState, powerCapSettings.getPCap());
                            break;

                        case BLADE_SERVER:
                            ibmz_Blade blade = getZMgrColl().getManagedObject(getZMgrObjID(), ibmz_Blade.class);
                            if (blade == null) {
                                if (_logger.isLoggable(Level.WARNING))
                                    _logger.logp(Level.WARNING, CLASSNAME, METHOD,
                                            "ZMgrCollection failed to return a blade with obj ID " +
                                                    getZMgrObjID() + ", moid=" + getMoid());
                                rc = CmdStatus.FAILURE;
                                break;
                            }

                            jobSubmissionRC = blade.updatePowerCapping(zPCapNewState, powerCapSettings.getPCap());
                                break;
                        default:
                            rc = CmdStatus.FAILURE;
                            e = new Exception("In setPowerCap() -- any EMR we know we communicate with via " +
                                    "ZMgr should be of the right type!");
                            FfdcLogger.debug(e, getClass(), Thread.currentThread().getStackTrace()[2].getLineNumber(),
                                    new Object[]{_emr.getMoid(), _emr.getType()});
                            break;
                    }
                } catch (Exception ex) {
                    e = ex;
                } finally {   //in case of exception inside the try
                    if (iMustConnectDisconnect)
                        disconnect();
                }

                if (_logger.isLoggable(Level.INFO)) {
                    _logger.info("Set power cap via zManager for " + resType + ":" + powerCapSettings.getMoid()  + " cost time :" + (System.currentTimeMillis()  - startTime) + " milliseconds.");
                }
            }
        }

        // Any exception stored by the catch above is classified here together with the job, as in
        // setPowerSaver.
        if (rc == CmdStatus.SUCCESS) {
            rc = handleSetPSavOrPCapResults(jobSubmissionRC, e, powerCapSettings);
        }
        _logger.exiting(CLASSNAME, METHOD, rc);
        return rc;
    }

    /**
     * Not supported through this provider; returns at once without connecting.
     */
    public CmdStatus setPowerCapType(PowerCapSettings powerCapSettings) {
        return (CmdStatus.ACTION_NOT_SUPPORTED);
    }

    /**
     * Not supported through this provider; the UPS arguments are ignored and nothing is connected.
     */
    public CmdStatus setUPSState(UPS.UPSAssociation upsAssociation, UPS.UPSState upsState, UPS.BatteryStatus batteryStatus) {
        return (CmdStatus.ACTION_NOT_SUPPORTED);
    }

    /**
     * Not supported through this provider; the altitude value is ignored.
     */
    public CmdStatus setAltitude(float altitude) {
        return (CmdStatus.ACTION_NOT_SUPPORTED);
    }
}
