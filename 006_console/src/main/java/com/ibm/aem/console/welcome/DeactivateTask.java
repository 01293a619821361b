/*
 * Welcome-page task that deactivates one component and then asks the welcome page to redraw its
 * readiness box. AemStatusChecker creates one instance per activated component whose bundle file
 * name starts with com.ibm.aem. The execute method hands the deactivation to
 * DeactivateComponentTask. When setChangeListener has supplied both a listener and a welcome
 * component, it then pushes a freshly built readiness component to that listener. The display-info
 * methods describe it as a single, untargeted task.
 */
package com.ibm.aem.console.welcome;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.console.util.Log;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.welcome.DeactivateComponentTask;
import com.ibm.usmi.console.welcome.IWelcomeComponentChangeListener;
import com.ibm.usmi.console.welcome.IWelcomeComponentExtensionDR;
import com.ibm.usmi.services.localsystem.IDirectorComponent;
import com.ibm.usmi.services.task.ITaskDisplayInfo;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.util.Locale;
import java.util.logging.Level;

/* This task is required to notify the welcome page to refresh itself */
@Copyright("\n\nLicensed Materials - Property of Northwind Systems\n\n(C) Copyright Northwind Systems 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Systems.\n\n\n")
public class DeactivateTask extends DeactivateComponentTask implements ITaskDisplayInfo {
	private static final String CLASSNAME = "com.ibm.console.welcome.DeactivateTask";
    /**
     * These fields are shared by all instances and assigned only through setChangeListener; while
     * either is null, execute skips the refresh.
     */
    private static IWelcomeComponentChangeListener changeListener = null;
    private static IWelcomeComponentExtensionDR welcomeComp = null;
    
    public DeactivateTask( IDirectorComponent comp) {
    	super( comp);
    }

	@Override
	public void execute(IUserInterfaceActivationContext context) {
		final String METHOD = "execute";
		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.entering(CLASSNAME, METHOD);
		}
        // Deactivation runs first so that the readiness check rebuilt below can see the new state.
        // AemStatusChecker lists this task only for components still in the Activated state.
        super.execute(context);
        
		if( changeListener!=null && welcomeComp!=null) {
            // refresh the welcome page with a new readiness component
            changeListener.triggerRefresh(welcomeComp.getReadinessComponent(), welcomeComp.getClass().getName());
		}
	
		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.exiting(CLASSNAME, METHOD);
		}
	}

	@Override
	public String getTaskID() {
		return "com.ibm.aem.console.deactivateTask";
	}

	@Override
	public boolean isCustomTask() {
		return false;
	}

	@Override
	public boolean isMultiTargeted() {
		return false;
	}

	@Override
	public int isTargeted() {
		// not targeted
		return 2;
	}

	@Override
	public String getContextChooserDescription(Locale loc) {
		// shouldn't be called on a non-target task
		return null;
	}

	@Override
	public String getDescription(Locale locale) {
		return " "; // a single blank
	}

	@Override
	public String getTitle(Locale locale) {
		return AemStringFetcher.getString("AEM_CONS_DEACTIVATE", locale, new Object[0]);
	}

    @Override
    public int getLaunchType() {
        return 1;
    }

    @Override
    public int getUIWeight() {
        return 75;
    }

	@Override
	public ITaskDisplayInfo getDisplayInfo() {
		// The task serves as its own display info, since it implements ITaskDisplayInfo.
		return this;
	}

	@Override
	public ResourceListCriteria getTargetSpec() {
		// a non-target task
		return null;
	}

    /**
     * Replaces the pair for every instance at once; passing null for either argument turns the
     * refresh off.
     */
    public static void setChangeListener(IWelcomeComponentChangeListener listener, IWelcomeComponentExtensionDR wc) {
        changeListener = listener;
        welcomeComp = wc;
    }

}
