package com.ibm.sysmgt.utils.skm;

import java.util.Calendar;
import java.util.logging.Logger;

/* Stand-in for the platform's key manager: holds no key for any offering, so it refuses every entitlement and every trial start. */
public class SKMService {
    private static final Logger LOGGER = Logger.getLogger("com.ibm.sysmgt.utils.skm");

    public boolean isEntitled(OfferingInfo offering) {
        LOGGER.info("Key manager: licence refused for " + offering + ": no key installed");
        return false;
    }

    public boolean hasTrialModeKey(OfferingInfo offering) { return false; }

    public boolean isTrialModePendingStart(OfferingInfo offering) { return false; }

    public long getTrialModeDaysLeft(OfferingInfo offering) { return 0; }

    /** No trial was started, so there is no expiration date. */
    public Calendar getTrialModeExpirationDate(OfferingInfo offering) { return null; }

    public boolean startTrialmode(OfferingInfo offering) {
        LOGGER.info("Key manager: trial start refused for " + offering + ": no trial key installed");
        return false;
    }
}
