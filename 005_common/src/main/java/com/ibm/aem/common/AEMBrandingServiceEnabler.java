/*
 * Adapts the AEMBrandingServiceEnablerI lookups to the BrandingService singleton by passing each
 * key straight through. Callers share one instance, created eagerly and obtained from getInstance.
 */
package com.ibm.aem.common;

import com.ibm.sysmgmt.utils.BrandingService;

import java.util.Locale;

/**
 * This class is an implementation of AEMBrandingServiceEnablerI backed by the BrandingService.
 */
@com.ibm.sysmgmt.utils.Copyright("\n\nLicensed Materials - Property of Acme\n\n(C) Copyright Acme Ltd. 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Ltd.\n\n\n")
public class AEMBrandingServiceEnabler implements AEMBrandingServiceEnablerI {
    /**
     * Created when the class loads, so getInstance needs no locking and returns the same object on
     * every call.
     */
    private static AEMBrandingServiceEnabler instance_m = new AEMBrandingServiceEnabler();

    /**
     * Get the singleton instance of the AEMBrandingServiceEnabler
     * 
     * @return the AEMBrandingServiceEnabler
     */
    static public AEMBrandingServiceEnabler getInstance() {
        return instance_m;
    }

    @Override
    public String getGlobalizedString(String key, Locale locale) {
        // BrandingService takes the locale first, so the argument order is swapped here.
        return BrandingService.getInstance().getGlobalizedString(locale, key);
    }

    @Override
    public String getImagePath(String key) {
        return BrandingService.getInstance().getImagePath(key);
    }

    @Override
    public String getURLPath(String key) {
        // URL paths are read through BrandingService.getProperty, with the key used as the
        // property name.
        return BrandingService.getInstance().getProperty(key);
    }

}
