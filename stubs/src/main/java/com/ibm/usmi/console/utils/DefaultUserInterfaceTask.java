package com.ibm.usmi.console.utils;

import java.util.Locale;

import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.console.navigator.model.INavGuiService;
import com.ibm.usmi.services.task.ITask;
import com.ibm.usmi.services.task.ITaskDisplayInfo;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

/* Stand-in for the console's base class of tasks opened in the console; the GUI service of the request being
 * served is an attribute of its thread context. */
public abstract class DefaultUserInterfaceTask implements ITask, ITaskDisplayInfo {
    public static INavGuiService getGuiService() {
        return (INavGuiService) ThreadContextService.getCurrent().getAttribute(INavGuiService.class.getName());
    }

    public abstract void execute(IUserInterfaceActivationContext context);

    public String getContextChooserDescription(Locale locale) { return getDescription(locale); }

    public ResourceListCriteria getTargetSpec() { return null; }

    public int isTargeted() { return 1; }

    public boolean isMultiTargeted() { return false; }

    public boolean isCustomTask() { return false; }

    public ITaskDisplayInfo getDisplayInfo() { return this; }
}
