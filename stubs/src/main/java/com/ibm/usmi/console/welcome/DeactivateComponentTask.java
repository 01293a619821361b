package com.ibm.usmi.console.welcome;

import com.ibm.usmi.services.localsystem.IDirectorComponent;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

/* Stand-in for the console welcome page's task that deactivates an activated component. */
public abstract class DeactivateComponentTask extends com.ibm.usmi.console.utils.DefaultUserInterfaceTask {
    private final IDirectorComponent component;

    public DeactivateComponentTask(IDirectorComponent component) { this.component = component; }

    public void execute(IUserInterfaceActivationContext context) { component.deactivate(); }
}
