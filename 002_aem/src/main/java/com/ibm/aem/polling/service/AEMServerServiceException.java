/*
 * Collects any number of error and warning entries for a server-service request into one checked
 * exception, then renders them as localized text or as an HTTP status. Each add call appends one
 * entry across eight parallel lists, so index i in any getter refers to the same entry. The
 * status-based overloads first translate a command status into a label key, and they may add
 * nothing at all. Adding also updates three summary flags (warning-only, all-completed,
 * parental-control-fixable), which equivHTTPStatus reads. The static text methods walk the entries
 * by index, and getMsgText picks the message arguments for each key.
 */
package com.ibm.aem.polling.service;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.polling.comm.PowerManagerI;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.ws.rs.core.Response;

@Copyright(
    "\n\nLicensed Materials - Property of IBM\n\n"
    + "(C) Copyright IBM Corp. 2008, 2012 All Rights Reserved.\n\n"
    + "US Government Users Restricted Rights - Use, duplication or\n"
    + "disclosure restricted by GSA ADP Schedule Contract with\n"
    + "IBM Corp.\n\n\n")
public class AEMServerServiceException extends Exception
{
    static final long serialVersionUID = 0;

    /**
     * Starts true and is ANDed with each entry's flag, so one error entry makes the whole
     * exception an error for good. With no entries it stays true.
     */
    private boolean _warningOnly = true;
    /**
     * Entries are kept as parallel lists: every add appends to all eight in the same order, which
     * keeps their indexes aligned. getSize counts _moids as the size of all of them.
     */
    private List<String> _messageKeys;
    private List<String> _labelKeys;
    private List<Long> _moids;
    private List<String> _resourceNames;
    /**
     * Holds the -1 placeholder for entries added by overloads that take no hosting resource.
     */
    private List<Long> _hostingMoids;
    private List<String> _hostingResourceNames;
    /**
     * Null for entries that carry no branding argument; the generic-failure statuses set it to the
     * short-name type.
     */
    private List<AemStringFetcher.BrandingServiceStringType> _brandingServiceStringTypes;
    /**
     * Key of a string naming the operation that was tried; getMsgText looks it up for the
     * operation-aware keys.
     */
    private List<String> _operationMessageKeys;
    /**
     * Cleared only by an entry whose message or label key is the incomplete-operation warning, and
     * never set back.
     */
    private boolean _allOpsCompleted = true;
    /**
     * Set only by an entry whose message or label key is the parental-control invalid-state error,
     * and never cleared.
     */
    private boolean _invalidStateMayBeFixable = false;

    // Placeholder MOID used for entries that have no hosting resource
    private static Long _moidUnused = (long)-1;

    /**
     * Starts with no entries and sets no Throwable detail message, since getMessage builds its
     * text from the entries.
     */
    public AEMServerServiceException()
    {
        _messageKeys = new Vector<String>();
        _labelKeys = new Vector<String>();
        _moids = new Vector<Long>();
        _resourceNames = new Vector<String>();
        _hostingMoids = new Vector<Long>();
        _hostingResourceNames = new Vector<String>();
        _brandingServiceStringTypes = new Vector<AemStringFetcher.BrandingServiceStringType>();
        _operationMessageKeys = new Vector<String>();
    }

    /**
     * Fills the extra columns with defaults: an empty resource name, the -1 hosting MOID, an empty
     * hosting name, no branding type and an empty operation key.
     */
    public void addMessage(
        String messageKey,
        String labelKey,
        Long moid,
        boolean warningOnly)
    {
        // delegate
        addMessage(messageKey, labelKey, moid, "", _moidUnused, "", null, "", warningOnly);
    }

    /**
     * Every other add overload ends here, either directly or through the status mapping.
     */
    public void addMessage(
        String messageKey,
        String labelKey,
        Long moid,
        String resName,
        Long hostingMoid,
        String hostingResName,
        AemStringFetcher.BrandingServiceStringType bsType,
        String operationMessageKey,
        boolean warningOnly)
    {
        // All eight lists are appended together so that index i names the same entry in each;
        // skipping any one would shift every later getter.
        _messageKeys.add(messageKey);
        _labelKeys.add(labelKey);
        _moids.add(moid);
        _resourceNames.add(resName);
        _hostingMoids.add(hostingMoid);
        _hostingResourceNames.add(hostingResName);
        _brandingServiceStringTypes.add(bsType);
        _operationMessageKeys.add(operationMessageKey);

        // Example: warning, warning, then error gives true & true & false = false, and no later
        // warning can set it back.
        _warningOnly &= warningOnly;

        // These checks compare the message key and the label key, so a status mapped to the same
        // text only as a label changes these flags too.
        if("SERVER_SERVICE_WARNING_OPERATION_INCOMPLETE".equals(messageKey) || "SERVER_SERVICE_WARNING_OPERATION_INCOMPLETE".equals(labelKey)){
            _allOpsCompleted = false;
        } else if("ID_SERVER_SERVICE_ERROR_INVALID_STATE_PARENTAL_CONTROL_LIKELY".equals(messageKey) || "ID_SERVER_SERVICE_ERROR_INVALID_STATE_PARENTAL_CONTROL_LIKELY".equals(labelKey)){
            _invalidStateMayBeFixable = true;
        }
    }

    /**
     * Marks the entry as an error, which clears the warning-only flag; addWarning below is the
     * same call with true.
     */
    public void addError(String messageKey, String labelKey, Long moid)
    {
        addMessage(messageKey, labelKey, moid, false);
    }

    public void addWarning(String messageKey, String labelKey, Long moid)
    {
        addMessage(messageKey, labelKey, moid, true);
    }

    public void addError(
        String messageKey,
        String labelKey,
        Long moid,
        String resName)
    {
        // Takes a resource name but no hosting resource, so the hosting MOID is the -1
        // placeholder.
        addMessage(messageKey, labelKey, moid, resName, _moidUnused, "", null, "", false);
    }
    
    public void addError(
            String messageKey,
            String labelKey,
            Long moid,
            String resName,
            AemStringFetcher.BrandingServiceStringType brandingServiceStringType)
    {
        // The only non-status overload that supplies a branding type. getMsgText passes it as a
        // third argument in its default branch when the MOID and resource name are both present.
        addMessage(messageKey, labelKey, moid, resName, _moidUnused, "", brandingServiceStringType, "", false);
    }

    public void addWarning(
        String messageKey,
        String labelKey,
        Long moid,
        String resName)
    {
        addMessage(messageKey, labelKey, moid, resName, _moidUnused, "", null, "", true);
    }

    // The following variations of error/warning processing
    // handle PowerManagerI.CmdStatus...

    public void addError(
        String messageKey,
        PowerManagerI.CmdStatus status,
        Long moid)
    {
        // The status-based overloads convert the status to a label key in the private addMessage.
        // A null status adds no entry and leaves every flag unchanged.
        addMessage(messageKey, status, moid, false);
    }

    public void addWarning(
        String messageKey,
        PowerManagerI.CmdStatus status,
        Long moid)
    {
        addMessage(messageKey, status, moid, true);
    }

    public void addError(
        String messageKey,
        PowerManagerI.CmdStatus status,
        Long moid,
        String resName)
    {
        // No hosting resource here, so the hosting MOID is the -1 placeholder and the hosting name
        // is empty.
        addMessage(messageKey, status, moid, resName, _moidUnused, "", "", false);
    }

    public void addWarning(
        String messageKey,
        PowerManagerI.CmdStatus status,
        Long moid,
        String resName)
    {
        addMessage(messageKey, status, moid, resName, _moidUnused, "", "", true);
    }

    public void addError(
        String messageKey,
        PowerManagerI.CmdStatus status,
        Long moid,
        String resName,
        Long hostingMoid,
        String hostingResName)
    {
        addMessage(messageKey, status, moid, resName, hostingMoid, hostingResName, "", false);
    }

    // this variation allows the passing in of the key to
    // a string that describes what operation was being
    // tried that resulted in the error.
    public void addError(
        String messageKey,
        PowerManagerI.CmdStatus status,
        Long moid,
        String resName,
        Long hostingMoid,
        String hostingResName,
        String operationMessageKey)
    {
        addMessage(messageKey, status, moid, resName, hostingMoid, hostingResName, operationMessageKey, false);
    }

    public void addWarning(
        String messageKey,
        PowerManagerI.CmdStatus status,
        Long moid,
        String resName,
        Long hostingMoid,
        String hostingResName)
    {
        // Passes an empty operation key through the seven-argument overload.
        addWarning(messageKey, status, moid, resName, hostingMoid, hostingResName, "");
    }

    // this variation allows the passing in of the key to
    // a string that describes what operation was being
    // tried that resulted in the warning.
    public void addWarning(
        String messageKey,
        PowerManagerI.CmdStatus status,
        Long moid,
        String resName,
        Long hostingMoid,
        String hostingResName,
        String operationMessageKey)
    {
        addMessage(messageKey, status, moid, resName, hostingMoid, hostingResName, operationMessageKey, true);
    }

    /**
     * Fills defaults for the resource, hosting and operation columns before the status mapping.
     */
    private void addMessage(
        String messageKey,
        PowerManagerI.CmdStatus status,
        Long moid,
        boolean warningOnly)
    {
        // delegate
        addMessage(messageKey, status, moid, "", _moidUnused, "", "", warningOnly);
    }

    /**
     * Translates status into a label key and appends one entry with it; the caller's messageKey is
     * kept unchanged. A status with no case here falls through the switch and adds nothing, so
     * getSize does not grow and the warning-only flag is not touched.
     */
    private void addMessage(
        String messageKey,
        PowerManagerI.CmdStatus status,
        Long moid,
        String resName,
        Long hostingMoid,
        String hostingResName,
        String operationMessageKey,
        boolean warningOnly)
    {
        // note that we are converting the status to a labelKey
        if(status != null){
            switch (status)
            {
                // FAILURE, FIRMWARE_CMD_FAILED and PSAVER_MUTUAL_EXCLUSION_VIOLATION all map to
                // the generic logs label. They are the only cases that attach a branding type,
                // which getMsgText passes as that label's only argument.
                case FAILURE:
                    addMessage(
                        messageKey,
                        "ID_GENERIC_ERROR_OCCURRED_DIR_LOGS",
                        moid,
                        resName,
                        hostingMoid,
                        hostingResName,
                        AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR,
                        operationMessageKey,
                        warningOnly);
                    break;

                case PCAP_OUT_OF_RANGE:
                    addMessage(
                        messageKey,
                        "SERVER_SERVICE_ERROR_INVALID_VALUE_SPECIFIED",
                        moid,
                        resName,
                        hostingMoid,
                        hostingResName,
                        null,
                        operationMessageKey,
                        warningOnly);
                    break;

                // Shares its label with UNSUPPORTED_FIRMWARE_VERSION, so the two cannot be told
                // apart from the label alone.
                case ACTION_NOT_SUPPORTED:
                    addMessage(
                        messageKey,
                        "SERVER_SERVICE_ERROR_NOT_SUPPORTED",
                        moid,
                        resName,
                        hostingMoid,
                        hostingResName,
                        null,
                        operationMessageKey,
                        warningOnly);
                    break;

                case POWER_CAPPING_NOT_SUPPORTED:
                    addMessage(
                        messageKey,
                        "SERVER_SERVICE_ERROR_NO_POWER_CAPPING_CAPABLE",
                        moid,
                        resName,
                        hostingMoid,
                        hostingResName,
                        null,
                        operationMessageKey,
                        warningOnly);
                    break;

                case POWER_SAVER_NOT_SUPPORTED:
                    addMessage(
                        messageKey,
                        "SERVER_SERVICE_ERROR_NO_POWER_SAVING_CAPABLE",
                        moid,
                        resName,
                        hostingMoid,
                        hostingResName,
                        null,
                        operationMessageKey,
                        warningOnly);
                    break;

                case ALTITUDE_WRITE_NOT_SUPPORTED:
                    addMessage(
                        messageKey,
                        "SERVER_SERVICE_ERROR_NO_SET_ALTITUDE_CAPABLE",
                        moid,
                        resName,
                        hostingMoid,
                        hostingResName,
                        null,
                        operationMessageKey,
                        warningOnly);
                    break;

                case UNSUPPORTED_FIRMWARE_VERSION:
                    addMessage(
                        messageKey,
                        "SERVER_SERVICE_ERROR_NOT_SUPPORTED",
                        moid,
                        resName,
                        hostingMoid,
                        hostingResName,
                        null,
                        operationMessageKey,
                        warningOnly);
                    break;

                case FIRMWARE_CMD_FAILED:
                    addMessage(
                        messageKey,
                        "ID_GENERIC_ERROR_OCCURRED_DIR_LOGS",
                        moid,
                        resName,
                        hostingMoid,
                        hostingResName,
                        AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR,
                        operationMessageKey,
                        warningOnly);
                    break;

                case PSAVER_MUTUAL_EXCLUSION_VIOLATION:
                    addMessage(
                        messageKey,
                        "ID_GENERIC_ERROR_OCCURRED_DIR_LOGS",
                        moid,
                        resName,
                        hostingMoid,
                        hostingResName,
                        AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR,
                        operationMessageKey,
                        warningOnly);
                    break;

                // The four power-saver cases use cli_exec_warn keys, which getMsgText formats with
                // the resource name and MOID. The host-static case also gets the hosting resource.
                case PSAVER_SET_BUT_SHARED_PARTITION:
                    addMessage(
                        messageKey,
                        "cli_exec_warn_psav_for_shared_partition",
                        moid,
                        resName,
                        hostingMoid,
                        hostingResName,
                        null,
                        operationMessageKey,
                        warningOnly);
                    break;

                case PSAVER_SET_BUT_HOST_IN_STATIC_MODE:
                    addMessage(
                        messageKey,
                        "cli_exec_warn_host_static_psav_overrides",
                        moid,
                        resName,
                        hostingMoid,
                        hostingResName,
                        null,
                        operationMessageKey,
                        warningOnly);
                    break;

                case PSAVER_SET_PLPMCAPABLEHOST_OUT_OF_STATIC_MODE:
                    addMessage(
                        messageKey,
                        "cli_exec_warn_psaver_children_enabled",
                        moid,
                        resName,
                        hostingMoid,
                        hostingResName,
                        null,
                        operationMessageKey,
                        warningOnly);
                    break;

                case PSAVER_SET_PLPMCAPABLEHOST_INTO_STATIC_MODE:
                    addMessage(
                        messageKey,
                        "cli_exec_warn_psaver_children_disabled",
                        moid,
                        resName,
                        hostingMoid,
                        hostingResName,
                        null,
                        operationMessageKey,
                        warningOnly);
                    break;

                // For COMM_FAILURE and INVALID_STATE, getMsgText also inserts the resolved
                // operation string.
                case COMM_FAILURE:
                    addMessage(
                        messageKey,
                        "SERVER_SERVICE_ERROR_COMM_FAILURE",
                        moid,
                        resName,
                        hostingMoid,
                        hostingResName,
                        null,
                        operationMessageKey,
                        warningOnly);
                    break;

                case INVALID_STATE:
                    addMessage(
                        messageKey,
                        "ID_SERVER_SERVICE_ERROR_INVALID_STATE",
                        moid,
                        resName,
                        hostingMoid,
                        hostingResName,
                        null,
                        operationMessageKey,
                        warningOnly);
                    break;

                // Mapping this status sets the incomplete label, which also clears the
                // completed-operations flag.
                case INCOMPLETE:
                    addMessage(
                        messageKey,
                        "SERVER_SERVICE_WARNING_OPERATION_INCOMPLETE",
                        moid,
                        resName,
                        hostingMoid,
                        hostingResName,
                        null,
                        operationMessageKey,
                        warningOnly);
                    break;
                    
                // This label sets the fixable flag in addMessage, which makes equivHTTPStatus
                // answer 409 when the exception holds any error.
                case INVALID_STATE_PARENTAL_CONTROL_LIKELY:
                    addMessage(
                            messageKey,
                            "ID_SERVER_SERVICE_ERROR_INVALID_STATE_PARENTAL_CONTROL_LIKELY",
                            moid,
                            resName,
                            hostingMoid,
                            hostingResName,
                            null,
                            operationMessageKey,
                            warningOnly);
                        break;
            }
        }
    }

    /**
     * Each getter takes an index from 0 to getSize()-1; Vector.get throws
     * ArrayIndexOutOfBoundsException outside that range.
     */
    public String getMessageKey(final int index)
    {
        return _messageKeys.get(index);
    }

    public String getLabelKey(final int index)
    {
        return _labelKeys.get(index);
    }

    public Long getMoid(final int index)
    {
        return _moids.get(index);
    }

    public String getResourceName(final int index)
    {
        return _resourceNames.get(index);
    }

    public Long getHostingMoid(final int index)
    {
        return _hostingMoids.get(index);
    }

    public String getHostingResourceName(final int index)
    {
        return _hostingResourceNames.get(index);
    }

    public AemStringFetcher.BrandingServiceStringType getBrandingServiceStringType(final int index)
    {
        return _brandingServiceStringTypes.get(index);
    }
    
    public String getOperationMessageKey(final int index)
    {
        return _operationMessageKeys.get(index);
    }
    
    public boolean allOperationsCompleted()
    {
        return _allOpsCompleted;
    }
    
    public boolean invalidStateMayBeFixable()
    {
        return _invalidStateMayBeFixable;
    }
    
    public int getSize()
    {
        // All lists have equal length, so any of them would give the count.
        return _moids.size();
    }

    public boolean isWarningOnly()
    {
        return _warningOnly;
    }

    /**
     * Overrides Throwable.getMessage with a dump of the raw keys and ids, one tab-led line per
     * entry. It returns null when there are no entries and leaves out the branding type.
     */
    public String getMessage()
    {
        StringBuffer message = null;

        int numMessages = _moids.size();

        if (numMessages > 0)
        {
            message = new StringBuffer();

            for (int i = 0; i < numMessages; i++)
            {
                message.append("\tMSG_KEY: ");
                message.append(_messageKeys.get(i));
                message.append(", LBL_KEY: ");
                message.append(_labelKeys.get(i));
                message.append(", MOID: ");
                message.append(_moids.get(i));
                message.append(", RESNAME: ");
                message.append(_resourceNames.get(i));
                message.append(", HOSTING_MOID: ");
                message.append(_hostingMoids.get(i));
                message.append(", HOSTING_RESNAME: ");
                message.append(_hostingResourceNames.get(i));
                message.append(", OPERATION: ");
                message.append(_operationMessageKeys.get(i));

                // The newline goes only between entries, so two entries give two lines with no
                // trailing newline.
                if (i + 1 < numMessages)
                {
                    message.append("\n");
                }
            }
        }

        if (message == null){
            return null;
        } else {
            return message.toString();
        }
    }

    /**
     * Resolves one key of entry index to localized text, choosing by key which entry fields to
     * pass as format arguments. MOIDs are passed as hex with a 0x prefix: 255 becomes 0xff, and
     * the -1 placeholder becomes 0xffffffffffffffff. Null fields, where checked, become empty
     * strings.
     */
    private static String getMsgText(AEMServerServiceException aemsse, Locale locale, String key, int index){
    	if (key.equals("cli_exec_warn_psav_for_shared_partition") ||
    		key.equals("cli_exec_warn_psaver_children_enabled") ||
    		key.equals("cli_exec_warn_psaver_children_disabled")){
    		
    		return AemStringFetcher.getString(
    				key,
                    locale,
                    new Object[]{
                        (aemsse.getResourceName(index) != null ? aemsse.getResourceName(index) : ""),
                        (aemsse.getMoid(index) != null ? "0x" + Long.toHexString((aemsse.getMoid(index))) : "")
                    }) + "\n";
    	} else if (key.equals("cli_exec_warn_host_static_psav_overrides")){
    		return AemStringFetcher.getString(
    				key,
                    locale,
                    new Object[]{
                        (aemsse.getResourceName(index) != null ? aemsse.getResourceName(index) : ""),
                        (aemsse.getMoid(index) != null ? "0x" + Long.toHexString((aemsse.getMoid(index))) : ""),
                        (aemsse.getHostingResourceName(index) != null ? aemsse.getHostingResourceName(index) : ""),
                        (aemsse.getHostingMoid(index) != null ? "0x" + Long.toHexString((aemsse.getHostingMoid(index))) : "")
                    }) + "\n";
    	} else if (key.equals("ID_SERVER_SERVICE_ERROR_INVALID_STATE_PARENTAL_CONTROL_LIKELY")){
    		// The operation key is resolved first, with no arguments, so its text can be inserted
    		// as the fifth argument.
    		String operationString = AemStringFetcher.getString(aemsse.getOperationMessageKey(index), locale, new Object[]{});
	        return AemStringFetcher.getString(
	        		key,
	                locale,
	                new Object[]{
	                    (aemsse.getResourceName(index) != null ? aemsse.getResourceName(index) : ""),
	                    (aemsse.getMoid(index) != null ? "0x" + Long.toHexString((aemsse.getMoid(index))) : ""),
	                    (aemsse.getHostingResourceName(index) != null ? aemsse.getHostingResourceName(index) : ""),
	                    (aemsse.getHostingMoid(index) != null ? "0x" + Long.toHexString((aemsse.getHostingMoid(index))) : ""),
	                    operationString
	                }) + "\n";
    	} else if (key.equals("SERVER_SERVICE_WARNING_OPERATION_INCOMPLETE")){
    		String operationString = AemStringFetcher.getString(aemsse.getOperationMessageKey(index), locale, new Object[]{});
	        return AemStringFetcher.getString(
	        		key,
	                locale,
	                new Object[]{
	                    (aemsse.getResourceName(index) != null ? aemsse.getResourceName(index) : ""),
	                    (aemsse.getMoid(index) != null ? "0x" + Long.toHexString((aemsse.getMoid(index))) : ""),
	                    operationString
	                }) + "\n";
    	} else if (key.equals("ID_GENERIC_ERROR_OCCURRED_DIR_LOGS") || key.equals("ID_MANAGE_ERROR_LICENSE_EXPIRED")) {
        	// Passes the branding type object itself as the only argument. Unlike the other
        	// branches, no newline is appended here.
        	return AemStringFetcher.getString(
                    key,
                    locale,
                    new Object[]{
                        (aemsse.getBrandingServiceStringType(index) != null ? aemsse.getBrandingServiceStringType(index) : "")
                    });
    	} else if (key.equals("SERVER_SERVICE_ERROR_COMM_FAILURE") || key.equals("ID_SERVER_SERVICE_ERROR_INVALID_STATE")) {
        	String operationString = AemStringFetcher.getString(aemsse.getOperationMessageKey(index), locale, new Object[]{});
	        return AemStringFetcher.getString(
	        		key,
	                locale,
	                new Object[]{
	                    (aemsse.getResourceName(index) != null ? aemsse.getResourceName(index) : ""),
	                    (aemsse.getMoid(index) != null ? "0x" + Long.toHexString((aemsse.getMoid(index))) : ""),
	                    operationString
	                }) + "\n";
    	} else {
            // Default branch: with a MOID and a non-empty resource name, the arguments are the hex
            // MOID, then the name, plus the branding type when present. Otherwise only the hex
            // MOID, or an empty string, is passed.
            if((aemsse.getMoid(index) != null) && (aemsse.getResourceName(index).length() > 0))
            {
            	String tempStr = null;
            	if (aemsse.getBrandingServiceStringType(index) != null){
	            	tempStr = AemStringFetcher.getString(
		                key,
		                locale,
		                new Object[]{
		                    "0x" + Long.toHexString((aemsse.getMoid(index))),
		                    aemsse.getResourceName(index),
		                    aemsse.getBrandingServiceStringType(index)
		                }) + "\n";    			
            	}
            	else {
	            	tempStr = AemStringFetcher.getString(
		                key,
		                locale,
		                new Object[]{
		                    "0x" + Long.toHexString((aemsse.getMoid(index))),
		                    aemsse.getResourceName(index)
		                }) + "\n";
            	}
                return tempStr;
            }else{
	            return AemStringFetcher.getString(
	            	key,
	                locale,
	                new Object[]{
	                    (aemsse.getMoid(index) != null ? "0x" + Long.toHexString((aemsse.getMoid(index))) : ""),
	                }) + "\n";
            }
    	}    	
    }
    
    /**
     * Joins the text of every entry in index order after a leading newline; with no entries it
     * returns just that single newline.
     */
    public static String getAEMServerServiceExceptionMessageText(
            AEMServerServiceException aemsse,
            Locale locale)
        {
            String messages = "\n";
        	for (int index = 0; index < (aemsse.getSize()); index++) {
        		messages += getAEMServerServiceExceptionMessageText(aemsse, locale, index);
        	}
        	return messages;
        }  

    public static String getAEMServerServiceExceptionMessageText(
    		AEMServerServiceException aemsse,
            Locale locale, int index)
        {
            String message = "";
            
            // An index outside 0 to getSize()-1 yields an empty string rather than an exception.
            if (index >= 0 && index <= (aemsse.getSize() - 1)) {
            	// For each entry, the label text comes before the message text.
            	String labelKey = aemsse.getLabelKey(index);
            	if (null != labelKey) {
			message += getMsgText(aemsse, locale, labelKey, index);
		}
            	String msgKey = aemsse.getMessageKey(index);
            	// The message text is skipped when its key equals the label key ignoring case, so
            	// the same text is not printed twice; when the label is null the message text is
            	// always added.
            	if (null != msgKey && (null == labelKey || 0 != msgKey.compareToIgnoreCase(labelKey))) {
			message += getMsgText(aemsse, locale, msgKey, index);
		}
            }
            return message;
        }
    
    // maps this exception to its equivalent HTTP status
    public Response.Status equivHTTPStatus()
    {
        // Warning-only results map to success codes: 202 when any entry marked an operation
        // incomplete, else 200. Any error entry gives 409 when some entry carried the
        // parental-control invalid-state key, else 400. Example: an incomplete warning plus one
        // error gives 400, since the completion flag is read only on the warning path. An
        // exception with no entries gives 200.
        Response.Status httpStatusCode = null;
        if(isWarningOnly())
        {
            if(!allOperationsCompleted())
            {
                httpStatusCode = Response.Status.ACCEPTED; // equates to 202
            }
            else
            {
                httpStatusCode = Response.Status.OK; // equates to 200
            }
        }
        else
        {
            if(invalidStateMayBeFixable())
            {
                httpStatusCode = Response.Status.CONFLICT; // equates to 409
            }
            else
            {
                httpStatusCode = Response.Status.BAD_REQUEST; // equates to 400
            }
        }
        return httpStatusCode;
    }
}
