package com.ibm.usmi.console.navigator.model.ext;

import java.util.Locale;

/* Stand-in for the console navigator's perspective category: a named heading the perspectives are listed under. */
public abstract class UsmiAbstractPerspectiveCategory {
    public abstract String getId();

    public abstract String getLabel(Locale locale);
}
