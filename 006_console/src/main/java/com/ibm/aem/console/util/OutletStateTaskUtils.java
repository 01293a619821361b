package com.ibm.aem.console.util;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.polling.ACPowerDataOut;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PowerUnitOutletGroup;
import com.ibm.aem.common.util.DataConverter;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.services.manageableelement.IManageableElement;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.portlet.PortletRequest;

/**
 * This utility class provides methods to support operations in classes
 * supporting outlet state modification (off, reboot) task models.
 */
@Copyright("\n\nLicensed Materials - Property of Northwind\n\n(C) Copyright Northwind Ltd. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Ltd.\n\n\n")
public class OutletStateTaskUtils {
		
	private static Logger logger = Logger
	.getLogger(OutletStateTaskUtils.class.getPackage().getName());
	private static final String CLASSNAME = OutletStateTaskUtils.class.getName();

	/**
	 * Generates the texts to be displayed in a dialog confirming the expected action of the
	 * outlet power tasks, one text per containing outlet group of the targeted outlets.
	 * The message key is chosen as follows:
	 * 
	 * <p>
	 * <b>Case 1</b> - there is an associated energy managed resource and most recent power
	 * data for the outlet group.
	 * </p>
	 * 
	 * <p>
	 * <b>Case 2</b> - there is an associated energy managed resource but no most recent
	 * power data for the outlet group.
	 * </p>
	 * 
	 * <p>
	 * <b>Case 3</b> - there is no associated energy managed resource but there is most
	 * recent power data for the outlet group.
	 * </p>
	 * 
	 * <p>
	 * <b>Default case</b> - neither is available.
	 * </p>
	 * 
	 * @param imelList List of outlet managed elements for this task.
	 * @param locale The Locale for this task.
	 * @param taskID The ID of the task for which a message is being generated,
	 * either <code>com.ibm.aem.console.powerOutletOff</code> or <code>com.ibm.aem.console.rebootOutlet</code>
	 *
	 * @return The List of confirmation messages, or null if the task ID is invalid or no containing
	 * outlet groups could be determined.
	 */	
	public static List<String> getConfirmationDialogText(List<IManageableElement> imelList, Locale locale, String taskID) {
		List<String> rc = null;
		
		// Task IDs are compared by reference, so the given ID is interned first; an equal string
		// built at run time then matches the literal, and any other ID is rejected and
		// null is returned.
		taskID = (taskID == null) ? null : taskID.intern();
		if (taskID != "com.ibm.aem.console.powerOutletOff" && taskID != "com.ibm.aem.console.rebootOutlet") {
			if (logger.isLoggable(Level.SEVERE)) {
				logger.severe("Internal error with method OutletStateTaskUtils.getConfirmationDialogText(...); invalid task ID: " + taskID + ".");
			}
			return rc;
		}
		
		// Outlets with no containing outlet group are dropped here, so an outlet that belongs to
		// no group gets no dialog text at all.
		Hashtable<Long, List<IManageableElement>> outletGroupToTargetMap = getContainingOutletGroupMOIDMap(imelList);
		if (outletGroupToTargetMap != null) {
			rc = new ArrayList<String>();
			
			// Hashtable key order is unspecified, so the order of the returned messages need not
			// follow the order of the targeted outlets.
			Enumeration<Long> mapKeys = outletGroupToTargetMap.keys();
			while (mapKeys.hasMoreElements()) {
				Long outletGroupMOID = mapKeys.nextElement();
				List<IManageableElement> targetOutletIMELList = outletGroupToTargetMap.get(outletGroupMOID);
				String targetOutletNameStr = getCommaSeparatedNameList(targetOutletIMELList, locale);
				
				EnergyManagedResource configuredEMR = getAssociatedEMR(outletGroupMOID);
				String[] mostRecentPowerData = null;
				// A failed polling-data read is logged at finest only and treated like missing
				// data, so the dialog falls back to the case 2 or default text instead of failing.
				try {
					mostRecentPowerData = getMostRecentPowerData(outletGroupMOID, locale);
				} catch (AEMException aex) {
					// Log additional details here.
					String loggedMsgText = null;
					if (taskID == "com.ibm.aem.console.powerOutletOff") {
						loggedMsgText = "AEMException caught while trying to obtain most recent polling data for outlet group MOID: " + outletGroupMOID + " when trying to power off outlets: " + targetOutletNameStr; 
					} else if (taskID == "com.ibm.aem.console.rebootOutlet") {
						loggedMsgText = "AEMException caught while trying to obtain most recent polling data for outlet group MOID: " + outletGroupMOID + " when trying to reboot outlets: " + targetOutletNameStr;
					}
					logger.finest(loggedMsgText);
				}
			
				String msgTextSubStr = "";
				// Each case passes a different argument order to its message key: case 1 puts the
				// resource name first and the three power values last, while case 3 puts the power
				// values first and the outlet names last.
				if (configuredEMR != null && mostRecentPowerData != null) {
					// Case 1
					String aemMRIKey = null;
					if (taskID == "com.ibm.aem.console.powerOutletOff") {
						aemMRIKey = "POWER_OUTLET_OFF_TASK_METERING_POWER_VALUE_DIALOG_TEXT";
					} else if (taskID == "com.ibm.aem.console.rebootOutlet") {
						aemMRIKey = "REBOOT_OUTLET_TASK_METERING_POWER_VALUE_DIALOG_TEXT";
					}
					msgTextSubStr = AemStringFetcher.getString(aemMRIKey, locale,
							new Object[] { configuredEMR.getName(), targetOutletNameStr, mostRecentPowerData[0], mostRecentPowerData[1], mostRecentPowerData[2] });
				} else if (configuredEMR != null && mostRecentPowerData == null) {
					// Case 2
					String aemMRIKey = null;
					if (taskID == "com.ibm.aem.console.powerOutletOff") {
						aemMRIKey = "POWER_OUTLET_OFF_TASK_METERING_DIALOG_TEXT";
					} else if (taskID == "com.ibm.aem.console.rebootOutlet") {
						aemMRIKey = "REBOOT_OUTLET_TASK_METERING_DIALOG_TEXT";
					}
					msgTextSubStr = AemStringFetcher.getString(aemMRIKey, locale, new Object[] { configuredEMR.getName(), targetOutletNameStr });
				} else if (configuredEMR == null && mostRecentPowerData != null) {
					// Case 3
					String aemMRIKey = null;
					if (taskID == "com.ibm.aem.console.powerOutletOff") {
						aemMRIKey = "POWER_OUTLET_OFF_TASK_POWER_VALUE_DIALOG_TEXT";
					} else if (taskID == "com.ibm.aem.console.rebootOutlet") {
						aemMRIKey = "REBOOT_OUTLET_TASK_POWER_VALUE_DIALOG_TEXT";
					}
					msgTextSubStr = AemStringFetcher.getString(aemMRIKey, locale,
							new Object[] { mostRecentPowerData[0], mostRecentPowerData[1], mostRecentPowerData[2], targetOutletNameStr });
				} else {
					// Default case
					String aemMRIKey = null;
					if (taskID == "com.ibm.aem.console.powerOutletOff") {
						aemMRIKey = "POWER_OUTLET_OFF_TASK_DIALOG_TEXT";
					} else if (taskID == "com.ibm.aem.console.rebootOutlet") {
						aemMRIKey = "REBOOT_OUTLET_TASK_DIALOG_TEXT";
					}
					msgTextSubStr = AemStringFetcher.getString(aemMRIKey, locale, new Object[] { targetOutletNameStr });
				}

				// One message is added per outlet group, so a task spanning three groups yields
				// three texts.
				rc.add(msgTextSubStr);
			}
			
		} else {
			if (logger.isLoggable(Level.SEVERE)) {
				logger.severe("Internal error with method OutletStateTaskUtils.getContainingOutletGroupMap(...); could not build Hashtable.");
			}
		}
		
		return rc;
	}

	/**
	 * This method creates a Hashtable keyed by the MOIDs of the containing outlet groups of the targeted
	 * outlets, whose values are <code>java.util.List</code> objects of the targeted outlets in each group.
	 * 
	 * @param imelList The List of targeted outlets specified as <code>com.ibm.usmi.services.manageableelement.IManageableElement</code> objects.
	 * @return The Hashtable of outlet groups and their affected outlets, as described above, or null if none was found.
	 */	
	public static Hashtable<Long, List<IManageableElement>> getContainingOutletGroupMOIDMap(List<IManageableElement> imelList) {
		// Stays null until at least one outlet resolves to a group, so an empty list or a list
		// where no outlet has a group returns null rather than an empty table.
		Hashtable<Long, List<IManageableElement>> rc = null;
		
		if (imelList != null) {
			AemDBServiceI aemDB = AemConsoleActivator.getServices()
					.getAemDBService();
			
			for (int i = 0; i < imelList.size(); i++) {
				IManageableElement outletIMEL = imelList.get(i);
				// The database is queried once per outlet; outlets in the same group repeat the
				// lookup.
				List<Long> outletGroupMOIDList = aemDB.getRelatedMoidsByType(outletIMEL.getObjectID(),  
					EnergyManagedResource.ResourceType.IPDU_OUTLET_GROUP);
				if (outletGroupMOIDList != null && outletGroupMOIDList.size() > 0) {
					// Only the first related group MOID is used; any further groups for the same
					// outlet are ignored.
					long outletGroupMOID = outletGroupMOIDList.get(0).longValue();
					if (rc == null) {
						rc = new Hashtable<Long, List<IManageableElement>>();
					}
					// The key is autoboxed to Long, matching the Long keys the table is declared
					// with.
					if (!rc.containsKey(outletGroupMOID)) {
						ArrayList<IManageableElement> outletList = new ArrayList<IManageableElement>();
						outletList.add(outletIMEL);
						rc.put(outletGroupMOID, outletList);
					} else {
						List<IManageableElement> outletList = rc.get(outletGroupMOID);
						outletList.add(outletIMEL);
					}
				}
			}			
		}
		
		return rc;
	}

	/**
	 * Obtains the Energy Managed Resource referenced by the outlet group with the given MOID.
	 * If there is none, then null is returned.
	 *
	 * @param outletGroupMOID The outlet group MOID to use to obtain the associated EMR.
	 * @return The resolved EMR, or null if there was none.
	 * 
	 */	
	public static EnergyManagedResource getAssociatedEMR(Long outletGroupMOID) {
		EnergyManagedResource rc = null;
		
		if (outletGroupMOID != null) {
			AemDBServiceI aemDB = AemConsoleActivator.getServices()
				.getAemDBService();
			PowerUnitOutletGroup outletGroupEMR = (PowerUnitOutletGroup)aemDB.getBaseResource(
					outletGroupMOID.longValue(), EnergyManagedResource.ResourceType.IPDU_OUTLET_GROUP);
			if (outletGroupEMR != null) {
				// Only the first referenced powered device is taken as the associated resource.
				List<Long> poweredDeviceMOIDList = outletGroupEMR.getResourceReferences();
				if (poweredDeviceMOIDList != null && poweredDeviceMOIDList.size() > 0) {
					long poweredDeviceMOID = poweredDeviceMOIDList.get(0).longValue();
					rc = aemDB.getResourceData(poweredDeviceMOID, false);
				}
			}
		}
		
		return rc;
	}
	
	/**
	 * Retrieves the most recent power data for the specified outlet group and formats them for inclusion in various
	 * messages.
	 *
	 * @param outletGroupMOID The MOID of the outlet group for which the most recent power data is requested.
	 * @param locale The Locale to use for the returned formatting information.
	 * 
	 * @return The most recent power data for the specified outlet group, or null if data could either not be retrieved,
	 * or was not found. If data was found, then the returned String array consists of the following, in this order of 
	 * indices:<br><br>
	 * <code>[0] - Power consumption value of outlet group in watts.</code>
	 * <br><code>[1] -  Power consumption value of outlet group in BTUs.</code>
	 * <br><code>[2] - Timestamp as String of the most recent power data for this outlet group formatted according to the Locale specified.</code>
	 * <br><br>
	 * @throws AEMException if the polling data could not be read.
	 * 
	 */	
	public static String[] getMostRecentPowerData(Long outletGroupMOID, Locale locale) throws AEMException {
		String[] rc = null;
		
		if (outletGroupMOID != null) {
			Float powerDataValueWatts = null;
			Float powerDataValueBTUs = null;
			String powerDataTimestamp = null;

			AemDBServiceI aemDB = AemConsoleActivator.getServices()
				.getAemDBService();
			List<AbstractDataCollection> mostRecentData = aemDB.getPollingDataMostRecent(outletGroupMOID.longValue(),
				AbstractData.AbstractDataType.TYPE_AC_POWER_DATA_OUT);
			if (mostRecentData != null && mostRecentData.size() > 0) {
				// The loop stops at the first collection that yields a watt value, so list order
				// decides which reading counts as most recent.
				for (int i = 0; powerDataValueWatts == null && i < mostRecentData.size(); i++) {
					// Find the most recent power data with values.
					AbstractDataCollection data = mostRecentData.get(i);
					ACPowerDataOut powerData = (ACPowerDataOut)data.getData(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA_OUT);
					if (powerData != null) {
						// Falls back to the maximum power when no average is present; if both are
						// null the loop moves on to the next collection.
						powerDataValueWatts = powerData.getAvgPower();
						if (powerDataValueWatts == null) {
							powerDataValueWatts = powerData.getMaxPower();
						}
						// Convert value to BTUs.
						powerDataValueBTUs = DataConverter.convertWattsToBTUHours(powerDataValueWatts);
						// Get the timestamp and format for given Locale.
			    		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.MEDIUM, locale);
			    		// getTimeStop is in seconds; multiplying by 1000L converts to milliseconds
			    		// in long arithmetic, so 1300000000 becomes 1300000000000 without int
			    		// overflow.
			    		powerDataTimestamp = df.format(new Date(data.getTimeStop() * 1000L));
				   }
				}
			} 
			// All three values must be set or null is returned, so callers can index 0 to 2
			// without further checks.
			if (powerDataValueWatts != null && powerDataValueBTUs != null && powerDataTimestamp != null) {
				rc = new String[3];
				// Values are rendered by Float.toString, not localized, so 1234.5 stays "1234.5"
				// in any Locale.
				rc[0] = powerDataValueWatts + "";
				rc[1] = powerDataValueBTUs + "";
				rc[2] = powerDataTimestamp;
			}
		}
		
		return rc;
	}

	/**
	 * Generates a comma separated list of the display names of the given managed elements.
	 *
	 * @param imelList The List of targeted outlets specified as <code>com.ibm.usmi.services.manageableelement.IManageableElement</code> objects.
	 * @param locale The Locale for this task.
	 * @return The comma separated list of names, localized for the specified Locale, or null if there are none.
	 * 
	 */	
	public static String getCommaSeparatedNameList(List<IManageableElement> imelList, Locale locale) {
		String rc = null;
		
		if (imelList != null) {
			for (int i = 0; i < imelList.size(); i++) {
				IManageableElement imel = imelList.get(i);
				// Assumes every element has a DisplayName property; names are joined with a bare
				// comma and no space, for example "A,B".
				String imelName = imel.getProperty("DisplayName", locale).getValue();
				rc = (rc == null) ? imelName : rc + "," + imelName;
			}
		}
		
		return rc;
	}

	/**
	 * Determines whether the portlet request originated from the Find-a-Task panel.  It does so by acquiring the portlet request
	 * attribute <code>org.apache.portals.bridges.jsf.REQUEST_SERVLET_PATH</code> and comparing it against value <code>/TaskMap.jsf</code> 
	 * 
	 * @return true if the value of the <code>org.apache.portals.bridges.jsf.REQUEST_SERVLET_PATH</code> matches the value of <code>/TaskMap.jsf</code>, 
	 * otherwise false.
	 * 
	 */	
	public static boolean isLaunchedFromFindATaskScreen() {
		final String METHOD = "isLaunchedFromFindATaskScreen";
		logger.entering(CLASSNAME, METHOD);
		boolean rc = false;
		
		FacesContext facesContext = FacesContext.getCurrentInstance();
		if (facesContext != null) {
			ExternalContext externalContext = facesContext.getExternalContext();
			if (externalContext != null) {
				// The cast assumes a portlet environment; outside a portlet the request is not a
				// PortletRequest.
				PortletRequest portletRequest = (PortletRequest)externalContext.getRequest();
				if (portletRequest != null) {
					String requestAttrString = "org.apache.portals.bridges.jsf.REQUEST_SERVLET_PATH";
					if (logger.isLoggable(Level.FINEST)) {
						logger.logp(Level.FINEST, CLASSNAME, METHOD, "PortletRequest non-null; looking for attribute: " + requestAttrString);
					}
					Object requestAttrValueObj = portletRequest.getAttribute(requestAttrString);
					// A non-String attribute value is treated the same as an absent one and gives
					// false.
					if (requestAttrValueObj != null && requestAttrValueObj instanceof String) {
						String expectedValue = "/TaskMap.jsf";
						String requestAttrValue = (String)requestAttrValueObj;
						if (logger.isLoggable(Level.FINEST)) {
							String logMsg = "PortletRequest attribute: " + requestAttrString + " non-null; value is: " + requestAttrValue + "; comparing against value: " + expectedValue;
							logger.logp(Level.FINEST, CLASSNAME, METHOD, logMsg);
						}
						if (requestAttrValue.equals(expectedValue)) {
							if (logger.isLoggable(Level.FINE)){
								String logMsg = "PortletRequest attribute: " + requestAttrString + " matches expected value: " + expectedValue + "; this task must be launched from Find A Task Panel.";
								logger.logp(Level.FINE, CLASSNAME, METHOD, logMsg);
							}
							rc = true;		
						}
					}
				}
			}
		}
		
		logger.exiting(CLASSNAME, METHOD, Boolean.valueOf(rc));
		return rc;
	}
	
}
