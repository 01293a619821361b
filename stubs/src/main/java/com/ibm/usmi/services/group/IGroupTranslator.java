package com.ibm.usmi.services.group;

/* Stand-in for the platform's translator of a defined group's texts (DisplayName, Description). */
public interface IGroupTranslator {
    String getString(java.util.Locale locale, String propertyID);
}
