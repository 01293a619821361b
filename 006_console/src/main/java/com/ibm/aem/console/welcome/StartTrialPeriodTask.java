/*
 * Confirmation dialog for starting the trial period, which AemStatusChecker offers under this
 * task's ID when the license status is 8. getDialog supplies the dialog body: a message showing
 * the remaining trial days, plus OK and Cancel buttons, with this task as the button listener. On
 * OK, buttonPressed starts the trial through the license service and hides the dialog. If
 * AemWelcomeCompExt.addChangeListener has stored a listener and welcome component, it then pushes
 * a rebuilt readiness component so the welcome page shows the new license state.
 */
package com.ibm.aem.console.welcome;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.aem.console.util.Log;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.faces.utils.UIFacesUtils;
import com.ibm.usmi.console.utils.DefaultDialogTask;
import com.ibm.usmi.console.welcome.IWelcomeComponentChangeListener;
import com.ibm.usmi.console.welcome.IWelcomeComponentExtensionDR;
import com.ibm.usmi.console.widgets.dialog.ButtonDescriptor;
import com.ibm.usmi.console.widgets.dialog.CancelButtonDescriptor;
import com.ibm.usmi.console.widgets.dialog.IMessageDialogListener;
import com.ibm.usmi.console.widgets.dialog.MessageDialog;
import com.ibm.usmi.services.task.ITaskDisplayInfo;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

@Copyright("\n\nLicensed Materials - Property of Northwind Systems\n\n(C) Copyright Northwind Systems 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Systems.\n\n\n")
public class StartTrialPeriodTask extends DefaultDialogTask implements ITaskDisplayInfo, IMessageDialogListener {
	private static final String CLASSNAME = StartTrialPeriodTask.class.getName();
    /**
     * Static, so one listener and welcome component serve every instance.
     * AemWelcomeCompExt.addChangeListener sets them, and buttonPressed skips the refresh while
     * either is null.
     */
    private static IWelcomeComponentChangeListener changeListener = null;
    private static IWelcomeComponentExtensionDR welcomeComp = null;

    /**
     * Compared against the id that buttonPressed receives; getDialog adds its buttons in the same
     * order, OK first and Cancel second.
     */
    private static final int OK_ID = 0;
    private static final int CANCEL_ID = 1;

    
    /**
     * Entry point of the task from the UI framework.  Builds the dialog.
     * 
     * @see com.ibm.usmi.services.task.ITask#execute(com.ibm.usmi.services.task.IUserInterfaceActivationContext)
     */
    @Override
	public void execute(IUserInterfaceActivationContext context) {
    	final String METHOD = "execute";
		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.entering(CLASSNAME, METHOD);
		}
        // Build the message dialog
        super.execute(context);

		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.exiting(CLASSNAME, METHOD);
		}
    }

    /**
     * The main method for the task, used to build the dialog and intialize the dialog values.
     * 
     * @param context The context for the task
     * 
     * @return UIComponent The subcomponent of the task
     * 
     * @see com.ibm.usmi.console.utils.DefaultDialogTask#getDialog(com.ibm.usmi.services.task.IUserInterfaceActivationContext)
     */
    @Override
    protected UIComponent getDialog(IUserInterfaceActivationContext context) {
    	final String METHOD = "getDialog";
		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.entering(CLASSNAME, METHOD);
		}
        // just provide a dialog message
    	String days = Long.toString( AemConsoleActivator.getServices().getAemLicenseService().getAEM41License().getRemainingDays());
        String dialogContext = 
        	AemStringFetcher.getString("AEM_CONS_WELCOME_START_TRIAL_TEXT", getLocale(),
            		new Object[]{
            		AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR,
            		days});
            		
        List<ButtonDescriptor> buttonNames = new ArrayList<ButtonDescriptor>();
        buttonNames.add(new ButtonDescriptor(AemStringFetcher.getString("OK", getLocale(), new Object[0]), false, true, true));
        buttonNames.add(new CancelButtonDescriptor(AemStringFetcher.getString("CANCEL", getLocale(), new Object[0]), true));
        // Passing this makes buttonPressed the handler for both buttons.
        MessageDialog dialog = new MessageDialog(dialogContext, buttonNames, this);
        return dialog.getUIComponent();
    }

    
    /**
     * A helper method used to retrieve the session locale
     * 
     * @return The session locale
     */
    private Locale getLocale() {
        // Any missing or failing lookup yields English, so the strings built here always receive a
        // non-null locale. For example, with no Faces context on the current thread, both a null
        // result and a thrown error end in Locale.ENGLISH.
        Locale locale;
        try {
            locale = UIFacesUtils.getLocale(FacesContext.getCurrentInstance());
            if (locale != null)
                return locale;
            return Locale.ENGLISH;
        }
        catch (Throwable t) {
            return Locale.ENGLISH;
        }
    }

    @Override
    public ITaskDisplayInfo getDisplayInfo() {
        return this;
    }

	@Override
	public ResourceListCriteria getTargetSpec() {
		// a non-target task
		return null;
	}

	@Override
	public String getTaskID() {
		return "com.ibm.aem.console.startTrial";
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
		// A single blank, as in DeactivateTask.
		return " ";
	}

	@Override
	public String getTitle(Locale locale) {
		return AemStringFetcher.getString("AEM_CONS_WELCOME_START_TRIAL_TITLE", locale, new Object[0]);
	}

    @Override
    public int getLaunchType() {
        return 1;
    }

    /* (non-Javadoc)
     * @see com.ibm.usmi.services.task.ITaskDisplayInfo#getUIWeight()
     */
    @Override
    public int getUIWeight() {
        // Same weight as DeactivateTask.
        return 75;
    }

    public static void setChangeListener(IWelcomeComponentChangeListener listener, IWelcomeComponentExtensionDR wc) {
        changeListener = listener;
        welcomeComp = wc;
    }

	/* (non-Javadoc)
	 * @see com.ibm.usmi.console.widgets.dialog.IMessageDialogListener#buttonPressed(int)
	 */
	public boolean buttonPressed(int buttonId) {
    	final String METHOD = "buttonPressed";
		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.entering(CLASSNAME, METHOD);
		}
		switch (buttonId) {
		case OK_ID:
			if (Log.logger.isLoggable(Level.INFO))
				Log.logger.logp(Level.INFO, CLASSNAME, METHOD, "Evaluation period started");
	        // The trial is started before the refresh, so the readiness check that is rerun for
	        // the welcome page reads the license after the change.
	        AemConsoleActivator.getServices().getAemLicenseService().startTrialPeriod();
			getGuiService().hideDialog();
			
			// refresh the welcome page readiness box
	        if( changeListener!=null && welcomeComp!=null)
	            changeListener.triggerRefresh(welcomeComp.getReadinessComponent(), welcomeComp.getClass().getName());
			break;
		case CANCEL_ID:
			getGuiService().hideDialog();
			break;
		}

        // Returns true only for the two known ids. Any other id, for example 5, returns false and
        // leaves the dialog open.
        return buttonId == OK_ID || buttonId == CANCEL_ID;
	}

}
