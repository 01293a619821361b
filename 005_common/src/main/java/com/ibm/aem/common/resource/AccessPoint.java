/*
 * Holds the access details of an energy-managed resource on top of EnergyManagedResource: URL,
 * type, class, state, communication state and a direct-access flag. Each setter first hands the
 * property type, the current value and the new value to addProperty, and only then overwrites the
 * field, so the value captured is the previous one. The getters for communication state and direct
 * access substitute defaults when nothing has been set. The nested enum maps numeric codes back to
 * constants. The static makeProtocolValid normalizes a URL's scheme, and toString extends the
 * parent's text with one indented line per field.
 */
package com.ibm.aem.common.resource;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.Hashtable;

/**
 * AccessPoint is an abstract class for describing all types of Access Points for
 * an EnergyManagedResource.
 * 
 */
@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")


public abstract class AccessPoint extends EnergyManagedResource {

    /**
     * Each constant carries a numeric code and a label; the codes 0 to 4 are distinct, so the
     * code-to-constant map below holds exactly one entry per constant.
     */
    public enum CommunicationState {
        COMM_STATE_UNKNOWN            ((short)0, "UNKNOWN"),
        COMM_STATE_NOT_AVAILABLE      ((short)1, "NOT_AVAILABLE"),
        COMM_STATE_OK                 ((short)2, "OK"),
        COMM_STATE_LOST_COMM          ((short)3, "LOST_COMMUNICATION"),
        COMM_STATE_NO_CONTACT         ((short)4, "NO_CONTACT");                // No Contact initiated yet
        
        private short _state = -1;
        private String _desc = null;

        /**
         * Filled once by the static block after all constants exist; lookups box the short
         * argument to Short, which matches the keys stored here.
         */
        private static Hashtable<Short, CommunicationState> _communicationStateMap = new Hashtable<Short, CommunicationState>();

        static {
            CommunicationState[] states = CommunicationState.values();
            for (int i=0; states != null && i<states.length; i++) {
                _communicationStateMap.put(states[i].getShort(), states[i]);
            }
        }

        /**
         * Returns null for a code that has no constant, e.g. 7, because Hashtable.get finds no
         * such key.
         */
        public static CommunicationState convertToCommunicationState(short value) {
            return _communicationStateMap.get(value);
        }
        
        private CommunicationState(short state, String desc) {
            this._state = state;
            this._desc = desc;
        }
    
        public short getShort() {
            return _state;
        }
        
        /**
         * Yields the code and the label, e.g. "2 : OK" for COMM_STATE_OK.
         */
        public String toString() {
            return (_state+ " : " +_desc);
        }
    }
    
    /**
     * -------------------------------------------------------------------------------
     * Data member definition section 
     * -------------------------------------------------------------------------------
     */
    private String _accessURL = "";
    private String _accessType = "";
    private String _accessClass = "";
    private String _accessState = "";
    /**
     * Stays null until setCommunicationState is first called; the getter reports that case as
     * COMM_STATE_UNKNOWN.
     */
    private CommunicationState _communicationState = null;
    

    /**
     * direct access in access point
     */
    private Boolean _isDirectAccess = null;
    /**
     * -------------------------------------------------------------------------------
     * Method definition section 
     * -------------------------------------------------------------------------------
     */
    public static CommunicationState convertToCommunicationState(short value) {
        return CommunicationState.convertToCommunicationState(value);
    }
    
    public String getAccessType() {
        return _accessType;
    }

    public void setAccessType(String type) {
        // Reads _accessType before it is overwritten so that addProperty receives the previous
        // value; every setter in this class keeps the same order.
        this.addProperty(ResourceData.PropertyType.AP_ACCESS_TYPE, _accessType, type);
        _accessType = type;
    }

    public String getAccessClass() {
        return _accessClass;
    }

    public void setAccessClass(String aclass) {
        this.addProperty(ResourceData.PropertyType.AP_ACCESS_CLASS, _accessClass, aclass);
        _accessClass = aclass;
    }

    public String getAccessURL() {
        return _accessURL;
    }

    public void setAccessURL(String url) {
        this.addProperty(ResourceData.PropertyType.AP_ACCESS_URL, _accessURL, url);
        _accessURL = url;
    }

    public String getAccessState() {
        return _accessState;
    }

    public void setAccessState(String state) {
        this.addProperty(ResourceData.PropertyType.AP_ACCESS_STATE, _accessState, state);
        _accessState = state;
    }
    
    public CommunicationState getCommunicationState() {
        if (_communicationState == null) return CommunicationState.COMM_STATE_UNKNOWN;
        return _communicationState;
    }

    public void setCommunicationState(CommunicationState state) {
        // -1 stands for no previous state; the incoming state must be non-null, since getShort is
        // called on it.
        short stateValue = _communicationState != null ? _communicationState.getShort() : -1;
        this.addProperty(ResourceData.PropertyType.AP_COMM_STATE, stateValue, state.getShort());
        _communicationState = state;
    }

    
    public boolean isDirectAccess() {
        // A flag that was never set counts as direct access.
        if (_isDirectAccess == null) return true;
        return _isDirectAccess;
    }

    public void setDirectAccess(boolean isDirect) {
        // The previous value passed here is null when the flag was never set.
        this.addProperty(ResourceData.PropertyType.AP_DIRECT_ACCESS, _isDirectAccess, Boolean.valueOf(isDirect));
        _isDirectAccess = isDirect;
    }
    
    public static String makeProtocolValid(String url) {
        final String invalidProtocols[] = {"ESSNI","essni"};
        final String validProtocol = "HTTP";
        final String protocolSeparator = "://";
        
        // Null and empty URLs come back unchanged.
        if (url == null || url.length() < 1)
            return url;

        boolean updated = false;
        
        // replace an unsupported protocol with "HTTP".
        for (int i=0; i<invalidProtocols.length; i++) {
            String protocolToReplace = invalidProtocols[i];

            if (url.startsWith(protocolToReplace+protocolSeparator)) {
                url = url.replace(protocolToReplace, validProtocol);
                updated = true;
                break;
            }
        }
        
        // if the access URL doesn't contain a protocol, prepend "HTTP".
        if (!updated && !url.contains(protocolSeparator)) {
            url = validProtocol + protocolSeparator + url;
        }
        return url;
    }
    
    /**
     * Each field line is indented two spaces and read through its getter, so the defaults UNKNOWN
     * and true are what appear for unset values.
     */
    public String toString() {
        StringBuffer ret = new StringBuffer();
        ret.append(super.toString());
        ret.append("  accessURL = " + this.getAccessURL() + "\n");
        ret.append("  accessType = " + this.getAccessType() + "\n");
        ret.append("  accessClass = " +this.getAccessClass() + "\n");
        ret.append("  accessState = " +this.getAccessState() + "\n");
        ret.append("  communicationState = " +this.getCommunicationState() + "\n");
        ret.append("  isDirectAccess = " +this.isDirectAccess() + "\n");
        return ret.toString();
    }
}
