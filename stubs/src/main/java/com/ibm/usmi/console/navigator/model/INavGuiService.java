package com.ibm.usmi.console.navigator.model;

/* Stand-in for the console's GUI service: opens pages, dialogs, help and browser windows for the user. */
public interface INavGuiService {
    void launchPage(String pageUID, java.util.Hashtable<String, String> parameters);

    void closePage();

    void showDialog(String title, Object uiComponent);

    void hideDialog();

    void launchHelp(INavHelpId helpId);

    void launchBrowser(String url);
}
