package com.ibm.usmi.console.navigator.model;

import java.util.Locale;
import java.util.Map;

/* Stand-in for the console navigator model's dialog task: running it shows the dialog its subclass builds,
 * titled from its resource bundle, through the console's GUI service. */
public abstract class NavDialogTask extends NavTaskAdapter {
    private final ClassLoader loader;
    private final String bundle;

    public NavDialogTask(String titleId, ClassLoader loader, String bundle) {
        super(titleId);
        this.loader = loader;
        this.bundle = bundle;
    }

    public String getTitle(Locale locale) {
        return java.util.ResourceBundle.getBundle(bundle, locale, loader).getString(getId());
    }

    public abstract Object getUIComponent();

    public void run(Map map) {
        com.ibm.usmi.console.utils.DefaultUserInterfaceTask.getGuiService().showDialog(getTitle(NavLocale.current()), getUIComponent());
    }

    public void hideDialog() {
        com.ibm.usmi.console.utils.DefaultUserInterfaceTask.getGuiService().hideDialog();
    }
}
