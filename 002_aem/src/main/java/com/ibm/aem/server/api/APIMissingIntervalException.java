package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.LinkedList;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class APIMissingIntervalException extends APIException {
  private static final long serialVersionUID = 1L;
  /**
   * This field is a raw LinkedList with package access, so element types are not checked. It is
   * null unless the list constructor is used.
   */
  LinkedList _missingIntervals;


  /**
   * Constructs an instance of <code>APIMissingIntervalException</code> with specified detail
   * message and cause.
   * 
   * @param message the detail message.
   * @param cause
   */
  public APIMissingIntervalException(String message, Throwable cause) {
    super(message, cause);
  }


  /**
   * Constructs an instance of <code>APIMissingIntervalException</code> with specified detail
   * message.
   * 
   * @param message the detail message.
   */
  public APIMissingIntervalException(String message) {
    super(message);
  }


  /**
   * Constructs an instance of <code>APIMissingIntervalException</code> with specified cause.
   * 
   * @param cause
   */
  public APIMissingIntervalException(Throwable cause) {
    super(cause);
  }


  /**
   * The list is stored by reference and not copied, so later changes by the caller are visible
   * through the getter.
   */
  public APIMissingIntervalException(String message, LinkedList missingIntervals) {
    super(message);
    _missingIntervals = missingIntervals;
  }


  /**
   * This returns null for exceptions built with any other constructor.
   */
  public LinkedList getMissingIntervalsList() {
    return _missingIntervals;
  }

}
