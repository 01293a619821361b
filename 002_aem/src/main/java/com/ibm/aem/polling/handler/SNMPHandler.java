package com.ibm.aem.polling.handler;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.polling.comm.CommProviderSNMP;
import com.ibm.aem.polling.comm.SNMPOid;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright(
		"\n\nLicensed Materials - Property of Example Corp\n\n(C) Copyright Example Corp. 2008, "
				+ "2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, "
				+ "duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\n"
				+ "Example Corp.\n\n\n")
public abstract class SNMPHandler implements HandlerI {

    
    /* System Constants */
    private static final Logger _logger = Logger.getLogger("com.ibm.aem.polling");
    /* End System Constants */
    
    /* Providers, Handlers, and Services */
    private CommProviderSNMP _snmpComm = null;
    /* End Providers, Handlers, and Services */
    
    /* EMRs and Services */
    private AemDBServiceI _dbService = null;
    private EnergyManagedResource _emr = null;
    /* End EMRs and Services */
    
    /* Time */
    private long _moid = 0;
    private int _timeStop = 0;
    /* End Time */
    
    
    
    /* (non-Javadoc)
     * @see com.ibm.aem.polling.handler.HandlerI#init(long, com.ibm.aem.common.resource.EnergyManagedResource, com.ibm.aem.common.dbservice.AemDBServiceI)
     */
    public boolean init(long moid, EnergyManagedResource emr, AemDBServiceI dbService) {
    	// A new SNMP provider is created on every init, bound to the given resource. Init never
    	// refuses a resource.
    	_snmpComm = new CommProviderSNMP();
    	_moid = moid;
    	_emr = emr;
        _dbService = dbService;
        _snmpComm.setEmr(emr);
        
        return true;
   }
    
    /*
     * (non-Javadoc)
     * @see com.ibm.aem.polling.handler.HandlerI#getEmr()
     */
    public EnergyManagedResource getEmr() {
        return _emr;
    }
    
    /*
     * (non-Javadoc)
     * @see com.ibm.aem.polling.handler.HandlerI#getDbService()
     */
    public AemDBServiceI getDbService() {
        return _dbService;
    }
    
    /*
     * (non-Javadoc)
     * @see com.ibm.aem.polling.handler.HandlerI#getMoid()
     */
    public long getMoid() {
        return _moid;
    }
    
    
    /* (non-Javadoc)
     * @see com.ibm.aem.polling.handler.HandlerI#process()
     */
    public void process() {
        // Any exception, including one from the subclass hook, is logged and swallowed, so a
        // failed stage never stops the later stages.
        try {
            List<SNMPOid> oids = getProcessOids();
            _snmpComm.execute(oids);
            process(oids);
        } catch (Exception e) {
            //log the exception instead of passing it on to the caller.
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "Exception in SNMPHandler.process() for moid: " + 
                        _moid, e);
            }
        }
    }
    
    /*
     * (non-Javadoc)
     * @see com.ibm.aem.polling.handler.HandlerI#preProcess()
     */
    public void preProcess() {
        // As in process, a failure here is only logged, and postProcess and process still run.
        try {
            List<SNMPOid> oids = getPreProcessOids();
            _snmpComm.execute(oids);
            preProcess(oids);
        } catch (Exception e) {
            //log the exception instead of passing it on to the caller.
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "Exception in SNMPHandler.preProcess() for moid: " + 
                        _moid, e);
            }
        }
    }
    
    /*
     * (non-Javadoc)
     * @see com.ibm.aem.polling.handler.HandlerI#postProcess()
     */
    public void postProcess() {
        try {
            List<SNMPOid> oids = getPostProcessOids();
            _snmpComm.execute(oids);
            postProcess(oids);
        } catch (Exception e) {
            //log the exception instead of passing it on to the caller.
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "Exception in SNMPHandler.postProcess() for moid: " + 
                        _moid, e);
            }
        }
    }
    
    /**
     * Get the list of SNMP Oids used in post process data.
     * @return list containing the oids that will be polled during the post process data stage
     */
    abstract public List<SNMPOid> getPostProcessOids();

    /**
     * Get the list of SNMP Oids used to pre process data.
     * @return list containing the oids that will be polled during the pre process data stage
     */
    abstract public List<SNMPOid> getPreProcessOids();

    /**
     * Get the list of SNMP Oids used to process data.
     * @return list containing the oids that will be polled during the process data stage
     */
    abstract public List<SNMPOid> getProcessOids();
    
    /**
     * Perform operations before processing.
     * @param oids -the list of SNMPOid objects containing the result of query set up in the getPreProcessOids function
     */
    abstract public void preProcess(List<SNMPOid> oids);
    
    /**
     * Perform operations and generate power data.
     * @param oids -the list of SNMPOid objects containing the result of query set up in the getProcessOids function
     */
    abstract public void process(List<SNMPOid> oids);
    
    /**
     * Perform operations after processing.
     * @param oids -the list of SNMPOid objects containing the result of query set up in the getPostProcessOids function
     */
    abstract public void postProcess(List<SNMPOid> oids);
    
    /* (non-Javadoc)
     * @see com.ibm.aem.polling.handler.HandlerI#getTimeStop()
     */
    public int getTimeStop() {
        return _timeStop;
    }

    /* (non-Javadoc)
     * @see com.ibm.aem.polling.handler.HandlerI#setTimeStop(int)
     */
    public void setTimeStop(int timeStop) {
        _timeStop = timeStop;
    }
}
