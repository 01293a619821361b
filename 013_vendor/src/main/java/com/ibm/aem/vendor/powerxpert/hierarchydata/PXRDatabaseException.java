package com.ibm.aem.vendor.powerxpert.hierarchydata;

import com.ibm.aem.common.AemStringFetcher;

import java.sql.SQLException;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is used to represent a custom exception which contains an embedded
 * SQLException or one of the following non-SQL return codes:
 * 
 * SQL_ERROR_OCCURRED              - a SQLException has occurred
 * DATABASE_CLIENT_DRIVER_NOT_FOUND- the client JDBC driver was not found
 * DATABASE_SERVER_NOT_DETECTED    - the database server could not be found
 * POWER_DIST_ROOT_FOLDER_NOT_FOUND- the root folder in the PowerXpert hierarchy
 *                                   could not be found
 */
public class PXRDatabaseException extends Exception {

    /**
     * Kept as a static string in the class; no code in this class reads it.
     */
    static final String copyright =
        "(C)Copyright Sample Maker Inc.  2008, 2008";

    /**
     * Logger class name that is passed to logp as the source class of each record.
     */
    private static final String CLASSNAME = PXRDatabase.class.getName();
    private static final Logger _logger = Logger.getLogger("com.ibm.aem.vendor.powerxpert");

    /** 
     * Pre-defined return codes which can be returned by this class 
     */
    public static final int SQL_ERROR_OCCURRED = 1;
    /**
     * Codes 2 to 6 are only set by the int constructor or by the SQLState mapping below;
     * getMessage maps each one to its own message key.
     */
    public static final int DATABASE_CLIENT_DRIVER_NOT_FOUND = 2;
    public static final int DATABASE_SERVER_NOT_DETECTED = 3;
    public static final int INVALID_DATABASE_CREDENTIALS = 4;
    public static final int POWERXPERT_DATABASE_NOT_FOUND = 5;
    public static final int POWER_DIST_ROOT_FOLDER_NOT_FOUND = 6;

    /**
     * Fixed serial version; serialized instances depend on the field layout staying compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Null when the int constructor was used; getMessage checks this to choose between the driver
     * text and the generic SQL message.
     */
    private SQLException _cause = null;
    /**
     * Stays empty, and _errorCode stays 0, when no SQLException was given.
     */
    private String _state = "";
    private int _errorCode = 0;
    /**
     * Defaults to SQL_ERROR_OCCURRED, so an SQLException that matches none of the mappings below
     * keeps that code.
     */
    private int _rc = SQL_ERROR_OCCURRED;

    /**
     * Constructor which is invoked to create an exception which is embedding
     * a SQLException.
     * 
     * @param cause The SQLException embedded into this exception.
     */
    public PXRDatabaseException(SQLException cause) {
        // The cause must not be null: its message is read before any field is set.
        super(cause.getMessage());

        _cause = cause;
        // The mapping below tests the SQLState first and only then the vendor error code. A null
        // state matches no branch and keeps SQL_ERROR_OCCURRED.
        _state = _cause.getSQLState();
        _errorCode = _cause.getErrorCode();

        // The constant is put first in each equals call, so a null SQLState is safe to compare.
        if ("08S01".equals(_state))
            _rc = DATABASE_SERVER_NOT_DETECTED;

        else if ("S0001".equals(_state) &&
        		(_errorCode == 18452 || _errorCode == 18456)) // invalid credentials
            _rc = INVALID_DATABASE_CREDENTIALS;

        else if ("S0001".equals(_state) && _errorCode == 4060) // database not found
            _rc = POWERXPERT_DATABASE_NOT_FOUND;

		// Every SQL-based instance is logged at SEVERE when it is built, even if a caller later
		// handles it.
		_logger.logp(Level.SEVERE, CLASSNAME, "constructor", "SQLException detected, message=" + cause.getMessage());
    }

    /**
     * Constructor which is invoked to create an exception which is to be
     * returned to the caller for an error return code other than one of
     * the SQLException return codes.
     * 
     * @param retCode One of PXRDatabaseException's pre-defined return codes
     */
    public PXRDatabaseException(int retCode) {
        // No detail message is stored here; getMessage supplies the text from the return code.
        super();
        // The value is not checked. A code outside the defined constants makes getMessage return
        // an empty string.
        _rc = retCode;
    }

    /**
     * Accessor method which returns the SQLState associated with an embedded
     * SQLException or an empty string if a non-SQL return code was specified.
     */
    public String getState() {
        return _state;
    }

    /**
     * Accessor method which returns the error identifier associated with an 
     * embedded SQLException or 0 if a non-SQL return code was specified.
     */
    public int getErrorCode() {
        return _errorCode;
    }

    /**
     * Accessor method which returns this exception's return code.
     */
    public int getReturnCode() {
        return _rc;
    }

    /**
     * Accessor method which returns a locale-specific message describing this
     * exception's return code.
     */
    public String getMessage() {

        // Stays empty for any return code the switch does not list.
        String msg = "";
        // Message text follows the JVM default locale each time, not a locale fixed at
        // construction.
        Locale locale = Locale.getDefault();

        switch (_rc) {
            case SQL_ERROR_OCCURRED:
                // For an embedded SQLException the driver's own message is returned; a bare
                // SQL_ERROR_OCCURRED gets the generic localized text.
                if (_cause != null)
                    msg = super.getMessage();
                else
                    msg = AemStringFetcher.getString("POWER_XPERT_SQL_ERROR", locale, new Object[0]);
                break;
            case DATABASE_CLIENT_DRIVER_NOT_FOUND:
                msg = AemStringFetcher.getString("POWER_XPERT_JDBC_DRIVER_NOT_FOUND", locale, new Object[0]);
                break;
            case DATABASE_SERVER_NOT_DETECTED:
                msg = AemStringFetcher.getString("POWER_XPERT_SQL_SERVER_NOT_FOUND", locale, new Object[0]);
                break;
            case INVALID_DATABASE_CREDENTIALS:
                msg = AemStringFetcher.getString("POWER_XPERT_INVALID_CREDENTIALS", locale, new Object[0]);
                break;
            case POWERXPERT_DATABASE_NOT_FOUND:
                msg = AemStringFetcher.getString("POWER_XPERT_DATABASE_NOT_FOUND", locale, new Object[0]);
                break;
            case POWER_DIST_ROOT_FOLDER_NOT_FOUND:
                msg = AemStringFetcher.getString("POWER_XPERT_ROOT_FOLDER_NOT_FOUND", locale, new Object[0]);
                break;
        }

        return msg;
    }
}
