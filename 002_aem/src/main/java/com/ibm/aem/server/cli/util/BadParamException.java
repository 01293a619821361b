/*
 * Checked exception for bad command-line parameters that can carry the offending parameter text
 * alongside the message.
 */
package com.ibm.aem.server.cli.util;

import com.ibm.sysmgmt.utils.Copyright;

@Copyright(
			"\n" +
		    "\n" +
			"Licensed Materials - Property of Northwind Ltd.\n" +
			"\n" +
			"(C) Copyright Northwind Ltd. 2008, 2011 All Rights Reserved.\n" +
			"\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with\n" +
			"Northwind Ltd.\n" +
			"\n"	+
			"\n"
		)
		
public class BadParamException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Stays empty unless the (message, param) constructor is used, so getBadParam returns "" for
     * the other constructors; a null param passed in is kept as is.
     */
    private String _badParam = "";

    public BadParamException() {
        super();
    }

    public BadParamException(String message, Throwable cause) {
        super(message, cause);
    }

    public BadParamException(String msg, String param)
    {
    	super(msg);
    	_badParam = param;
    }

    public BadParamException(Throwable cause) {
        super(cause);
    }

    public String getBadParam()
    {
        return _badParam;
    }
}
