package com.ibm.aem.polling.exception;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * AEMServerException is a server exception, this means something is wrong with 
 * a managed resource(Blade, IPS, etc...). Don't throw this exception if it is
 * an AEM issue.
 * 
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n" + "(C) Copyright IBM Corp. 2008, 2011 " + "All Rights Reserved.\n\n"	+ "US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP "
	+ "Schedule Contract with\n" + "IBM Corp.\n\n\n")
public class AEMServerException extends Exception {

	/**
	 * The serial version is fixed at zero, so serialized forms stay compatible only while the
	 * fields of this exception and its supertypes stay compatible.
	 */
	static final long serialVersionUID = 0L;

	public AEMServerException(String message) {
		super(message);
	}

	public AEMServerException() {
		super();
	}

	/**
	 * Keeps the underlying failure from the managed resource attached as the cause.
	 */
	public AEMServerException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public AEMServerException(Throwable cause) {
		super(cause);
	}
}
