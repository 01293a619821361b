/*
 * Shows a confirmation dialog for deleting power policies and deletes them when OK is pressed.
 * execute saves the activation context. getDialog reads policy IDs from the context it is given
 * and picks a warning text based on whether any of those policies still has targets. processAction
 * later reads the same data from the context saved by execute, so execute must run before a button
 * is pressed. Either button closes the dialog and reports overall progress as 100.
 */
package com.ibm.aem.console.config.manageEnergy.policy;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.aem.console.util.Log;
import com.ibm.aem.server.policy.IPowerPolicyService;
import com.ibm.faces.component.html.HtmlPanelBox;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.IThreadContext;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.console.navigator.model.INavGuiService;
import com.ibm.usmi.console.utils.DefaultDialogTask;
import com.ibm.usmi.console.utils.DefaultUserInterfaceTask;
import com.ibm.usmi.services.task.ITaskDisplayInfo;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlCommandButton;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.component.html.HtmlPanelGrid;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n"
        + "(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n"
        + "US Government Users Restricted Rights - Use, duplication or\n"
        + "disclosure restricted by GSA ADP Schedule Contract with\n"
        + "IBM Corp.\n\n\n")
public class PowerPoliciesDeleteButton extends DefaultDialogTask implements
		ITaskDisplayInfo, ActionListener {

	/**
	 * Root of the dialog built by getDialog; replaced on every call.
	 */
	public HtmlPanelGrid m_panelGrid;
	/**
	 * Saved by execute and used by processAction; it is null until execute runs.
	 */
	private IUserInterfaceActivationContext actContext = null;

	public String getContextChooserDescription(Locale arg0) {
		return null;
	}

	public String getDescription(Locale arg0) {
		return " ";
	}

	public ResourceListCriteria getTargetSpec() {
		return null;
	}

	public String getTaskID() {
		return "com.ibm.aem.console.powerpoliciesdelete";
	}

	/**
	 * @see ITaskDisplayInfo#getCategory()
	 */
	public String getCategory() {
		return "ManageEnergyCategory";
	}

	/**
	 * @see ITaskDisplayInfo#getTitle(Locale)
	 */
	public String getTitle(Locale locale) {
		return AemStringFetcher.getString("POLICY_DELETE_BUTTON_NAME",
				locale);
	}

	/**
	 * @see ITaskDisplayInfo#getUIWeight()
	 */
	public int getUIWeight() {
		return 75;
	}

	@SuppressWarnings("rawtypes")
	protected UIComponent getDialog(IUserInterfaceActivationContext context) {

		// Becomes true if any listed policy has at least one target.
		boolean hasTargets = false;

		IPowerPolicyService policyService = AemConsoleActivator.getServices()
				.getPowerPolicyService(true);

		List<Property> parms = context.getData();

		if (parms != null && parms.size() > 0) {
			for (Property parm : parms) {
				String key = parm.getName();
				String value = parm.getValue();

				// Only properties named com.ibm.aem.console.policy.id carry policy IDs, and each
				// value is trimmed before lookup. Example: IDs P1 with no targets and P2 with
				// three targets give the WITH_TARGETS text.
				if (key.equals("com.ibm.aem.console.policy.id")) {
					String policyID = value.trim();

					List<Long> targets = policyService
							.getTargetsForPolicy(policyID);
					if (targets.size() > 0) {
						hasTargets = true;
					}

				}
			}
		}

		m_panelGrid = new HtmlPanelGrid();
		m_panelGrid.setStyleClass("panelGrid");
		m_panelGrid.setId("MessageBoxDialogGrid");
		m_panelGrid.setColumns(1);
		m_panelGrid.setCellspacing("5");
		m_panelGrid.setCellpadding("5");

		HtmlOutputText msgText = new HtmlOutputText();
		msgText.setStyleClass("outputText");
		msgText.setId("MessageDialogMsg");
		if (hasTargets) {
			msgText.setValue(AemStringFetcher.getString(
					"DELETE_POLICY_TASK_DIALOG_TEXT_WITH_TARGETS",
					this.getLocale()));
		} else {
			msgText.setValue(AemStringFetcher.getString(
					"DELETE_POLICY_TASK_DIALOG_TEXT_WITHOUT_TARGETS",
					this.getLocale()));

		}
		m_panelGrid.getChildren().add(msgText);

		// OK and Cancel share one box, and both send their action to processAction.
		HtmlPanelBox buttonBox = new HtmlPanelBox();
		buttonBox.setStyleClass("panelBox");
		buttonBox.setId("MessageDialogButtonBox");
		m_panelGrid.getChildren().add(buttonBox);

		HtmlCommandButton button = new HtmlCommandButton();
		button.setId("OK_BUTTON");
		button.setType("submit");
		button.setTitle("OK");
		button.setValue(AemStringFetcher.getString("OK", this.getLocale()));
		button.addActionListener(this);
		button.setStyleClass("buttonRegular");
		buttonBox.getChildren().add(button);

		HtmlCommandButton cancelButton = new HtmlCommandButton();

		cancelButton.setId("CANCEL_BUTTON");
		cancelButton.setType("submit");
		cancelButton.setValue(AemStringFetcher.getString("CANCEL",
				this.getLocale()));
		cancelButton.addActionListener(this);
		cancelButton.setStyleClass("buttonRegular");
		buttonBox.getChildren().add(cancelButton);
		// Always add a box to hold the buttons.
		m_panelGrid.getChildren().add(buttonBox);
		return m_panelGrid;
	}

	public int isTargeted() {
		return 2;
	}

	
	@SuppressWarnings("rawtypes")
	@Override
	public void execute(IUserInterfaceActivationContext context) {
		super.execute(context);
		actContext = context;
	}

	
	@SuppressWarnings("null")
	@Override
	public void processAction(ActionEvent arg0)
			throws AbortProcessingException {
		
		// Only the OK button deletes; Cancel falls through to closing the dialog.
		if (arg0.getComponent().getId().equalsIgnoreCase("OK_BUTTON")) {

			IPowerPolicyService policyService = AemConsoleActivator
					.getServices().getPowerPolicyService(true);

			@SuppressWarnings("deprecation")
			List<Property> parms = actContext.getData();
			int numParms = 0;

			if (parms != null && parms.size() > 0) {
				for (Property parm : parms) {
					String key = parm.getName();
					String value = parm.getValue();

					if (key.equals("com.ibm.aem.console.policy.id")) {
						// Each deletion after the first waits one second beforehand, so three IDs
						// give two pauses, about two seconds in all. An interrupt only logs a
						// warning, and the deletion goes ahead.
						if (++numParms > 1) {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {

								if (Log.logger.isLoggable(Level.WARNING)) {
									Log.logger.log(Level.WARNING, "error " + e);
								}

							}
						}
						String policyID = value.trim();
						policyService.deletePolicy(policyID);
					}
				}
			}
		}

		// close dialog box
		INavGuiService guiService = DefaultUserInterfaceTask.getGuiService();
		// The dialog is hidden and overall progress is set to 100 for both buttons, so a cancelled
		// dialog also reports completion.
		guiService.hideDialog();
		actContext.updateProgress(
				"PROGRESSCATEGORYOVERALL", 100);
	}

	/**
	 * Locale of the current thread context, used for the dialog strings.
	 */
	private Locale getLocale() {
		IThreadContext tcs = ThreadContextService.getCurrent();
		Locale locale = tcs.getLocale();
		return locale;
	}

}
