package com.ibm.aem.common;

import java.util.Locale;

/**
 * This interface defines methods for getting display string characteristics.
 */
@com.ibm.sysmgmt.utils.Copyright("\n\nLicensed Materials - Property of Acme\n\n(C) Copyright Acme Ltd. 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Ltd.\n\n\n")
public interface AEMBrandingServiceEnablerI {

    /**
     * Get a globalized display string
     * 
     * @param stringKey
     * @param locale
     * @return globalized display string
     */
    public String getGlobalizedString(String stringKey, Locale locale);

    /**
     * Get the image path to the image identified with key.
     * 
     * @param key
     *            - image resource key
     * @return image path
     */
    public String getImagePath(String key);
    /**
     * Get a URL path identified by key.
     * @param key
     * @return URL path
     */
    public String getURLPath(String key);

}
