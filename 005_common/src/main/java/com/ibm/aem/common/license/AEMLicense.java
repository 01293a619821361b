package com.ibm.aem.common.license;

import com.ibm.sysmgmt.utils.Copyright;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Locale;

/**
 * Holds the AEM license information.
 */
@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n(C) Copyright Example Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public class AEMLicense implements Serializable {
    /**
     * Part of the serialized form. Change it when a field change means older serialized copies can
     * no longer be read back.
     */
    private static final long serialVersionUID = 2L;

    // License types
    public static final int TYPE_BETA = 0;
    public static final int TYPE_EVALUATION = 1;
    public static final int TYPE_PERMANENT = 2;

    // Possible status
    public static final int STATUS_PERM_LICENSE_ACTIVE = 1;
    public static final int STATUS_EVAL_LICENSE_ACTIVE = 2;
    /**
     * Status codes are only compared for equality, so their values need not follow the listed
     * order. This one is 8 but sits between 2 and 3.
     */
    public static final int STATUS_EVAL_NOT_STARTED = 8;
    public static final int STATUS_EVAL_LICENSE_EXPIRED = 3;
    public static final int STATUS_BETA_LICENSE_ACTIVE = 4;
    public static final int STATUS_BETA_LICENSE_EXPIRED = 5;
    public static final int STATUS_NO_LICENSE = 6;
    public static final int STATUS_LUM_ERROR = 7;

    /**
     * Indicates the type of license (one of the TYPE_XXX constants).
     */
    private int licenseType;

    /**
     * Indicates the status of the license (one of the STATUS_XXX constants).
     */
    private int status;

    /**
     * Number of days remaining.
     */
    private long remainingDays;

    /**
     * Expiration date of the evaluation license.
     */
    private long expirationDateAsLong;

    /**
     * True only for the three ACTIVE statuses. A trial not yet started, an expired license, no
     * license and a LUM error all count as not entitled. LicenseUtil.isLicenseActiveNow repeats
     * this set, so keep the two in step.
     */
    public boolean isEntitled() {
        switch (status) {
            case (STATUS_PERM_LICENSE_ACTIVE):
            case (STATUS_EVAL_LICENSE_ACTIVE):
            case (STATUS_BETA_LICENSE_ACTIVE):
                return true;
            default:
                return false;
        }
    }

    /**
     * An instance whose type was never set reports 0, which is TYPE_BETA.
     */
    public int getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(int licenseType) {
        this.licenseType = licenseType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getRemainingDays() {
        return remainingDays;
    }

    /**
     * Sets the number of remaining days for the license.
     * 
     * @param remainingDays
     *            long
     */
    public void setRemainingDays(long remainingDays) {
        this.remainingDays = remainingDays;
    }

    /**
     * Returns a string format of the expirationDAte of the evaluation license.
     * 
     * @param locale
     *            Locale
     * @return String
     */
    public String getExpirationDate(Locale locale) {
        // Only beta and evaluation licenses carry an expiration date. Any other type gives an
        // empty string.
        switch (licenseType) {
            case TYPE_BETA:
            case TYPE_EVALUATION:
                DateFormat dateFormat;

                // A null locale falls back to the JVM default locale.
                if (locale == null) {
                    dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
                } else {
                    dateFormat = DateFormat.getDateInstance(DateFormat.LONG, locale);
                }
                // The value is milliseconds since the epoch, so a date never set formats as the
                // epoch day.
                return dateFormat.format(Long.valueOf(expirationDateAsLong));
            default:
                return "";
        }
    }

    /**
     * Returns the expirationDate of the evaluation license as a long
     * (timestamp).
     * 
     * @return long
     */
    public long getExpirationDateAsLong() {
        return expirationDateAsLong;
    }

    /**
     * Sets the expiration date of the evaluation license as a long (timestamp).
     * 
     * @param expirationDateAsLong
     *            long
     */
    public void setExpirationDateAsLong(long expirationDateAsLong) {
        this.expirationDateAsLong = expirationDateAsLong;
    }

}
