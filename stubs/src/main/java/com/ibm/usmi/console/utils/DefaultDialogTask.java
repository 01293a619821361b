package com.ibm.usmi.console.utils;

import javax.faces.component.UIComponent;

import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

/* Stand-in for the console's task that shows a dialog: the dialog its subclass builds, shown through the GUI
 * service under the dialog title. */
public abstract class DefaultDialogTask extends DefaultUserInterfaceTask {
    public void execute(IUserInterfaceActivationContext context) {
        getGuiService().showDialog(getDialogTitle(context), getDialog(context));
    }

    protected abstract UIComponent getDialog(IUserInterfaceActivationContext context);

    protected String getDialogTitle(IUserInterfaceActivationContext context) {
        return getTitle(com.ibm.usmi.console.navigator.model.NavLocale.current());
    }
}
