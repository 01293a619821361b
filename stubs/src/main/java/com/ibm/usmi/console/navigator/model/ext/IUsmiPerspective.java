package com.ibm.usmi.console.navigator.model.ext;

import java.util.Locale;

/* Stand-in for the console navigator's perspective: a named view over the resources its criteria select. */
public interface IUsmiPerspective {
    String getId();

    String getLabel(Locale locale);

    com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria getCriteria();
}
