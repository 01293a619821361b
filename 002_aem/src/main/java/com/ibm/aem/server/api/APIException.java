package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class APIException extends Exception {
  // ---------- Private (internal) members ----------
  private static final long serialVersionUID = 1L;
  /**
   * The default is false, so every constructor without the flag yields an error rather than a
   * warning.
   */
  private boolean _warningOnly = false;

  /**
   * Creates a new instance of <code>APIException</code> without detail message.
   */
  public APIException() {}


  /**
   * Constructs an instance of <code>APIException</code> with specified detail
   * message, cause and warning flag.
   * 
   * @param message the detail message.
   * @param cause
   * @param warningOnly
   */
  public APIException(String message, Throwable cause, boolean warningOnly) {
    // Passing null as cause is accepted by Exception, and getCause will then return null.
    super(message, cause);
    _warningOnly = warningOnly;
  }


  /**
   * Constructs an instance of <code>APIException</code> with specified detail
   * message and warning flag.
   * 
   * @param message the detail message.
   * @param warningOnly
   */
  public APIException(String message, boolean warningOnly) {
    super(message);
    _warningOnly = warningOnly;
  }


  /**
   * Constructs an instance of <code>APIException</code> with specified detail
   * message and cause.
   * 
   * @param message the detail message.
   * @param cause
   */
  public APIException(String message, Throwable cause) {
    super(message, cause);
  }


  /**
   * Constructs an instance of <code>APIException</code> with specified detail
   * message.
   * 
   * @param message the detail message.
   */
  public APIException(String message) {
    super(message);
  }


  /**
   * Constructs an instance of <code>APIException</code> with specified cause.
   * 
   * @param cause
   */
  public APIException(Throwable cause) {
    super(cause);
  }

  /**
   * Returns <code>true</code> if this APIException is the result of a warning. <code>false</code> indicates that
   * this APIException is the result of an error.
   * <p>
   * The default return value is <code>false</code>.
   * </p>
   * 
   * @return <code>true</code> if result of a warning.  <code>false</code> otherwise.
   */
  public boolean isWarningOnly() {
    return this._warningOnly;
  }
}
