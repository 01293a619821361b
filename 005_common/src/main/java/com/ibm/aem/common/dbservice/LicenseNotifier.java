/*
 * Checks the license. When it is not entitled, it turns off the global UPS change notify setting
 * and asks each energy-managed resource to drop power capping, power saver and its own UPS change
 * notify. Resource listeners are notified for each resource that changed. A stored attempt counter
 * limits this sweep to three runs while the license stays expired, and a valid license resets the
 * counter to zero. checkDisablePowerOptions builds and returns a text report of each step, using
 * isLicenseActive and persistDisablePcapPsaverCount as helpers.
 */
package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.Activator;
import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.license.AEMLicenseServiceI;
import com.ibm.aem.common.resource.CappingSavingsCapableI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class persists settings and fires events for license expiry.
 * If the license is expired, checks are made for persisted state and properties
 * set on resources for disabling pcap, psaver and ups change notify.
 * 
 *
 */
@Copyright(
		  "\n\nLicensed Materials - Property of IBM\n\n" +
		  "(C) Copyright IBM Corp. 2009, 2011 All Rights Reserved.\n\n" +
		  "US Government Users Restricted Rights - Use, duplication or\n" +
		  "disclosure restricted by GSA ADP Schedule Contract with\n" +
		  "IBM Corp.\n\n\n"
	  )
public class LicenseNotifier {
	private static final String CLASSNAME = LicenseNotifier.class.getName();
	private static final Logger logger = Logger.getLogger("com.ibm.aem.common.dbservice");
	/**
	 * Sweeps run only while the stored count is below this value. With 3, counts 0, 1 and 2 each
	 * allow one sweep, and the third sweep stores 3, after which only a report line is produced.
	 */
	private static final int MAX_DISABLE_ATTEMPTS = 3;
	
	/**
	 * Returns a multi-line report of the actions taken rather than throwing, so callers learn of a
	 * missing DB service only from the report text.
	 */
	public static String checkDisablePowerOptions() {
		final String METHOD = "checkDisablePowerOptions";
		logger.entering(CLASSNAME, METHOD);
		StringBuffer sb = new StringBuffer(250);
		int pCapCount = 0;
		int pSaverCount = 0;
		int upsChangeNotifyCount = 0;
		
		// Without the DB service there is no way to list resources or record events, so the method
		// returns early and leaves the counter unchanged.
		final AemDBServiceI dbService = Activator.getAemDbService(true);
		if (dbService == null) {
			if (logger.isLoggable(Level.SEVERE)) {
				logger.logp(Level.SEVERE, CLASSNAME, METHOD, "could not get AemDBService");
			}
			sb.append("Could not get AemDBService");
			logger.exiting(CLASSNAME, METHOD, sb.toString());
			return sb.toString();
		}
		
		boolean isNotify = false;
		
		if (!isLicenseActive()) {
			// check UPS Change notify setting and turn off if it is not off
			if (GlobalSettingsAccess.UPSChangeNotify.NO_NOTIFICATION != GlobalSettingsAccess.getInstance().getUPSChangeNotify()) {
				try {
					sb.append("Resetting global setting UPS Change Notify to off\n");
					GlobalSettingsAccess.getInstance().setUPSChangeNotify(GlobalSettingsAccess.UPSChangeNotify.NO_NOTIFICATION);
				} catch (AEMException e) {
					sb.append("Resetting global setting UPS Change Notify Failed: " + e.getMessage() + "\n");
				}
			} 
			// license expired
			int disableCount = GlobalSettingsAccess.getInstance().getDisablePcapPsaverCount();
			// The counter is read before the sweep and written after it, so each call that reaches
			// here uses up one attempt even when no resource changed.
			if (disableCount < MAX_DISABLE_ATTEMPTS) { 
				// notify listeners to disable pcap/psaver on each resource
				sb.append("License expired - notifying listeners\n");
				EnergyManagedResource emr;
				PowerCapSettings pCap;
				PowerSaverSettings pSaver;
				long[] moids = dbService.getAllEnergyMoids();
				for (int i=0; i<moids.length; i++) {
					long thisMoid = moids[i];
					emr = null;
					pCap = null;
					pSaver = null;
					// Reset for each resource so that a notification fires only for a resource
					// whose own settings changed in this iteration.
					isNotify = false;
					EnergyManagedResource.ResourceType type = dbService.getResourceType(thisMoid);
			        emr = dbService.getBaseResource(thisMoid, type);
			        if (null != emr) {
				        // Resources that are not CappingSavingsCapableI keep pCap and pSaver null
				        // and are checked only for UPS change notify.
				        if (emr instanceof CappingSavingsCapableI) {
				        	pCap = ((CappingSavingsCapableI)emr).getPowerCapSettings();
				        	pSaver = ((CappingSavingsCapableI)emr).getPowerSaverSettings();	
				        }
				        // A true result from setExpiredLicense is what counts this resource and
				        // triggers the listener notification below.
				        if (null != pCap && pCap.setExpiredLicense()) {
				        	pCapCount++;
				        	isNotify = true;   // notify whenever something happened
				        	sb.append("Notifying to disable pCap on " + emr.getMoid() + "\n");
				        }
				        if (null != pSaver && pSaver.setExpiredLicense()) {
				        	pSaverCount++;
				        	isNotify = true;   // notify whenever something happened
				        	sb.append("Notifying to disable pSaver on " + emr.getMoid() + "\n");
				        }
				        if (emr.setExpiredLicenseUPSChangeNotify()) {
				        	upsChangeNotifyCount++;
				        	isNotify = true;
				        	sb.append("Notifying to disable UPS Change Notify on " + emr.getMoid() + "\n");
				        }
				        if (isNotify) {
			        		ResourceAccess.getInstance().notifyResourceChanges(emr);
				        }
			        }
				}
				
				// update number of times attempted to disable
				persistDisablePcapPsaverCount(++disableCount);
				sb.append("Updating disable attempts count in storage to " + disableCount + "\n");
				
				// create event describing number of attempts to disable
				final EventData eventData = EventDataDefaults.getEventData("EVENT_LICENSE_EXPIRED_DISABLE_COUNT", dbService.getAEMGroupMoid());
				String brandedProductName = AemStringFetcher.getString("BRAND_SPECIFIC_STRING_DOES_NOT_USE_AEM_MRI",null,AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR);
				// The substitution values are the branded name followed by the three counts as
				// strings. For example, 4 capped, 2 saver and 0 UPS resources give "4", "2" and
				// "0".
				eventData.setTextSubstitutionVariables(new Object[] {brandedProductName, Long.toString(pCapCount), Long.toString(pSaverCount), Long.toString(upsChangeNotifyCount)});
				dbService.addEventData(eventData);
				sb.append("Creating event for license expired disabling with details: " + eventData.getEventText(Locale.getDefault()) + "\n");
			} else { // disable attempts already exceeded max, nothing more to do
				sb.append("License expired - disable attempts: " + disableCount + " >= max times: " + MAX_DISABLE_ATTEMPTS + ", so no action taken\n");
			}
		} else { // license valid, nothing to do here
			sb.append("License is valid - no action taken\n");
			// Resetting to zero means that if the license expires again later, a full set of
			// sweeps runs.
			persistDisablePcapPsaverCount(0);
		}
		logger.exiting(CLASSNAME, METHOD, sb.toString());
		return sb.toString();
	}
	/**
	 * Check to see if the license is valid.
	 */
	private static boolean isLicenseActive() {
		// Defaults to active, so any failure to reach the license service or read its entitlement
		// leaves power options untouched.
		boolean licenseIsActive = true;
		try {
			AEMLicenseServiceI licService = Activator.getAemLicService(true);
			if ( licService == null ) // retry once if the service is not ready yet
				licService = Activator.getAemLicService(true);
			if ( licService != null ) {
				licenseIsActive = licService.getAEM41License().isEntitled();
			}
		} catch (Throwable t) {
			// Throwable is caught so that license service errors never stop the check, and the
			// default true is returned.
			logger.log(Level.SEVERE, "Exception thrown trying to get license service: " + t, t);
		}
		if (logger.isLoggable(Level.FINEST)) {
			logger.log(Level.FINEST, "isLicenseActive: " + licenseIsActive);
		}
		return licenseIsActive;
	}
	
	/**
	 * Set disable pcap/psaver count.
	 * 
	 * @param disableCount
	 */
	private static void persistDisablePcapPsaverCount(int disableCount) {
		try {
			// Exceptions are logged and swallowed so that the caller's report and sweep continue.
			GlobalSettingsAccess.getInstance().setDisablePcapPsaverCount(disableCount);
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error persisting disable pcap/psaver property = true : " + e, e);
		}
	}
}
