/*
 * Reports whether the product license is active by asking the license service obtained from the
 * Activator for its current status. isLicenseActive only delegates to isLicenseActiveNow, which
 * turns the status from getLicenseStatus into a boolean. getLicenseStatus reports STATUS_LUM_ERROR
 * when no service is found or the lookup throws, so that case counts as inactive.
 */
package com.ibm.aem.common.license;

import com.ibm.aem.common.Activator;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class used for checking license status.
 */
@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n(C) Copyright Example Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public class LicenseUtil {

    /**
     * Shared by all methods here: FINEST traces each entry, INFO records each computed result.
     */
    private static Logger logger = Logger.getLogger("com.ibm.aem.common.license");

    // Currently has no effect
    public synchronized static void setAemLicenseCheckValidTime(int validTimeInSeconds) {
    }

    public synchronized static boolean isLicenseActive() {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, "isLicenseActive().......");
        }
        return isLicenseActiveNow();
    }

    public synchronized static boolean isLicenseActiveNow() {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, "isLicenseActiveNow().......");
        }
        boolean licenseIsActive = false;
        int status = getLicenseStatus();
        // Same rule as AEMLicense.isEntitled: only the permanent, evaluation and beta active
        // statuses count, so an evaluation not yet started (8) or an expired license gives false.
        switch (status) {
            case (AEMLicense.STATUS_PERM_LICENSE_ACTIVE):
            case (AEMLicense.STATUS_EVAL_LICENSE_ACTIVE):
            case (AEMLicense.STATUS_BETA_LICENSE_ACTIVE):
                licenseIsActive = true;
                break;
            default:
                licenseIsActive = false;
                break;
        }
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, "isLicenseActiveNow(): isEntitled() = " + (licenseIsActive));
        }
        return licenseIsActive;
    }

    public static int getLicenseStatus() {
        // Stays STATUS_LUM_ERROR unless a service is found and answers, e.g. when both lookups
        // below return null.
        int licenseStatus = AEMLicense.STATUS_LUM_ERROR;
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, "getLicenseStatus().......");
        }
        try {
            AEMLicenseServiceI licService = Activator.getAemLicService(true);
            if (licService == null) {
                licService = Activator.getAemLicService(true); // try again to pick up AemLicService.
            }

            // A null after the second lookup skips the query, leaving the error status.
            if (licService != null) {
                licenseStatus = licService.getAEM41License().getStatus();
            }
        } catch (Throwable t) {
            // Any failure getting the license is reported as a LUM error
            licenseStatus = AEMLicense.STATUS_LUM_ERROR;
            logger.log(Level.SEVERE, "Exception thrown trying to get license: " + t, t);
        }
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, "isLicenseActive(): license status = " + licenseStatus);
        }
        return licenseStatus;
    }

}
