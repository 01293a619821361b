package com.ibm.aem.server.license;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.resource.CappingSavingsCapableI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ResourceChangeI;
import com.ibm.aem.common.resource.ResourceData;
import com.ibm.aem.polling.Activator;
import com.ibm.aem.polling.service.AEMServerServiceException;
import com.ibm.aem.polling.service.AEMServerServiceI;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * This class registers change notification with AEM DBServer and listens for
 * any changed to the aem object represented as an energy managed resource,
 * specifically "license_expired_disable_pcap",
 * "license_expired_disable_psaver" or "license_expired_disable_ups_change_notify"
 * property updates. If changes are indicated
 * from the AEM DBServer, appropriate action is taken to either disable active
 * power caps, active power saver preferences or UPS change notification
 * notifier preferences if license for the associated feature has expired.
 * 
 * 
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2012 All Rights Reserved.\n\n" +
		"US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP" +
		" Schedule Contract with\nIBM Corp.\n\n\n")
public class LicenseHandler extends Thread implements ResourceChangeI{

	/**
	 * The logger variable
	 */
	private static final Logger logger =
		Logger.getLogger("com.ibm.aem.server.license");


	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	public void run () {
		logger.entering("LicenseHandler", "run");

		
		// Passing true to getAemDBService; if it still yields null, the handler never registers
		// and license expiry is never acted on.
		AemDBServiceI svc = Activator.getAemDBService(true);

		if (null == svc) {
			if (logger.isLoggable(Level.SEVERE))
				logger.severe("null aem db service");
			return;
		}
		
		
		// register this handler for resource change notifications
		svc.addResourceChangeNotifier(this, -1L);

		// Registration is the only work done on this thread; later notifications arrive through
		// resourceUpdated, so the thread ending here does not stop license handling.
		logger.exiting("LicenseHandler", "run");

	}


	/**
	 * Handle license handling
	 * @param emr, the energy managed resource
	 * @param changedPropTypes, list of changed property types
	 */
	public void resourceUpdated(EnergyManagedResource emr, List<ResourceData.PropertyType> changedPropTypes) {
		
		/**
		 * If no license associated with managed node for power cap feature AND active power cap set, 
		 * turn off active power cap.
		 * 
		 */
		if (changedPropTypes.contains(ResourceData.PropertyType.LICENSE_EXPIRED_DISABLE_PCAP)) {
		
			if (logger.isLoggable(Level.FINEST)) {
				logger.log(Level.FINEST, "LicenseHandler - License is expired and attempting to" +
						" disable active power cap for: " + emr.getMoid());
			}
			
			// Only one feature is handled per notification: the branches are else-if, so when
			// several license flags change together, power cap wins, then power saver, then UPS
			// change notify.
			boolean success = disablePcap(emr);
			
			// A false result is not logged here; failures are only visible through the FINEST log
			// inside the disable method.
			if (success) {
				if (logger.isLoggable(Level.FINEST)) {
					logger.log(Level.FINEST, "LicenseHandler - disabling pCap was successful for: " + emr.getMoid());
				}				
			}
		} else if (changedPropTypes.contains(ResourceData.PropertyType.LICENSE_EXPIRED_DISABLE_PSAVER)) {
			
			/**
			 * If no license associated with managed node for power saver feature AND active power saver set, 
			 * turn off active power saver.
			 * 
			 */
			if (logger.isLoggable(Level.FINEST)) {
				logger.log(Level.FINEST, "LicenseHandler - License is expired and attempting to" +
						" disable active power saver for: " + emr.getMoid());
			}

			boolean success = disablePsaver(emr);
			
			if (success) {
				if (logger.isLoggable(Level.FINEST)) {
					logger.log(Level.FINEST, "LicenseHandler - disabling pSaver was successful for: " + emr.getMoid());
				}				
			}
		} else if (changedPropTypes.contains(ResourceData.PropertyType.LICENSE_EXPIRED_DISABLE_UPS_CHANGE_NOTIFY)) {
			
			/**
			 * If no license associated with managed node for UPS change notify feature, 
			 * turn off UPS change notification.
			 * 
			 */
			if (logger.isLoggable(Level.FINEST)) {
				logger.log(Level.FINEST, "LicenseHandler - License is expired and attempting to" +
						" disable UPS Change Notify for: " + emr.getMoid());
			}

			boolean success = disableUPSChangeNotify(emr);
			
			if (success) {
				if (logger.isLoggable(Level.FINEST)) {
					logger.log(Level.FINEST, "LicenseHandler - disabling UPS Change Notify was successful for: " + emr.getMoid());
				}				
			}
		}
		
	}


	/**
	 * Disable Power Capping
	 * @param emr - EnergyManagedResource object
	 * @return status
	 */
	private boolean disablePcap(EnergyManagedResource emr)
	{
		if (logger.isLoggable(Level.FINEST))
		{
			logger.log(Level.FINEST, "LicenseHandler.disablePcap()....... start\n");
		}

		AEMServerServiceI aemSrvSvc = null;
		try
		{

			// get AemServerService
			 aemSrvSvc = Activator.getAemServerService(true);

			if (null == aemSrvSvc)
			{
				// couldn't get aem server service
				// this is severe condition that we could not manage a pcap
				logger.log(Level.SEVERE, "LicenseHandler.disablePcap()" +
						".....could not get AemServerService\n");

				throw new Exception("Could not get AemServerService");
			}


			// disable pcap for device
			CappingSavingsCapableI csCapable = null;
			PowerCapSettings pCap = null;
			// Resources that are not CappingSavingsCapableI, or that have no power cap settings,
			// are skipped and still reported as success.
			if ( emr instanceof CappingSavingsCapableI)
			{
				csCapable = (CappingSavingsCapableI)emr;

				pCap = csCapable.getPowerCapSettings();
			}

			if (null != pCap)
			{
				
				// to disable the power capping, set the pcap state to disabled and apply it
				pCap.setPCapState(PowerCapSettings.PowerCapState.DISABLED);
				// The settings object read from the resource is changed in place before being
				// applied, so the resource's own view shows DISABLED even if setPowerCap then
				// fails.
				aemSrvSvc.setPowerCap(pCap, false);

			}// end of if (null != pCap)



		} // end of try()
		catch (Exception e)
		{
			// Failures are logged at FINEST only, including the missing-service case already
			// logged as SEVERE above.
			logger.log(Level.FINEST, "LicenseHandler.disablePcap()" +
					".....exception: " + e, e);
			return false;
		}
		finally {

			if (logger.isLoggable(Level.FINEST))
			{
				logger.log(Level.FINEST, "LicenseHandler." +
						"disablePcap()....... end\n");
			}
		}
		// Reached also when nothing was changed, so true means "no error", not "a cap was
		// disabled".
		return true;

	}
	/**
	 * Disable Power Saving
	 * @param emr - EnergyManagedResource object
	 * @return status
	 */
	private boolean disablePsaver(EnergyManagedResource emr)
	{
		if (logger.isLoggable(Level.FINEST))
		{
			logger.log(Level.FINEST, "LicenseHandler.disablePsaver()....... start\n");
		}

		AEMServerServiceI aemSrvSvc = null;
		try {

			// get AemServerService
			 aemSrvSvc = Activator.getAemServerService(true);

			if (null == aemSrvSvc)
			{
				// couldn't get aem server service
				// this is severe condition that we could not manage a pSaver
				logger.log(Level.SEVERE, "LicenseHandler.disablePsaver()" +
						".....could not get AemServerService\n");

				throw new Exception("Could not get AemServerService");
			}

			// disable pSaver for device
			CappingSavingsCapableI csCapable = null;

			PowerSaverSettings pSaver = null;
			if ( emr instanceof CappingSavingsCapableI)
			{
				csCapable = (CappingSavingsCapableI)emr;

				// Resources without CappingSavingsCapableI or without power saver settings are
				// left unchanged and counted as success.
				pSaver = csCapable.getPowerSaverSettings();
			}

			if (null != pSaver) {

				// to disable the power saver, set static and dyn power saver flags to false.
				// also set the inherited and component level controlled flags on PowerSaverSettings 
				// object to false;
				pSaver.setStaticPowerSaverEnabled(false);
				pSaver.setDynamicPowerSaverEnabled(false);

				// Inherited and component-level control are cleared along with both saver modes,
				// so the disabled state is applied to this resource directly rather than taken
				// from a parent or from its components.
				pSaver.setInherited(false);
				pSaver.setComponentLevelControlled(false);
				
				// As with power cap, the resource's settings object is already modified before
				// this call, whatever its outcome.
				aemSrvSvc.setPowerSaver(pSaver, false);
			}
		} // end of try()
		catch (AEMServerServiceException eSrvSvc) {
			
			// An AEMServerServiceException flagged as warning only falls through to return true;
			// only a real service error returns false.
			if (eSrvSvc.isWarningOnly()) {
				// a warning only is treated as success
				logger.log(Level.FINEST, "LicenseHandler.disablePsaver()" +
						".....exception, warning only: " + eSrvSvc, eSrvSvc);
			} else {
				logger.log(Level.FINEST, "LicenseHandler.disablePsaver()" +
						".....exception: " + eSrvSvc, eSrvSvc);
				return false;
			}
		}
		catch (Exception e) {
			logger.log(Level.FINEST, "LicenseHandler.disablePsaver()" +
					".....exception: " + e, e);
			return false;
		}
		finally {

			if (logger.isLoggable(Level.FINEST))
			{
				logger.log(Level.FINEST, "LicenseHandler." +
						"disablePsaver()....... end\n");
			}
		}
		return true;
	
	}
	
	/**
	 * Disable UPS Change Notification
	 * @param emr - EnergyManagedResource object
	 * @return status
	 */
	private boolean disableUPSChangeNotify(EnergyManagedResource emr)
	{
		if (logger.isLoggable(Level.FINEST))
		{
			logger.log(Level.FINEST, "LicenseHandler.disableUPSChangeNotify()....... start\n");
		}

		AEMServerServiceI aemSrvSvc = null;
		try {

			// get AemServerService
			 aemSrvSvc = Activator.getAemServerService(true);

			if (null == aemSrvSvc)
			{
				// couldn't get aem server service
				// this is severe condition that we could not manage UPS change notification
				logger.log(Level.SEVERE, "LicenseHandler.disableUPSChangeNotify()" +
						".....could not get AemServerService\n");

				// Thrown only to reach the common catch below, which turns it into a false result.
				throw new Exception("Could not get AemServerService");
			}

			// Unlike the other two features, this needs no CappingSavingsCapableI check; it works
			// on any resource by its moid and sets NO_NOTIFICATION.
			aemSrvSvc.setUPSChangeNotify(emr.getMoid(), GlobalSettingsAccess.UPSChangeNotify.NO_NOTIFICATION);
		} // end of try()
		catch (Exception e) {
			logger.log(Level.FINEST, "LicenseHandler.disableUPSChangeNotify()" +
					".....exception: " + e, e);
			return false;
		}
		finally {

			if (logger.isLoggable(Level.FINEST))
			{
				logger.log(Level.FINEST, "LicenseHandler." +
						"disableUPSChangeNotify()....... end\n");
			}
		}
		return true;
	
	}
}
