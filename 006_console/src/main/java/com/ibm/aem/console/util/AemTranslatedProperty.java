/*
 * A Property whose stored value and name are message keys that are translated on every read for
 * the locale held by ThreadContextService, with optional format arguments. getDisplayValue and
 * getValueObject both call getValue, so all three return the same translated text. When a lookup
 * returns null, the raw key is returned in its place.
 */
package com.ibm.aem.console.util;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.ThreadContextService;

import java.util.Locale;

@Copyright("\n\nLicensed Materials - Property of Sample Vendor\n\n(C) Copyright Sample Vendor Corp. 2010, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nSample Vendor Corp.\n\n\n")
public class AemTranslatedProperty extends Property {

    private static final long serialVersionUID = 1L;
 
    private Object [] _params;

    public AemTranslatedProperty(String name, String value)
        throws ResourceCollectionException {
        super(name, value, 1);
    }

    public AemTranslatedProperty(String name, String value, Object [] params)
	throws ResourceCollectionException {
	super(name, value, 1);
	// The caller's array is kept by reference, so changes the caller makes to it later show up in
	// later translations.
	this._params = params;
    }

    public boolean hasDisplayValue() {
    	return true;
    }
    
    public String getDisplayValue() {
        return getValue();
    }

    // The stored value is a message key; it is translated for the current thread's locale.
    public String getValue() {
        Locale locale = ThreadContextService.getLocale();
        String value = super.getValue();

	String translatedMessage = null;
        // A property created without arguments passes an empty array, so getString always receives
        // a non-null argument array.
        if (this._params == null){
	  translatedMessage = AemStringFetcher.getString(value, locale, new Object[] {});
	}
	else{
	  translatedMessage = AemStringFetcher.getString(value, locale, _params);
	}
        // A missing translation falls back to the key itself rather than null.
        return translatedMessage != null ? translatedMessage : value;
    }

    public Object getValueObject() {
        return getValue();
    }

    public String getDisplayName() {
        String propertyName = super.getName();
        // Names are always translated with no format arguments, even when _params is set.
        String translatedName = AemStringFetcher.getString(propertyName, ThreadContextService.getLocale(), new Object[] {});
        return translatedName != null ? translatedName : propertyName;
    }
}
