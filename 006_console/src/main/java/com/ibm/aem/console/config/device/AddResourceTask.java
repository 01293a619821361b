package com.ibm.aem.console.config.device;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.resource.MeteredDevice;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.aem.console.util.ConsoleUtils;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.faces.component.UIAutoFocus;
import com.ibm.usmi.console.navigator.model.NavDialogTask;
import com.ibm.usmi.console.navigator.model.ext.UsmiService;
import com.ibm.usmi.console.widgets.UIUsmcOutputLabel;
import com.ibm.usmi.console.widgets.dialog.ButtonDescriptor;
import com.ibm.usmi.console.widgets.dialog.CancelButtonDescriptor;
import com.ibm.usmi.console.widgets.dialog.IMessageDialogListener;
import com.ibm.usmi.console.widgets.dialog.MessageDialog;
import com.ibm.usmi.console.widgets.validators.LengthValidator;
import com.ibm.usmi.services.manageableelement.IManageableElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.faces.component.html.HtmlInputText;
import javax.faces.component.html.HtmlInputTextarea;
import javax.faces.component.html.HtmlPanelGrid;

/**
 * Dialog task that collects a name and description for a new metered device. It rejects names
 * already used as a DisplayName, stores the device and reports to its AddResourceHandlerI.
 */
@Copyright("\n\nLicensed Materials - Property of Example Systems\n\n(C) Copyright Example Systems Inc. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Systems Inc.\n\n\n")
public class AddResourceTask extends NavDialogTask implements IMessageDialogListener {
	/**
	 * OK is added to the button list first and Cancel second, matching these IDs.
	 */
	private static final int OK_BUTTON_ID = 0;
	private static final int CANCEL_BUTTON_ID = 1;

	/**
	 * The name limit is applied twice: by the field's maxlength in the browser and by
	 * LengthValidator on the server. The description gets no maxlength, so only its validator
	 * enforces 512.
	 */
	private static final int NAME_MAX_LEN = 64;
	private static final int DESC_MAX_LEN = 512;

	private AddResourceHandlerI _addResourceHandler;
	private Locale _locale;

	private HtmlInputText _name;
	private HtmlInputTextarea _description;

	/**
	 * Constructor for the AddResourceTask
	 * 
	 * @param loader
	 *            The class loader used to load localized strings and the
	 *            resource bundle
	 * @param messages
	 *            The resource bundle name.
	 */
	public AddResourceTask(AddResourceHandlerI addResourceHandler,
			ClassLoader loader, String messages, Locale locale) {
		super("ADD_RESOURCE_TITLE", loader, messages);
		_addResourceHandler = addResourceHandler;
		_locale = locale;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.usmi.console.navigator.model.NavDialogTask#getUIComponent()
	 */
	@Override
	public Object getUIComponent() {
		// Main label
		UIUsmcOutputLabel nameLabel = new UIUsmcOutputLabel();
		nameLabel.setStyleClass("outputLabel");
		nameLabel.setId("nameInputLabel");
		nameLabel.setFor("nameInput");
		nameLabel.setValue(AemStringFetcher.getString(
				"NAME_LABEL", _locale, new Object[0]));
		
		// Input text field
		_name = new HtmlInputText();
		_name.setStyleClass("inputText");
		_name.setId("nameInput");
		_name.setValue("");
		_name.setRequired(true);
		_name.setMaxlength(NAME_MAX_LEN);
		// The visible width is 64 - 14 = 50 characters. Longer names up to 64 still fit and scroll
		// within the field.
		_name.setSize(AddResourceTask.NAME_MAX_LEN - 14);
		// The minimum of 1 matches setRequired(true), so an empty name fails validation.
		_name.addValidator(new LengthValidator(1, AddResourceTask.NAME_MAX_LEN, null, AemStringFetcher
				.getString("NAME", _locale, new Object[0])));
		// Selecting on focus lets typed text replace the current value instead of appending to it.
		_name.setOnfocus("this.select();");
		_name.getChildren().add(new UIAutoFocus());

		// Description label
		UIUsmcOutputLabel descriptionLabel = new UIUsmcOutputLabel();
		descriptionLabel.setId("descInputLabel");
		descriptionLabel.setFor("descInput");
		descriptionLabel.setValue(AemStringFetcher.getString(
				"DESCRIPTION_LABEL", _locale, new Object[0]));
		
		// input text area
		_description = new HtmlInputTextarea();
		_description.setStyleClass("inputTextarea");
		_description.setId("descInput");
		_description.setValue("");
		_description.setRequired(false);
		_description.setCols(60);
		_description.addValidator(new LengthValidator(0, AddResourceTask.DESC_MAX_LEN, null,
				AemStringFetcher.getString("DESCRIPTION", _locale, new Object[0])));

		// Panel
		HtmlPanelGrid panel = new HtmlPanelGrid();
		panel.setId("addResourceTable");
		panel.setColumns(2);
		panel.setStyleClass("panelGrid");
		panel.setCellpadding("4");
		panel.setCellspacing("0");
		panel.setColumnClasses("keyValuePanelColumnKey, keyValuePanelColumnValue");
		panel.setWidth("100%");

		// Add components to panel.
		panel.getChildren().add(nameLabel);
		panel.getChildren().add(_name);
		panel.getChildren().add(descriptionLabel);
		panel.getChildren().add(_description);

		// Create button list
		List<ButtonDescriptor> buttonList = new ArrayList<ButtonDescriptor>();
		buttonList.add(new ButtonDescriptor(AemStringFetcher.getString("OK", _locale, new Object[0]),
				true, true, true));
		buttonList.add(new CancelButtonDescriptor(AemStringFetcher.getString(
				"CANCEL", _locale, new Object[0])));

		// Create a message dialog with the panel and buttons
		MessageDialog dialog = new MessageDialog(panel, buttonList, this);

		return dialog.getUIComponent();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.usmi.console.widgets.dialog.IMessageDialogListener#buttonPressed(int
	 * )
	 */
	public boolean buttonPressed(int buttonId) {
		// Any ID other than OK or Cancel leaves the dialog open and returns false.
		boolean taskComplete = false;
		if (buttonId == OK_BUTTON_ID) {
			taskComplete = processAddRequest();
		} else if (buttonId == CANCEL_BUTTON_ID) {
			// Cancel the dialog.
			taskComplete = true;
		}
		// The dialog closes only when the task is complete. A rejected or failed add keeps it open
		// with the user's input and the error message.
		if (taskComplete) {
			hideDialog();
		}
		return taskComplete;
	}

	/**
	 * Checks for duplicate resources and adds the resource to the AEM
	 * database. If a duplicate is found, then an error message is
	 * displayed.
	 * 
	 * @return True if the task is complete.
	 */
	private boolean processAddRequest() {
		// Get input values.
		String name = "";
		String description = "";
		// A null or non-String value leaves the empty-string default in place.
		Object nameObj = _name.getValue();
		if (nameObj != null && nameObj instanceof String) {
			name = (String) nameObj;
		}
		Object descObj = _description.getValue();
		if (descObj != null && descObj instanceof String) {
			description = (String) descObj;
		}

		// Duplicate names are not allowed.
		if (isDuplicateName(name)) {
			// Old messages are cleared so only the duplicate error shows. Returning false keeps
			// the dialog open for another name.
			ConsoleUtils.removeAllMessages();
			ConsoleUtils.displayMessage(
					"ID_MESSAGE_ERROR_RESOURCE_ALREADY_EXISTS", _locale);
			return false;
		}

		// Add metered resource
		MeteredDevice meteredDevice = new MeteredDevice();
		// Name and description are set before beforeResourceAdded, so the handler sees them and
		// can extend the device before it is stored.
		meteredDevice.setName(name);
		meteredDevice.setDescription(description);

		// Call beforeResourceAdded in case the handler wants to add to the
		// resource prior to it being added to AEM.
		_addResourceHandler.beforeResourceAdded(meteredDevice);

		// Add the resource.
		try {
			// Create local system Event
			AemDBServiceI aemDB = AemConsoleActivator.getServices().getAemDBService();

			// Without a database service nothing is stored and no event is logged, but the method
			// still returns true and the dialog closes.
			if (aemDB != null) {
				long moid = aemDB.setResourceData(meteredDevice);

				// A MOID of -1 skips both the event and the afterResourceAdded call. The event is
				// raised against the handler's MOID, not the new device's.
				if (moid != -1) {
					// Successfully setting the resource, so create an event.
					EventData eventData = EventDataDefaults.getEventData(
							"EVENT_RESOURCE_ADDED_TO_DIRECTOR",
							_addResourceHandler.getEventMoid());

					// Substitution order is the branded short product name, then the new name. A
					// null locale is passed here.
					String brandedProductName = AemStringFetcher.getString(
							"BRAND_SPECIFIC_STRING_DOES_NOT_USE_AEM_MRI", null,
							new Object[] { AemStringFetcher.BrandingServiceStringType.DIR_SHORT_NAME_STR });

					eventData.setTextSubstitutionVariables(new Object[] {
							brandedProductName, name });
					aemDB.addEventData(eventData);

					// Wait briefly before notifying the handler.
					try {
						// This delays afterResourceAdded by 2000 ms on the calling thread. An
						// interrupt only ends the wait early.
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						// do nothing
					}

					// Call afterResourceAdded in case the handler wants to
					// perform additional processing after the resource has been
					// added to AEM.
					_addResourceHandler.afterResourceAdded(meteredDevice);
				}
			}
			return true;
		} catch (AEMException ex) {
			// Handle any errors.
			ConsoleUtils.removeAllMessages();
			// An AEMException from storing or from event logging shows its text and keeps the
			// dialog open. If addEventData failed, the device is already stored.
			ConsoleUtils.displayMessage(ex.toString());
			return false;
		}
	}

	/**
	 * Check if the name of this device already exists.
	 * 
	 * @param name
	 *            The name of the metered device to check to for duplicates.
	 * @return True if the device name already exists, otherwise false.
	 */
	private boolean isDuplicateName(String name) {
		// Matches DisplayName among LogicalModule elements. For the name Rack1, the query is
		// DisplayName=='Rack1'.
		boolean isDuplicate = false;

		// Search for elements by name.
		StringBuffer queryString = new StringBuffer();
		queryString.append("DisplayName");
		queryString.append("==");
		queryString.append("'");
		queryString.append(name);
		queryString.append("'");

		ResourceCollectionCriteria criteria = new ResourceCollectionCriteria();
		criteria.addResourceListCriteria(new ResourceListCriteria(
				"LogicalModule", null, queryString
						.toString()));

		try {
			List<IManageableElement> meList = UsmiService.ManageableElement
					.getByCriteria(criteria);
			// A null or empty result means no duplicate. A failed lookup is also treated as no
			// duplicate, so the add goes ahead.
			isDuplicate = (meList != null && meList.size() > 0);
		} catch (Exception e) {
			// do nothing
		}

		return isDuplicate;
	}

}
