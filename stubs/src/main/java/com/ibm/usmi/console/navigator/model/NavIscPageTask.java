package com.ibm.usmi.console.navigator.model;

import java.util.Hashtable;
import java.util.Map;

/* Stand-in for the console navigator model's page task: running it opens a console page (by its page id)
 * with the given parameters. */
public class NavIscPageTask extends NavTaskAdapter {
    private final String pageUID;
    private final Map<String, String> parameters;

    public NavIscPageTask(String id, String pageUID, Map<String, String> parameters, boolean newWindow,
            ClassLoader loader, String bundle) {
        super(id);
        this.pageUID = pageUID;
        this.parameters = parameters;
    }

    public void run(Map map) {
        com.ibm.usmi.console.utils.DefaultUserInterfaceTask.getGuiService().launchPage(pageUID,
                new Hashtable<String, String>(parameters));
    }
}
