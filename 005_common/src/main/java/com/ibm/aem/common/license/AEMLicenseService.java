package com.ibm.aem.common.license;

import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgt.utils.skm.OfferingInfo;
import com.ibm.sysmgt.utils.skm.SKMConstants;
import com.ibm.sysmgt.utils.skm.SKMService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;

/**
 * This class performs following functions: a. Determine if a permanent license
 * exists b. Determine if a trial license exists c. Determine if the evaluation
 * key has expired or not d. Start the evaluation period.
 */
@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n(C) Copyright Example Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public class AEMLicenseService implements AEMLicenseServiceI {
    /**
     * Indicates whether this is a beta offering or not.
     */
    private static final boolean BETA_OFFERING = false;

    /**
     * There are 1000 * 60 * 60 milliseconds in one hour.
     */
    private static final long HOUR = 1000 * 60 * 60;

    /**
     * AEM version and release of the SKM offering.
     */
    private static int AEM_VERSION = 4;

    private static int AEM_RELEASE = 4;

    /**
     * If the current date is after this date, the beta license expires.This
     * calendar is instantiated with the year, month (with 0 correspoding to
     * JAN), and date in month.
     */
    private static final Calendar BETA_EXPIRATION = new GregorianCalendar(2008, 11, 23);

    /**
     * Override property specifying TRUE means do not check beta.
     */
    private static final String OVERRIDE_PROPERTY = "com.ibm.aem.install.disableBeta";

    /**
     * Property specifying if we should use the jni
     */
    private static final String JNI_PROPERTY = "com.ibm.aem.lum.jni";

    /**
     * getAEM41License() determines the state of the digital license, as well as the type.
     * 
     * @return the AEMLicense reflecting the state of the license,
     */
    @Override
    public synchronized AEMLicense getAEM41License() {
        // If we are simulating an ESC BYP scenario, return the perm status.
        try {
            // When AEM.properties in the install directory sets the flag to "true" (any case), a
            // permanent active license is returned without asking the licensing service. A missing
            // or other value parses as false.
            String aemInstallDir = System.getProperty("com.ibm.aem.install.location");
            File propfile = null;
            if (aemInstallDir != null) {
                propfile = new File(aemInstallDir, "AEM.properties");
            }
            // Any failure in this block is swallowed, such as a missing install property, an
            // unreadable file or a parse error. The normal license check below then still runs.
            if (propfile != null && propfile.exists()) {
                Properties aemprops = new Properties();
                FileInputStream in = new FileInputStream(propfile);
                aemprops.load(in);
                in.close();
                Boolean byp = new Boolean(aemprops.getProperty("com.ibm.aem.orp.esc.byp.flag"));
                if (byp) {
                    // pretend we are always entitled when in esc byp scenario
                    AEMLicense aemLicense = new AEMLicense();
                    aemLicense.setLicenseType(AEMLicense.TYPE_PERMANENT);
                    aemLicense.setStatus(AEMLicense.STATUS_PERM_LICENSE_ACTIVE);
                    return aemLicense;
                }
            }
        } catch (Throwable t) {
            // If the file can't be read, check the license normally
        }

        // end esc byp simulation
        try {
            // The first offering is tried first. The second is consulted only if the first is not
            // entitled, and its result is returned even when it is no better, for example
            // NO_LICENSE in place of an expired evaluation.
            OfferingInfo aem41Lum = new OfferingInfo("5765AEX", 4, 2);
            // Version and release must match the offering built in startTrialPeriod, so the trial
            // started there is the one checked here.
            OfferingInfo aem41Skm = new OfferingInfo("5765DRX", AEM_VERSION, AEM_RELEASE, "aem");
            AEMLicense aemLicense = determineKeyAttributes(aem41Lum);
            if (!aemLicense.isEntitled()) {
                aemLicense = determineKeyAttributes(aem41Skm);
            }
            return aemLicense;
        } catch (Throwable t) {
            // Any failure of the licensing libraries is reported as a LUM error
            AEMLicense aemLicense = new AEMLicense();
            // The license type stays at its default of 0 here.
            aemLicense.setStatus(AEMLicense.STATUS_LUM_ERROR);
            return aemLicense;
        }
    }

    @Override
    public void startTrialPeriod() {
        // The trial is started only for the second offering. Licensing-service failures propagate
        // to the caller here, unlike in getAEM41License.
        OfferingInfo aem41Skm = new OfferingInfo("5765DRX", AEM_VERSION, AEM_RELEASE, "aem");
        SKMService skmservice = SKMConstants.getService();
        skmservice.startTrialmode(aem41Skm);
    }

    /*
     * This method returns trial and permanent license information for the given offering.
     */
    private AEMLicense determineKeyAttributes(OfferingInfo oi) {
        // The trial key is checked before permanent entitlement. An offering holding a trial key
        // is therefore always reported as an evaluation, active or expired, never as permanent.
        AEMLicense aemLicense = new AEMLicense();
        SKMService skmservice = SKMConstants.getService();
        if (skmservice.hasTrialModeKey(oi)) {
            aemLicense.setLicenseType(AEMLicense.TYPE_EVALUATION);
            if (skmservice.isTrialModePendingStart(oi)) {
                // Trial mode has not been started yet, so we will
                // just indicate the evaluation length.
                aemLicense.setStatus(AEMLicense.STATUS_EVAL_NOT_STARTED);
                // The expiration date stays 0 until the trial starts, and remaining days gives the
                // evaluation length.
                aemLicense.setRemainingDays(skmservice.getTrialModeDaysLeft(oi));
            } else {
                // here trial mode has been started
                aemLicense.setExpirationDateAsLong(skmservice.getTrialModeExpirationDate(oi).getTimeInMillis());
                aemLicense.setRemainingDays(skmservice.getTrialModeDaysLeft(oi));
                // Once the trial has started, entitlement alone decides between active and
                // expired. Remaining days is recorded either way.
                if (skmservice.isEntitled(oi)) {
                    aemLicense.setStatus(AEMLicense.STATUS_EVAL_LICENSE_ACTIVE);
                } else {
                    aemLicense.setStatus(AEMLicense.STATUS_EVAL_LICENSE_EXPIRED);
                }
            }
        } else if (skmservice.isEntitled(oi)) {
            aemLicense.setLicenseType(AEMLicense.TYPE_PERMANENT);
            aemLicense.setStatus(AEMLicense.STATUS_PERM_LICENSE_ACTIVE);
        } else {
            // No type is set, so it stays at 0.
            aemLicense.setStatus(AEMLicense.STATUS_NO_LICENSE);
        }
        return aemLicense;
    }

    /***********************************************************************************
     * This method returns whether the beta must be turned off.
     **********************************************************************************/
    private boolean userDisableBeta() {
        // Returns true only when the override property is present and reads "true" in any case. A
        // missing install location, file or key, or a read error, all give false.
        String aemInstallDir = System.getProperty("com.ibm.aem.install.location");

        if (aemInstallDir == null) {
            return false;
        }

        File propsFile = new File(aemInstallDir, "AEM.properties");
        if (!propsFile.exists()) {
            return false;
        }

        Properties props = new Properties();
        try {
            props.load(new FileInputStream(propsFile));
            if (!props.containsKey(OVERRIDE_PROPERTY)) {
                return false;
            }
            Boolean propValue = new Boolean(props.getProperty(OVERRIDE_PROPERTY));
            return propValue.booleanValue();
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        }

    }

    /**
     * Creates an AEMLicense with settings for the beta.
     * 
     * @return the beta AEMlicense
     */
    private static AEMLicense createBetaLicense() {
        AEMLicense aemLicense = new AEMLicense();
        aemLicense.setLicenseType(AEMLicense.TYPE_BETA);
        aemLicense.setExpirationDateAsLong(BETA_EXPIRATION.getTimeInMillis());
        // Zero days left counts as expired, so the beta ends at the start of the expiration day
        // itself.
        long dayCount = daysBetween(Calendar.getInstance(), BETA_EXPIRATION);
        aemLicense.setRemainingDays(dayCount);

        // Check whether the granted period has expired
        if (dayCount > 0) {
            aemLicense.setStatus(AEMLicense.STATUS_BETA_LICENSE_ACTIVE);
        } else {
            aemLicense.setStatus(AEMLicense.STATUS_BETA_LICENSE_EXPIRED);
        }

        return aemLicense;
    }

    /**
     * Returns the number of days between the two dates. If the second date is
     * before the frist date, then the result will be less than 0.
     */
    private static long daysBetween(Calendar c1, Calendar c2) {
        // Both calendars passed in are changed in place. The time fields are cleared so that only
        // the dates are compared.
        c1.set(Calendar.HOUR, 0);
        c1.set(Calendar.MINUTE, 0);
        c1.set(Calendar.SECOND, 0);
        c1.set(Calendar.MILLISECOND, 0);

        c2.set(Calendar.HOUR, 0);
        c2.set(Calendar.MINUTE, 0);
        c2.set(Calendar.SECOND, 0);
        c2.set(Calendar.MILLISECOND, 0);
        Date d1 = c1.getTime();
        Date d2 = c2.getTime();
        // The extra hour before the truncating division stops a day shortened by a daylight-saving
        // change from costing a whole day. Ten days spanning a 23-hour day is 239 h; adding 1 h
        // gives 240 h, and 240 / 24 = 10.
        return (d2.getTime() - d1.getTime() + HOUR) / (24 * HOUR);
    }

    /************************************************************************************
     * Main method for testing the license state
     *
     * @param args
     *
     ***********************************************************************************/

    public static void main(String[] args) {
        // Calling for AEM License Service
        AEMLicenseServiceI service = new AEMLicenseService();
        // Prints entitlement and status, and remaining days only for an evaluation license.
        AEMLicense lic = service.getAEM41License();
        System.out.println("isEntitled=" + lic.isEntitled());
        System.out.println("status=" + lic.getStatus());
        if (lic.getLicenseType() == AEMLicense.TYPE_EVALUATION) {
            System.out.println("Evaluation License");
            System.out.println("Days left: " + lic.getRemainingDays());
        }
    }
}
