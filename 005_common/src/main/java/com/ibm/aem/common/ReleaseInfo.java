package com.ibm.aem.common;

import com.ibm.usmi.kernel.remoteinterfaces.rest.external.RESTVersionUtilities;

import org.osgi.framework.Version;

/**
 * Enumeration of release versions supported. Each enumerated type stores the AEM as well as the ISD dependency version
 * pair.
 */
@com.ibm.sysmgmt.utils.Copyright("\n\nLicensed Materials - Property of Acme\n\n(C) Copyright Acme Ltd. 2010, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Ltd.\n\n\n")
public enum ReleaseInfo {
    // Used when version has not been set.
    UNKNOWN("0.0.0", "0.0.0"), //$NON-NLS-1$ //$NON-NLS-2$

    // Released version mapping
    AEM410("4.1.0", "6.1.0"), //$NON-NLS-1$ //$NON-NLS-2$
    AEM411("4.1.1", "6.1.1"), //$NON-NLS-1$ //$NON-NLS-2$
    AEM420("4.2.0", "6.1.2"), //$NON-NLS-1$ //$NON-NLS-2$
    AEM430("4.3.0", "6.2.0"), //$NON-NLS-1$ //$NON-NLS-2$
    AEM431("4.3.1", "6.2.1"), //$NON-NLS-1$ //$NON-NLS-2$
    AEM440("4.4.0", "6.3.0"), //$NON-NLS-1$ //$NON-NLS-2$
    AEM441("4.4.1", "6.3.1"), //$NON-NLS-1$ //$NON-NLS-2$
    AEM442("4.4.2", "6.3.2"), //$NON-NLS-1$ //$NON-NLS-2$
    AEM443("4.4.3", "6.3.3"), //$NON-NLS-1$ //$NON-NLS-2$
    /**
     * Each release pairs an AEM version with the ISD version it depends on. When a release is
     * added, getAEMCurrentVersion and getISDVersionMatchingAEMCurrentVersion must be moved to it.
     */
    AEM444("4.4.4", "6.3.4"); //$NON-NLS-1$ //$NON-NLS-2$

    private String _aemVersionString;
    private Version _aemVersion;
    private String _isdVersionString;
    private Version _isdVersion;

    private ReleaseInfo(String aemVersionString, String isdVersionString) {
        this._aemVersionString = aemVersionString;
        // The padded Version is computed once when the enum is built; the raw string is kept as
        // well, for display.
        this._aemVersion = RESTVersionUtilities.getPaddedVersion(aemVersionString);
        this._isdVersionString = isdVersionString;
        this._isdVersion = RESTVersionUtilities.getPaddedVersion(isdVersionString);
    }

    public String getAEMVersionString() {
        return _aemVersionString;
    }

    public Version getAEMVersion() {
        return this._aemVersion;
    }

    public String getISDVersionString() {
        return _isdVersionString;
    }

    public Version getISDVersion() {
        return this._isdVersion;
    }

    /*
     * IMPORTANT: This must be kept updated as new releases are made!!!
     */

    /**
     * Get the current AEM version.
     * 
     * @return the current AEM Version
     */
    public static Version getAEMCurrentVersion() {
        // Hard-wired to the newest constant; adding an enum value does not change this on its own.
        return AEM444.getAEMVersion();
    }

    /**
     * Get the Version of the ISD version that the current AEM version matches.
     * 
     * @return the Version of the ISD version that the current AEM version matches
     */
    public static Version getISDVersionMatchingAEMCurrentVersion() {
        return AEM444.getISDVersion();
    }

}
