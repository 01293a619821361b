/*
 * Polls a BladeCenter chassis through its management module. init only records the object id,
 * resource and database service. When all three are set, process builds a CommProviderMM for the
 * chassis, connects it, and hands the chassis, provider, stop time and database service to the
 * management module's processBladeCenterChassis. setTimeStop should be called before process, or
 * the stop time passed on stays zero. The time taken by each step is logged at FINEST and FINER
 * levels.
 */
package com.ibm.aem.polling.handler;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.polling.comm.CommProviderMM;
import com.ibm.aem.polling.util.TimeComparison;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Concrete class for HandlerI. Implements the basic method.
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n" + "(C) Copyright IBM Corp. 2008, 2011 " + "All Rights Reserved.\n\n"	+ "US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP "
	+ "Schedule Contract with\n" + "IBM Corp.\n\n\n")
public class BladeCenterHandler implements HandlerI {

	private static final Logger _logger = Logger.getLogger("com.ibm.aem.polling");
	private static String CLASSNAME = BladeCenterHandler.class.getName();
	
	private long _moid = 0;
	private int _timeStop = 0;
	private BladeCenter _bladeCenter = null;
	private AemDBServiceI _aemDBService = null;



	/**
	 * The cast means any resource that is not a BladeCenter raises ClassCastException here. It
	 * always returns true because no connection is tried until process.
	 */
	public boolean init(long moid, EnergyManagedResource emr, AemDBServiceI dbService) {
		_moid = moid;
		_bladeCenter = (BladeCenter) emr;
		_aemDBService = dbService;
		return true;
	}

	public EnergyManagedResource getEmr() {
		return _bladeCenter;
	}

	public AemDBServiceI getDbService() {
		return _aemDBService;
	}

	public long getMoid() {
		return _moid;
	}

	public void preProcess() {

	}

	public void process() {
		final String METHOD = "process";
		_logger.entering(CLASSNAME, METHOD);
        // A moid of 0 counts as unset, matching the field's default, so a handler that was never
        // initialised only logs a warning and polls nothing.
        if ( ( 0 != _moid ) && ( null != _bladeCenter ) && ( null != _aemDBService ) ) {

            processBladeCenterChassis( _bladeCenter );

		} else {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING,
						"process null blade center or dbService");
			}
			
		}
		_logger.exiting(CLASSNAME, METHOD);
	}

	public void postProcess() {

	}

	/**
	 * Get and persist data about the blades, bays, etc and the blade center itself.
	 * 
     * @param bladeCenter BladeCenter
	 * */
	private void processBladeCenterChassis(BladeCenter bladeCenter) {
		// Reads the name from the field rather than the parameter; when called from process both
		// refer to the same chassis.
		String chassisName = _bladeCenter.getName();

		final String METHOD = "processBladeCenterChassis";
		_logger.entering(CLASSNAME, METHOD);

        TimeComparison      cmdTime;

        cmdTime = new TimeComparison( _logger, "before getting comm provider for chassis: ", "_BCPOLLING", Level.FINEST, Level.FINEST );

        CommProviderMM commMM = new CommProviderMM();
        commMM.setEmr( bladeCenter );

        cmdTime.logSetEndTimeAndElapsedTime( "after comm provider: ", Level.FINEST, Level.FINEST );
        cmdTime.logSetStartTime( "before connect to MM: ", Level.FINEST, Level.FINEST );

        // A new provider is built on every call, so each poll cycle connects again. If connect
        // fails, the chassis is reported offline and nothing is persisted for this cycle.
        if ( !commMM.connect() ) {
            if (_logger.isLoggable(Level.INFO)) {
              _logger.log(Level.INFO, chassisName + ": Chassis is offline");
            }
            cmdTime.logSetEndTimeAndElapsedTime( "after failed to connect to MM: ", Level.FINEST, Level.FINEST );
            _logger.exiting(CLASSNAME, "processBladeCenterChassis");
            return;
		}
        
        cmdTime.logSetEndTimeAndElapsedTime( "after connect to MM and before call to processBladeCenterChassis: ", Level.FINEST, Level.FINEST );
        // The timer is replaced only when FINER is loggable; otherwise the end-of-cycle log below
        // reuses the timer object created before the connect.
        if ( _logger.isLoggable( Level.FINER ) ) {
          cmdTime = new TimeComparison( _logger, "before call to processBladeCenterChassis: ", "_BCPOLLING", Level.FINER, Level.FINER );
        }
        commMM.getManagementModule().processBladeCenterChassis( bladeCenter, commMM, _timeStop, _aemDBService );
        cmdTime.logSetEndTimeAndElapsedTime( " ****** END OF POLLING CYCLE ***** after processBladeCenterChassis: ", Level.FINER, Level.WARNING );
        
        _logger.exiting(CLASSNAME, "processBladeCenterChassis");
  
	}

	public int getTimeStop() {
		return _timeStop;
	}

	public void setTimeStop(int timeStop) {
		_timeStop = timeStop;
	}
	
	
 
}
