package com.ibm.aem.common;

import com.ibm.sysmgmt.utils.ThreadContextService;

/**
 * Base exception class for the Active Energy Manager component. Allows translated exception messages.
 * 
 */
@com.ibm.sysmgmt.utils.Copyright("\n\nLicensed Materials - Property of Acme\n\n(C) Copyright Acme Ltd. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Ltd.\n\n\n")
public class AEMException extends Exception {

    private static final long serialVersionUID = 1L;
    private String _msgKey = ""; //$NON-NLS-1$
    private String _msgDetailsKey = ""; //$NON-NLS-1$
    /**
     * Empty arrays by default, so constructors that take no substitution variables still pass a
     * non-null array to AemStringFetcher.
     */
    private Object[] _msgSubVars = new String[0];
    private Object[] _msgDetailsSubVars = new String[0];

    /**
     * 
     * @param msgKey
     *            - the key used to obtain the message from the string resource file.
     * @param msgSubVars
     *            - the variables used to substitute into the message, if required.
     * @param msgDetailsKey
     *            - the key used to obtain the message details from the string resource file.
     * @param msgDetailsSubVars
     *            - the variables used to substitute into the message details, if required.
     */
    public AEMException(String msgKey, Object[] msgSubVars, String msgDetailsKey, Object[] msgDetailsSubVars) {
        // Both arrays are stored as passed, not copied, and may be null if the caller passes null.
        _msgKey = msgKey;
        _msgSubVars = msgSubVars;
        _msgDetailsKey = msgDetailsKey;
        _msgDetailsSubVars = msgDetailsSubVars;
    }

    /**
     * 
     * @param msgKey
     *            - the key used to obtain the message from the string resource file.
     * @param msgDetailsKey
     *            - the key used to obtain the message details from the string resource file.
     */
    public AEMException(String msgKey, String msgDetailsKey) {
        _msgKey = msgKey;
        // The detail substitution variables keep their empty default.
        _msgDetailsKey = msgDetailsKey;
    }

    /**
     * 
     * @param msgKey
     *            - the key used to obtain the message from the string resource file.
     * @param msgSubVars
     *            - the variables used to substitute into the message, if required.
     */
    public AEMException(String msgKey, Object[] msgSubVars) {
        _msgKey = msgKey;
        _msgSubVars = msgSubVars;
    }

    /**
     * 
     * @param msgKey
     *            - the key used to obtain the message from the string resource file.
     */
    public AEMException(String msgKey) {
        _msgKey = msgKey;
    }

    /**
     * Constructs a new AEMException with a specified detailed message key and the throwable cause.
     * 
     * @param msgKey
     * @param t
     *            - Cause of this exception being thrown.
     */
    public AEMException(String msgKey, java.lang.Throwable t) {
        // Only the cause goes to the superclass; the message text always comes from getMessage,
        // never from a stored string.
        super(t);
        _msgKey = msgKey;
    }

    @Override
    public String getMessage() {
        // Resolved on every call in the locale of the current thread, so the same exception can
        // read differently on different threads.
        return AemStringFetcher.getString(_msgKey, ThreadContextService.getLocale(), _msgSubVars);
    }

    /**
     * Set the message key to be used from the string resource file.
     * 
     * @param msgKey
     *            - the key used to obtain the message from the string resource file.
     */
    public void setMsgKey(String msgKey) {
        this._msgKey = msgKey;
    }

    /**
     * Set the variables used to substitute into the message.
     * 
     * @param msgSubVars
     *            - the variables used to substitute into the message.
     */
    public void setMsgSubVars(Object[] msgSubVars) {
        this._msgSubVars = msgSubVars;
    }

    /**
     * When only a message key was supplied, the details key is the empty string and gets looked up
     * like any other key.
     */
    public String getMessageDetails() {
        return AemStringFetcher.getString(_msgDetailsKey, ThreadContextService.getLocale(), _msgDetailsSubVars);
    }

    /**
     * Set the message details key to be used from the string resource file.
     * 
     * @param msgDetailsKey
     *            - the message details key to be used from the string resource file.
     */
    public void setMsgDetailsKey(String msgDetailsKey) {
        this._msgDetailsKey = msgDetailsKey;
    }

    /**
     * Set the variables used to substitute into the message details.
     * 
     * @param msgDetailsSubVars
     *            - the variables used to substitute into the message details.
     */
    public void setMsgDetailSubVars(Object[] msgDetailsSubVars) {
        this._msgDetailsSubVars = msgDetailsSubVars;
    }

}
