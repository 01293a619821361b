package com.ibm.aem.common.api;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * Base APIException class for the Active Energy Manager APIs.
 */
@Copyright("\n\nLicensed Materials - Property of Acme\n\n(C) Copyright Acme Ltd. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Ltd.\n\n\n")
public class APIException extends Exception {

    /**
     * Messages here are plain text, unlike AEMException, which resolves them from resource keys.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Default constructor to create an APIException
     */
    public APIException() {
    };

    /**
     * Constructs a new exception with the specified detailed message and cause.
     * 
     * @param message
     *            - detailed message
     * @param cause
     *            - cause
     */
    public APIException(String message, Throwable cause) {
        super(message, cause);
    };

    /**
     * Constructs a new exception with the specified detailed message.
     * 
     * @param message
     *            - the detailed message
     */
    public APIException(String message) {
        super(message);
    };

    /**
     * Constructs a new exception with the specified cause.
     * 
     * @param cause
     *            - the cause
     */
    public APIException(Throwable cause) {
        super(cause);
    };
}
