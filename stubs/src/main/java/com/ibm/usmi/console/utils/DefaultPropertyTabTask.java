package com.ibm.usmi.console.utils;

import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

/* Stand-in for the console's task that adds a tab to a resource's properties page: the tab's content its
 * subclass builds for the element. */
public abstract class DefaultPropertyTabTask extends DefaultUserInterfaceTask {
    public abstract Object getUIComponent(IManageableElement element, IManageableElement targetContext);

    public void execute(IUserInterfaceActivationContext context) {
    }
}
