package com.ibm.usmi.console.welcome;

/* Stand-in for the console welcome page's task that opens the page where a licence is bought. */
public abstract class PurchaseLicenseURLTask extends com.ibm.usmi.console.utils.DefaultURLTask {
    public PurchaseLicenseURLTask(String url) { super(url); }

    public String getTitle(java.util.Locale locale) { return getDescription(locale); }
}
