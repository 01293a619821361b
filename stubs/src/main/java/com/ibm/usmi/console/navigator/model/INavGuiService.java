package com.ibm.usmi.console.navigator.model;

/* Stand-in for the platform: INavGuiService is not available here; only the members this project calls. */
public class INavGuiService {
    public Object hideDialog() { return null; }
    public Object closePage() { return null; }
    public Object launchHelp(com.ibm.usmi.console.navigator.model.INavHelpId iNavHelpId) { return null; }
    public Object launchPage(String text, java.util.Hashtable<String,String> hashtable) { return null; }
    public Object showDialog(String text, Object value) { return null; }
    public Object launchBrowser(String text) { return null; }
}
