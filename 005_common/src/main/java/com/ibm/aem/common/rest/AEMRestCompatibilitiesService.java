package com.ibm.aem.common.rest;

import com.ibm.usmi.kernel.remoteinterfaces.rest.external.IRestCompatibilitiesService;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.RESTVersionUtilities;

import java.util.Arrays;
import java.util.HashSet;

import org.osgi.framework.Version;

/**
 * Reports the installed AEM version and the ISD API version it corresponds to, and decides whether
 * a requested API version is supported by this AEM and the installed ISD.
 * 
 */
public class AEMRestCompatibilitiesService implements IRestCompatibilitiesService {
	
	private static final String _myComponentID = "AEM";
	private static final String _aemCurVer = "4.4.4"; // release version of AEM, in X.X.X format
	private static final String _isdCurVer = "6.3.4"; // version of ISD that supports above version AEM REST API; X.X.X format
	/**
	 * Padded so comparisons with requested versions line up component by component.
	 */
	private static final Version _myEquivISDVersion = RESTVersionUtilities.getPaddedVersion(_isdCurVer);

	/** 
	 * ISD versions compatible with this version of AEM; contains the current ISD version.
	 */
	private static final Version[] _myCompatISDVersions = {
		RESTVersionUtilities.getPaddedVersion(_isdCurVer)
		};
	
	/**
	 * Set form of the compatible ISD versions for lookup in isCompatible; add new compatible
	 * versions to the array above.
	 */
	private static final HashSet<Version> _myCompatISDVersionsSet = new HashSet<Version>(Arrays.asList(_myCompatISDVersions));

	@Override
	public String getComponentID() {
		return _myComponentID;
	}

	@Override
	public Version getCompatibleISDAPIVersion() {
		return RESTVersionUtilities.getPaddedVersion(_isdCurVer);
	}

	@Override
	public Version getInstalledVersion() {
		return RESTVersionUtilities.getPaddedVersion(_aemCurVer);
	}

	@Override
	public boolean isCompatible(Version verRequested) {
		// Are requested API supported by this version of AEM?
		boolean compatWithClient = (verRequested.compareTo(_myEquivISDVersion) <= 0);
		
		// But is the ISD installed on this server compatible with this AEM (compatible meaning they can work together)?
		if (compatWithClient) {
			// Even a supported request fails unless the installed ISD is one listed as compatible.
			boolean compatWithISD = _myCompatISDVersionsSet.contains(RESTVersionUtilities.getInstalledISDVersion());
			return compatWithISD;
		}
		else
			return false;
	}
}
