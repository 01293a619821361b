/*
 * Group-specific subtype of AEMException that offers only the four-argument form: the message key,
 * its substitution values, the details key and their values. The messages are resolved later by
 * AEMException.
 */
package com.ibm.aem.common;

/**
 * Exception related to groups.
 * 
 */
@com.ibm.sysmgmt.utils.Copyright("\n\nLicensed Materials - Property of Acme\n\n(C) Copyright Acme Ltd. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Ltd.\n\n\n")
public class GroupException extends AEMException {

    static final long serialVersionUID = 1L;

    public GroupException(String msgKey, Object[] msgSubVars, String msgDetailsKey, Object[] msgDetailsSubVars) {
        super(msgKey, msgSubVars, msgDetailsKey, msgDetailsSubVars);
    }

}
