package com.ibm.aem.console.savingscalc;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.SavingsCalculation;
import com.ibm.aem.common.dbservice.SavingsCalculator;
import com.ibm.aem.common.resource.CostCalculatorI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Group;
import com.ibm.aem.common.util.CurrencyUtils;
import com.ibm.aem.console.navigator.proptab.AemPropertiesBean;
import com.ibm.aem.console.navigator.proptab.AemResource;
import com.ibm.aem.console.navigator.proptab.EditPropertiesMethodBinding;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.aem.console.util.ConsoleUtils;
import com.ibm.aem.console.util.Log;
import com.ibm.aem.console.util.TimeUtils;
import com.ibm.faces.component.html.HtmlCommandExButton;
import com.ibm.icu.text.NumberFormat;
import com.ibm.icu.util.Currency;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.console.faces.utils.UIFacesUtils;
import com.ibm.usmi.console.navigator.model.INavCollection;
import com.ibm.usmi.console.navigator.model.INavGuiService;
import com.ibm.usmi.console.navigator.model.INavHelpId;
import com.ibm.usmi.console.navigator.model.INavNode;
import com.ibm.usmi.console.navigator.model.INavTask;
import com.ibm.usmi.console.navigator.model.NavCollectionAdapter;
import com.ibm.usmi.console.navigator.model.NavHelpId;
import com.ibm.usmi.console.navigator.model.ext.UsmiMeNode;
import com.ibm.usmi.console.navigator.model.ext.UsmiService;
import com.ibm.usmi.console.navigator.model.ext.UsmiTask;
import com.ibm.usmi.console.utils.ConsoleThreadContext;
import com.ibm.usmi.console.utils.DefaultISCPageTask;
import com.ibm.usmi.console.widgets.UINavigator;
import com.ibm.usmi.console.widgets.UIUsmcForm;
import com.ibm.usmi.console.widgets.converters.UsmiNumberConverter;
import com.ibm.usmi.console.widgets.navigator.INavController;
import com.ibm.usmi.console.widgets.navigator.utils.NavSessionScopedManagedBean;
import com.ibm.usmi.console.widgets.navigator.utils.NavUtil;
import com.ibm.usmi.console.widgets.utils.UsmcUIUtils;
import com.ibm.usmi.console.widgets.validators.NumberValidator;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.task.ITask;
import com.ibm.usmi.services.task.ITaskService;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.application.Application;
import javax.faces.component.UISelectItems;
import javax.faces.component.html.HtmlInputText;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.component.html.HtmlPanelGrid;
import javax.faces.component.html.HtmlSelectOneListbox;
import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2010 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class SavingsCalculatorPageBean extends NavSessionScopedManagedBean
{
	private static final String					CLASSNAME			= "SavingsCalculatorPageBean";

	/**
	 * The default class logger.
	 */
	private static final Logger					LOGGER				= Log.logger;

	/**
	 * Database Service Bean
	 */
	protected AemDBServiceI						aemDB;

	/**
	 * Cooling Rate, if configured on the cost properties panel
	 */
	private Float								coolingRate;

	private String								currencyType;

	private Date								endDate;

	private Date								endTime;

	/**
	 * Message for the end time.
	 */
	private String								endTimeMessage		= "";

	/**
	 * The time interval dropdown box.
	 */
	private HtmlSelectOneListbox				timeListbox;

	/**
	 * The initial value, if any, for the server selector dialog
	 */
	private List<INavNode>						initialTargetSelection	= null;

	/**
	 * The UI task that interacts with this.
	 */
	private INavTask							localTask;

	/**
	 * The navigator for the savings table.
	 */
	private UINavigator							nav;

	/**
	 * The message with the total number of capable servers.
	 */
	private String								numberOfCapableServersMessage;

	/**
	 * The message with the total number of servers.
	 */
	private String								numberOfServersMessage;

	private boolean								past				= true;

	private String								priceKWh;

	protected String								savingsCalcDesc;

	/**
	 * Id of the selected time interval; 0 means a custom interval.
	 */
	private int									selectedTimeId		= 5;

	protected boolean							showPropLink		= true;

	/**
	 * Decide tp display table and message
	 */
	private boolean								showSavingsTable	= false;
	/**
	 * Start date of a custom interval.
	 */
	private Date								startDate;

	private Date								startTime;

	/**
	 * Message for the start time.
	 */
	private String								startTimeMessage	= "";

	/**
	 * The selected set of nodes for which savings is to be calculated.
	 */
	private List<INavNode>						targetSelection	= null;

	/**
	 * List of time elements for the dropdown box.
	 */
	private List<SelectItem>					timeList			= new ArrayList<SelectItem>();
	/**
	 * Spinner value for Utilization input.
	 */
	private int									utilizationSpinner	= (int) Math.round(SavingsCalculator.getDefaultUtilization() * 100.0);

	/**
	 * Message for the utilization.
	 */
	private String								utilMessage			= "";
	/**
	 * The Utilization spinner input.
	 */
	private HtmlInputText						utilSpinner;

	/**
	 * Class constructor
	 */
	public SavingsCalculatorPageBean()
	{
		// Get the locale for the client Web Browser
		Locale locale = UIFacesUtils.getLocale(FacesContext.getCurrentInstance());
		// Determine the UI Task
		// Get the Task service from the service registry
		ITaskService taskService = UsmiService.Task;
		// Get the Savings Calculator Task
		ITask t = taskService.getByTaskID("com.ibm.aem.console.savingsCalculator");
		if (t != null)
		{
			localTask = new UsmiTask(t);
		}
		// Get our AEM service
		aemDB = AemConsoleActivator.getServices().getAemDBService();
		// Get access to manage Properties.
		showPropLink = aemDB.canManage(ConsoleThreadContext.getCurrent());
		// Create the time list
		updateTimeList(locale);
		// Users who cannot manage the cost properties get a description without the properties
		// link.
		if (showPropLink)
		{
			savingsCalcDesc = AemStringFetcher.getString("SAVINGS_CALC_DESC", locale);
		}
		else
		{
			savingsCalcDesc = AemStringFetcher.getString("SAVINGS_CALC_DESC_NO_PROPS", locale);
		}
		IUserInterfaceActivationContext uiContext = (IUserInterfaceActivationContext) UIFacesUtils
				.getSessionAttribute(DefaultISCPageTask.ACTIVATION_CONTEXT_KEY);
		// set the initial targets if available
		List<IManageableElement> givenTargets = uiContext.getTargets();
		// Targets passed in by the launching task preselect the table targets. The initial list is
		// read-only so the selector dialog cannot change it, while setTargetSelection keeps its
		// own copy.
		if (givenTargets != null)
		{
			List<INavNode> initTargetSelection = new ArrayList<INavNode>();
			for (IManageableElement element : givenTargets)
				initTargetSelection.add(new UsmiMeNode(element));
			setTargetSelection(initTargetSelection);
			initialTargetSelection = Collections.unmodifiableList(initTargetSelection);
		}
	}

	/** 
	 * This function formats the value into a properly formated currency value.
	 * The formatter is expected to be of the underlying type
	 * com.ibm.icu.text.NumberFormat or java.text.NumberFormat.
	 *
	 * @param value 
	 * Value to be formatted.
	 * @param formatter
	 * The formatter to use. If the runtime environment does not a proper
	 * ICU text class a java text class is passed and thus the method needs to
	 * handle that situation.
	 * @return
	 * A properly formatted currency string
	 */
	protected String formatCurrencyValue(Float value, Object formatter)
	{
		// The cast matches the type that getCurrencyFormatter produced. A null value or null
		// formatter throws.
		if (formatter instanceof NumberFormat)
		{
			return ((NumberFormat) formatter).format(value.doubleValue());
		}
		else
		{
			return ((java.text.NumberFormat) formatter).format(value.doubleValue());
		}
	}

	/**
	 * @return the coolingRate
	 */
	public Float getCoolingRate()
	{
		return coolingRate;
	}
	
	/**
	 * This function generates a formatter which will generate a properly
	 * formatted local currency number. When returning the formating
	 * instance, the method should try to use the ICU text class first
	 * for better currency sign support. If the ICU text class can not
	 * be used the method should try to return a formatting object of type
	 * java.text.NumberFormat.
	 *
	 * @param locale The locale to use when generating the formatter
	 * @return
	 * A formatter object that can be used to porperly format the currency.
	 */
	@SuppressWarnings("deprecation")
	protected Object getCurrencyFormatter(Locale locale)
	{
		// Now use the currency code and create a currency formatter.
		Object formatter = null;
		// First try our best case ICU text support
		try
		{
			formatter = NumberFormat.getCurrencyInstance(locale);
		}
		catch (Exception except)
		{
			LOGGER.logp(Level.FINE, CLASSNAME, "getCurrencyFormatter",
					except.getMessage(), except);
		}
		// If we have the formatter then create the actual currency
		if (formatter != null)
		{
			Currency currency = null;
			try
			{
				currency = Currency.getInstance(getCurrencyType());
			}
			catch (Exception e)
			{
				LOGGER.logp(Level.FINE, CLASSNAME, "getCurrencyFormatter",
						e.getMessage(), e);
			}
			// If we have the currency set it in the format
			if (currency != null)
			{
				((NumberFormat) formatter).setCurrency(currency);
			}
			else
			{
				// If the formatter is not a good one return null so that we try something else.
				formatter = null;
			}
		}
		// If we haven't got a good formatter try the java text classes
		if (formatter == null)
		{
			try
			{
				formatter = java.text.NumberFormat.getCurrencyInstance(locale);
			}
			catch (Exception e)
			{
				LOGGER.logp(Level.FINE, CLASSNAME, "getCurrencyFormatter",
						e.getMessage(), e);
			}
			// If we have the formatter then create the actual currency
			if (formatter != null)
			{
				java.util.Currency currency = null;
				try
				{
					currency = java.util.Currency
							.getInstance(getCurrencyType());
				}
				catch (Exception e)
				{
					LOGGER.logp(Level.FINE, CLASSNAME, "getCurrencyFormatter",
							e.getMessage(), e);
				}
				// If we have the currency set it in the format
				if (currency != null)
				{
					((java.text.NumberFormat) formatter).setCurrency(currency);
				}
				else
				{
					// If the formatter is not a good one return null so that we try something else.
					formatter = null;
				}
			}
		}
		return formatter;
	}

	public String getCurrencyType()
	{
		return currencyType;
	}

	/*
	** returns the os the current savings calcualtion mode
	*/
	public String getCurrentSavingsMode()
	{
		// These strings must match the values that pastFutureListener compares against.
		if (past)
		{
			return "PAST";
		}
		else
		{
			return "FUTURE";
		}
	}

	/**
	 * Generates the custom time buttons
	 * 
	 * @param Application
	 *            app - The Faces Application
	 */
	public HtmlPanelGrid getCustomTimeButtons(Application app)
	{
		HtmlPanelGrid buttons = new HtmlPanelGrid();
		buttons.setId("buttonsID");
		buttons.setColumns(2);
		buttons.setCellpadding("3");
		buttons.setCellspacing("0");
		buttons.setBorder(0);
		FacesContext context = FacesContext.getCurrentInstance();
		HtmlCommandExButton ok = UsmcUIUtils.createAjaxifiedPanelDialogButton(context, 0, "okID", AemStringFetcher
				.getString("OK", getLocale()), app.createMethodBinding(
				"#{savingsCalc.onCustomTimeOK}", new Class[] { ActionEvent.class }), true);
		buttons.getChildren().add(ok);
		HtmlCommandExButton cancel = UsmcUIUtils.createAjaxifiedPanelDialogButton(context, 1, "cancelID", AemStringFetcher
				.getString("CANCEL", getLocale()), app.createMethodBinding(
				"#{savingsCalc.onCustomTimeCancel}", new Class[] { ActionEvent.class }), true);
		buttons.getChildren().add(cancel);
		return buttons;

	}

	/**
	 * @return the endDate
	 */
	public Date getEndDate()
	{
		return endDate;
	}

	/**
	 * @return the endTime
	 */
	public Date getEndTime()
	{
		return endTime;
	}

	/**
	 * @return endTimeMessage
	 */
	public String getEndTimeMessage()
	{
		return endTimeMessage;
	}

	/**
	 * Finds the proper end time in seconds
	 * @return End time in seconds.
	 */
	private int getEndTimeSeconds()
	{
		// For a custom interval, the chosen date and time are used. If no end time is set, it
		// falls back to getTimeSeconds(-1), the same value used as the end of a past interval.
		if (getSelectedTimeId() == 0)// We are doing custom time
		{
			if (endTime != null)
			{
				return TimeUtils.getTimeSeconds(endDate, endTime);
			}
			else
			{
				return TimeUtils.getTimeSeconds(-1);
			}
		}
		// Checking for past or future
		if (past)
		{
			return TimeUtils.getTimeSeconds(-1);
		}
		else
		{
			return TimeUtils.getTimeSeconds(getSelectedTimeId());
		}
	}

	/**
	 * Returns the URL of the help icon.
	 */
	public String getHelpIconUrl()
	{

		return FacesContext.getCurrentInstance().getExternalContext()
				.getRequestContextPath()
				+ "/images/HelpIcon.gif";
	}

	/**
	 * ensure learnMore link opens in correct frame for the portlet.
	 */
	public String getHelpLinkTargetAction()
	{
		return UIUsmcForm.getJavaScriptContainerClientId();
	}

	/**
	 * @return the initialTargetSelection
	 */
	public List<INavNode> getInitialTargetSelection()
	{
		return initialTargetSelection;
	}

	/**
	 * getLocale defines the current locale of the page.
	 * @return the locale of the page
	 */
	public Locale getLocale()
	{
		return UIFacesUtils.getLocale(FacesContext.getCurrentInstance());
	}

    /**
     *  Get the cost calc resource moid
     */
	private final long getMoid()
	{
		long moid = 0;
		// A moid is returned only for exactly one selected target. Zero means no single target was
		// selected, and callers treat 0 as that case.
		if (targetSelection != null && targetSelection.size() == 1)
		{
			moid = Long.parseLong(targetSelection.get(0).getNodeId().getUniqueId());
		}

		return moid;
	}
	
	public String getNumberOfCapableServersMessage()
	{
		return numberOfCapableServersMessage;
	}
	public String getNumberOfServersMessage()
	{
		return numberOfServersMessage;
	}

	public String getPriceKWh()
	{
		return priceKWh;
	}

	/**
	 * @return savingsCalcDesc
	 */
	public String getSavingsCalcDesc()
	{
		return savingsCalcDesc;
	}

	/**
	 * The getSavingstable constructs and returns a NavController for table associated
	 * with this dialog
	 * 
	 * @return The NavController for the table for this dialog.
	 */
	public UINavigator getSavingstable()
	{
		// The navigator is built once and reused, so its table configuration is not repeated on
		// each request.
		if (nav != null)
		{
			return nav;
		}
		nav = new UINavigator();
		nav.setId("savingsTable");
		nav.setWidth("100%");
		nav.setModelID("USMI");
		nav.setHomeID("ENERGY_SAVINGS_TARGETS_COLLECTION_ID");
		nav.setIncludeAjax(true);
		nav.setIncludeColumnChooser(false);
		nav.setIncludeContextChooser(false);
		nav.setIncludeEmptyRows(false);
		nav.setIncludeFilter(false);
		nav.setIncludeFooter("minimal");
		nav.setIncludeMapView(false);
		nav.setIncludeNavigationalHistory(false);
		nav.setHyperlinkNavigationalHistory(true);
		nav.setIncludePropertiesView(false);
		nav.setIncludeSearch(true);
		nav.setIncludeSort(true);
		nav.setIncludeToolbar(true);
		nav.setNavigationPolicy("normal");
		nav.setNonNavigationTasksAllowed(true);
		nav.setSelectionPolicy("none");
		return nav;
	}

	/**
	 * @return the selectedTimeId
	 */
	public int getSelectedTimeId()
	{
		return selectedTimeId;
	}

	/**
	 * Find the Value of showSavingsTable
	 * @Return Returns the showSavingsTable
	 */
	public boolean getShowSavingsTable()
	{
		return showSavingsTable;
	}

	/**
	 * @return the startDate
	 */
	public Date getStartDate()
	{
		return startDate;
	}

	/**
	 * @return the startTime
	 */
	public Date getStartTime()
	{
		return startTime;
	}

	/**
	 * @return startTimeMessage
	 */
	public String getStartTimeMessage()
	{
		return startTimeMessage;
	}

	/**
	 * Finds the proper start time in seconds
	 * @return Start time in seconds.
	 */
	private int getStartTimeSeconds()
	{
		// For a custom interval with no start time, it falls back to getTimeSeconds(1), the value
		// for id 1.
		if (getSelectedTimeId() == 0)// We are doing custom time
		{
			if (startTime != null)
			{
				return TimeUtils.getTimeSeconds(startDate, startTime);
			}
			else
			{
				return TimeUtils.getTimeSeconds(1);
			}
		}
		// Checking for past or future
		if (past)
		{
			return TimeUtils.getTimeSeconds(getSelectedTimeId());
		}
		else
		{
			return TimeUtils.getTimeSeconds(-1);
		}
	}
	public String getSubmittedServersMessage()
	{		
		return "";
	}
	/**
	 * getTablePanelStyle returns a value that is set in the jsp for
	 * the style attribute in the div container that holds the table.<br>
	 * The style attribute is constructed to show or hide the table depending
	 * on showSavingsTable.
	 * @return the string for the style attribute to show or display the table.
	 */
	public String getTablePanelStyle()
	{
		if (getShowSavingsTable())
		{
			return "margin-top: 5px;";
		}
		else
		{
			return "margin-top: 5px; display: none";
		}
	}

	/**
	 * @return the targetSelection
	 */
	public List<INavNode> getTargetSelection()
	{
		return targetSelection;
	}

	/** 
	 * This method returns the local Task variable for the beanung.
	 * 
	 * @return
	 * The local Task.
	 */
	public INavTask getTask()
	{
		return localTask;
	}

	/**
	 * Returns the time drop down box. In the current implementation returns a
	 * listbox with size 1
	 * 
	 * @return HtmlSelectOneListbox - The List Box.
	 */
	public HtmlSelectOneListbox getTimeComponent()
	{
		if (timeListbox == null)
		{
			timeListbox = new HtmlSelectOneListbox();
			timeListbox.setId("timeCombo");
			// A size of 1 makes the listbox render as a single-row drop-down.
			timeListbox.setSize(1); // Set the size to 1 so the combo will work
			timeListbox.setValueBinding("value", FacesContext.getCurrentInstance()
					.getApplication().createValueBinding("#{savingsCalc.selectedTimeId}"));
			UISelectItems items = new UISelectItems();
			items.setValueBinding("value", FacesContext.getCurrentInstance()
					.getApplication().createValueBinding("#{savingsCalc.timeList}"));
			timeListbox.getChildren().add(items);
		}
		return timeListbox;
	}

	/**
	 * @return timeList
	 */
	public Collection<SelectItem> getTimeList()
	{
		return this.timeList;
	}

	/**
	 * Find the Value of utilizationSpinner
	 * @Return Returns the utilizationSpinner
	 */
	public int getUntilizationSpinner()
	{
		return this.utilizationSpinner;
	}

	/**
	 * @return Returns the utilMessage.
	 */
	public String getUtilMessage()
	{
		return utilMessage;
	}

	/**
	 * Generate an integer input field for the Utilization property.
	 * 
	 * @return - HtmlInputText object accepting whole numbers in the range 0 to 100
	 */
	public HtmlInputText getUtilSpinnerInput()
	{
		if (utilSpinner == null)
		{
			try
			{
				String labelName = AemStringFetcher.getString("SAVINGS_CALC_UTIL_DEFAULT", getLocale());
				utilSpinner = new HtmlInputText();
				utilSpinner.setId("utilSpinner");
				utilSpinner.setSize(3);
				UsmiNumberConverter numCvtr =  new UsmiNumberConverter(NavUtil.getLabelMinusColon(labelName));
				numCvtr.setIntegerOnly(true);
				utilSpinner.setConverter(numCvtr);
				// Values are limited to whole numbers from 0 to 100. Any failure while building
				// the input is logged, and null is then returned.
				utilSpinner.addValidator(new NumberValidator(0.0, 100.0, 1, labelName));
				utilSpinner.setValueBinding("value", FacesContext.getCurrentInstance()
						.getApplication().createValueBinding(
								"#{savingsCalc.untilizationSpinner}"));

			}
			catch (Exception e)
			{
				LOGGER.logp(Level.WARNING, CLASSNAME, "getUtilSpinnerInput()",
						e.getMessage(), e);
			}
		}
		return utilSpinner;
	}

	/**
	 * Determines if the Savings Calculator properties link can be shown under 
	 * the Savings Calculator Description.
	 * @return showPropLink
	 * The flag that indicates if the user can view the Savings Calculator 
	 * properties.
	 */
	public boolean isShowPropLink()
	{
		return showPropLink;
	}

	/**
	 * Helpfile link handler.
	 */
	public void learnMoreLinkHandler(String helpID) throws AbortProcessingException
	{
		INavHelpId helpId = new NavHelpId("com.ibm.aem.console.base.helps.doc",
				"frb0_r_panel_energy_savings_calculator");
		// This reads the GUI service from the generic thread context. Unlike the dialog handlers,
		// it does not check for a null context first.
		INavGuiService guiService = (INavGuiService) ThreadContextService
				.getCurrent().getAttribute(INavGuiService.class.getName());
		guiService.launchHelp(helpId);
	}

	/**
	 * Handles the event of the learn more button
	 */
	public void learnMoreProfile(ActionEvent e) throws AbortProcessingException
	{
		learnMoreLinkHandler("com.ibm.aem.console.costCalculator");
	}

	/**
	 * This method executes when the Calculate button on the Energy Savings Calculator 
	 * is pressed.
	 * @return
	 * The facesPageName for a redirect. Currently this always returns null.
	 */
	public String onCalculate()
	{
		// Before anything else happens clear the messages
		ConsoleUtils.removeAllMessages();
		if (targetSelection == null)
		{
			ConsoleUtils.displayMessage("ID_MESSAGE_ERROR_SELECT_RESOURCE", getLocale());
			return null;
		}
		setShowSavingsTable(true);
		updateNavTable();
		return null;
	}

	/**
	 * Displays the dialog to specify custom interval settings
	 * 
	 * @param event
	 * The event that generated this method
	 */
	public void onCustomInterval(ActionEvent event)
	{
		Application app = FacesContext.getCurrentInstance()
				.getApplication();
		Locale locale = getLocale();
		HtmlPanelGrid ctPanel = new HtmlPanelGrid();
		ctPanel.setId("cutomTimeID");
		ctPanel.setWidth("100%");
		HtmlOutputText custDesc = new HtmlOutputText();
		custDesc.setValue(AemStringFetcher
				.getString("CUSTOM_SET_EXPLAIN",
						locale));
		ctPanel.getChildren().add(custDesc);
		// Add blank line
		ConsoleUtils.addBlankGridCell(ctPanel, 1);
		HtmlPanelGrid ctTable = TimeUtils.getCustomTimeTable("savingsCalc", locale);
		ctPanel.getChildren().add(ctTable);
		HtmlPanelGrid buttons = getCustomTimeButtons(app);
		ctPanel.getChildren().add(buttons);
		ConsoleThreadContext threadContext = ConsoleThreadContext.getCurrent();
		if (threadContext != null)
		{
			INavGuiService guiService = (INavGuiService) threadContext.getAttribute(INavGuiService.class
					.getName());
			guiService.showDialog(AemStringFetcher.getString("CUSTOM_TIME_SETTINGS_TITLE", locale), ctPanel);
		}
	}

	/**
	 * Handles Cancel button for the Custom Time dialog.
	 * 
	 * @param event
	 * The event that generated this method
	 */
	public void onCustomTimeCancel(ActionEvent event)
	{
		ConsoleThreadContext threadContext = ConsoleThreadContext.getCurrent();
		if (threadContext != null)
		{
			INavGuiService guiService = (INavGuiService) threadContext.getAttribute(INavGuiService.class
					.getName());
			guiService.hideDialog();
		}
	}

	/**
	 * Even handler for the OK button on the Custom Time dialog.
	 * 
	 * @param event
	 * The event that generated this method
	 */
	public void onCustomTimeOK(ActionEvent event)
	{
		ConsoleThreadContext threadContext = ConsoleThreadContext.getCurrent();
		if (threadContext != null)
		{
			INavGuiService guiService = (INavGuiService) threadContext.getAttribute(INavGuiService.class
					.getName());
			guiService.hideDialog();
		}
		// Set the value in the combo box and make it show
		setSelectedTimeId(0);
		// When we set the value in the combo box we need to dinamically 
		// refresh to show the value correctly
		UsmcUIUtils.dynamicRefreshContainer(UsmcUIUtils.getPortletSession(), "timeGrid");
	}

	/** 
	 * This method displays the properties dialo box, similar to the one the cost calculator shows.
	 * @param event
	 */
	public void onSavingsProps(ActionEvent event)
	{
		Locale locale = getLocale();
		// Cost properties can be edited for one target only, so a multiple selection is rejected
		// before the moid lookup.
		if (targetSelection != null && targetSelection.size() > 1)
		{
			ConsoleUtils.displayMessage("SAVINGS_CALC_SET_MULTIPLE_COST_PROP_ERROR", locale);
			return;
		}
		long moid = getMoid();
		if (moid == 0)
		{
			ConsoleUtils.displayMessage("ID_MESSAGE_ERROR_SELECT_RESOURCE", locale);
			return;
		}
		long costMoid = moid;
		Group group = null;
		// The moid is first tried as a resource and then as a group. For a resource, the
		// properties dialog is opened on its root moid, because that is where the cost properties
		// are kept.
		EnergyManagedResource emr = aemDB.getBaseResource(moid, aemDB.getResourceType(moid),
				true);
		// Check for resource and group.
		if (emr == null)
		{
			group = aemDB.getGroup(moid);
		}
		else
		{
			costMoid = emr.getRootMoid();
		}
		if ((emr == null) && (group == null))
		{
			ConsoleUtils.displayMessage("ID_MESSAGE_ERROR_INVALID_RESOURCE", locale);
		}
		else
		{
			// Create Panel
			HtmlPanelGrid savingsPropsPanel = new HtmlPanelGrid();
			savingsPropsPanel.setId("savingsCalc_propsDialog");
			savingsPropsPanel.setWidth("100%");

			HtmlPanelGrid propTable = null;
			// Create bean
			AemPropertiesBean aemPropBean = new AemPropertiesBean(costMoid, locale);

			// Get details of resource
			AemResource resource = AemResource.getInstance(costMoid, aemDB, locale);
			if (resource != null)
			{
				propTable = (HtmlPanelGrid) resource.getDetails(aemPropBean);
			}

			// If AemResource.getInstance returns null, propTable is still null when it is added
			// here.
			savingsPropsPanel.getChildren().add(propTable);
			// Add buttons
			HtmlPanelGrid buttons = EditPropertiesMethodBinding.getButtons(locale,
					aemPropBean);
			savingsPropsPanel.getChildren().add(buttons);

			// Show Dialog
			ConsoleThreadContext threadContext = ConsoleThreadContext.getCurrent();
			if (threadContext != null)
			{
				INavGuiService guiService = (INavGuiService) threadContext.getAttribute(INavGuiService.class
						.getName());
				guiService.showDialog(
						AemStringFetcher.getString("EDIT_PROPERTIES", locale),
						savingsPropsPanel);
			}
		}
	}


	/**
	 * Handle the drop down listbox of past/future
	 * 
	 * @param event -  A combobox changed event
	 */
	public void pastFutureListener(ValueChangeEvent event)
	{

		// The listbox value is read before the list is rebuilt, so the current choice is kept
		// across the switch. Clearing the local-value flag lets the component take its value from
		// the binding again.
		setSelectedTimeId(((Integer) getTimeComponent().getValue()).intValue());
		getTimeComponent().setLocalValueSet(false);
		if (event.getNewValue().toString().equalsIgnoreCase("PAST"))
		{
			past = true;
			int currentId = getSelectedTimeId();
			updateTimeList(getLocale());
			//if a future selection is already made, let's swithc it.
			if (currentId > 100)
			{
				setSelectedTimeId(currentId - 100);
			}

		}
		else
			if (event.getNewValue().toString().equalsIgnoreCase("FUTURE"))
			{
				past = false;
				int currentId = getSelectedTimeId();
				updateTimeList(getLocale());
				//if a past selection is already made, let's swithc it.
				if (currentId < 100 && currentId != 0)
				{
					setSelectedTimeId(currentId + 100);
				}
			}
	}

	/**
	 * @param coolingRate
	 * the coolingRate to set
	 */
	public void setCoolingRate(Float coolingRate)
	{
		this.coolingRate = coolingRate;
	}

	/**
	 * @param currencyType
	 * the currencyType to set
	 */
	public void setCurrencyType(String currencyType)
	{
		this.currencyType = currencyType;
	}

	/*
	** sets the value of the current savings calculation mode
	*/
	public void setCurrentSavingsMode(String value)
	{
		// Any value other than "past" (case ignored) selects the future mode. A null value throws.
		if (value.equalsIgnoreCase("past"))
			past = true;
		else
			past = false;
	}

	/**
	 * @param endDate the endDate to set
	 */
	public void setEndDate(Date endDate)
	{
		this.endDate = endDate;
	}

	/**
	 * @param endTime the endTime to set
	 */
	public void setEndTime(Date endTime)
	{
		this.endTime = endTime;
	}

	/**
	 * @param value the End Time Message to set
	 */
	public void setEndTimeMessage(String value)
	{
		endTimeMessage = value;
	}
	// setting has no effect on a read-only value
	public void setHelpIconUrl()
	{
	}
	/**
	 * @param targetSelection the values for the initialTargetSelection
	 */
	public void setInitialTargetSelection(List<INavNode> targetSelection)
	{
		this.initialTargetSelection = targetSelection;
	}

	public void setLocale(Locale locale)
	{

	}

	public void setNumberOfCapableServersMessage(String numberOfCapableServersMessage)
	{
		this.numberOfCapableServersMessage = numberOfCapableServersMessage;
	}
	public void setNumberOfServersMessage(String numberOfServersMessage)
	{
		this.numberOfServersMessage = numberOfServersMessage;
	}

	/**
	 * @param priceKWh
	 * the priceKWh to set
	 */
	public void setPriceKWh(String priceKWh)
	{
		this.priceKWh = priceKWh;
	}

	/**
	 * @param savingsCalcDesc 
	 * The text for the Savings Calculator description
	 */
	public void setSavingsCalcDesc(String savingsCalcDesc)
	{
		this.savingsCalcDesc = savingsCalcDesc;
	}

	/**
	 * @param navigator the new NavControler for the table. 
	 */
	public void setSavingstable(UINavigator navigator)
	{
		this.nav = navigator;
	}

	/**
	 * @param selectedTimeId the LastTimeId to set
	 */
	public void setSelectedTimeId(int selectedTimeId)
	{
		// The field and the listbox value are kept in step. Calling this also creates the listbox
		// if it does not exist yet.
		this.selectedTimeId = selectedTimeId;
		getTimeComponent().setValue(selectedTimeId);
	}

	/**
	 * Sets showPropLink which takes a boolean.
	 * @param flag
	 * The boolean value
	 */
	public void setShowPropLink(boolean flag)
	{
		this.showPropLink = flag;
	}

	/**
	 * Set the Value of ShowSavingsTable
	 * @param showSavingsTable The Value to set the showSavingsTable
	 */
	public void setShowSavingsTable(boolean showSavingsTable)
	{
		this.showSavingsTable = showSavingsTable;
	}

	/**
	 * @param startDate the startDate to set
	 */
	public void setStartDate(Date startDate)
	{
		this.startDate = startDate;
	}

	/**
	 * @param startTime the startTime to set
	 */
	public void setStartTime(Date startTime)
	{
		this.startTime = startTime;
	}

	/**
	 * @param value the Start Time Message to set
	 */
	public void setStartTimeMessage(String value)
	{
		startTimeMessage = value;
	}
	public void setTablePanelStyle(String toSet)
	{}
	/**
	 * @param targetSelection the values for the targetSelection
	 */
	public final void setTargetSelection(List<INavNode> targetSelection)
	{
		// A copy is stored, so later changes to the caller's list do not affect the selection.
		// Passing null throws.
		this.targetSelection = new ArrayList<INavNode>(targetSelection);
	}

	/**
	 * This method sets the class's local Task variable with the given UI Task.
	 * 
	 * @param task
	 * The UI Task.
	 */
	public void setTask(INavTask task)
	{
		this.localTask = task;
	}

	/**
	 * Setter for UI form bean.  Does nothing is this case.
	 * @param timeDropDown - The List Box.
	 */
	public void setTimeComponent(HtmlSelectOneListbox timeDropDown)
	{
	}

	/**
	 * @param timeList timeList
	 */
	public void setTimeList(Collection<SelectItem> timeList)
	{
		// The list is copied so that updateTimeList can clear and refill the bean's own list.
		this.timeList = new ArrayList<SelectItem>(timeList);
	}

	/**
	 * Set the value of untilizationSpinner
	 * 
	 * @param untilizationSpinner  value to set the UntilizationSpinner
	 */
	public void setUntilizationSpinner(int untilizationSpinner)
	{
		this.utilizationSpinner = untilizationSpinner;
	}

	/**
	 * Sets the Util Message
	 * @param value returns the Message
	 */
	public void setUtilMessage(String value)
	{
		utilMessage = value;
	}

	/**
	 * This is a setter for the UI element.
	 * @param spinner 
	 * The utilization input field
	 */
	public void setUtilSpinnerInput(HtmlInputText spinner)
	{
		utilSpinner = spinner;
	}

	/**
	 * updateEndTimeMessage updates the message
	 * if the Custom Time Interval is used.
	 */
	private void updateEndTimeMessage()
	{
		// The seconds are widened to long before being scaled to milliseconds, which avoids int
		// overflow.
		Date d = new Date(getEndTimeSeconds() * 1000L);
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL,
				DateFormat.MEDIUM, getLocale());
		String myDate = df.format(d);
		setEndTimeMessage(AemStringFetcher.getString("SAVINGS_CALC_END_MESSAGE", getLocale(),
				new Object[] { myDate }));
	}

	/**
	 * updateNavTable fires a navigation collection change
     * updates the nav controller with all the nodes of the data.
	 */
	private void updateNavTable()
	{
		// Make sure the message row for start and end times are updated according to the selectedTimeId.
		updateEndTimeMessage();
		updateStartTimeMessage();
		updateUtilMessage();
		try
		{
			// getNavController automatically determines if it should
			// create a new nav controller on the page.
			// A value binding is usually used when , instead of updating
			// a navcontroller with new elements, we would substitute the
			// navcontroller.
			// The UI Task UINavigator object might not necessarily be a
			// value binding. we will assume that we do not want to change
			// the entire navigation controller, so we just update the
			// object.

			INavController c = nav.getNavController();
			// Rows are rebuilt only when the collection is a NavCollectionAdapter; otherwise the
			// navigator is just logged.
			INavCollection coll = c.getNavCollection();
			if (coll instanceof NavCollectionAdapter)
			{
				NavCollectionAdapter mycol = (NavCollectionAdapter) coll;
				// The collection is cleared first so rows from a previous calculation never mix
				// with the new ones. This holds even when the new calculation fails.
				mycol.clear();
				// now build the moid list:
				List<Long> moidList = new ArrayList<Long>();
				for (INavNode node : targetSelection)
				{
					// Each selected node's unique id must be a decimal moid string; a non-numeric
					// id throws NumberFormatException, which the outer catch logs, and the table
					// is then left cleared.
					moidList.add(Long.parseLong(node.getNodeId().getUniqueId()));
				}
				//The calculator accepts start times and end times in milliseconds
				long startTime = getStartTimeSeconds() * 1000L;
				long endTime = getEndTimeSeconds() * 1000L;
				if (LOGGER.isLoggable(Level.FINEST))
				{
					LOGGER.logp(Level.FINEST, CLASSNAME, "onCaclulate",
							"The start time is: " + startTime + " ; The end time is: " + endTime);
				}
				// get access to the Savings Calculator
				SavingsCalculator sc = new SavingsCalculator(moidList, startTime, endTime,
						utilizationSpinner);
				updateNumberOfServer(sc.getNumberServers());
				updateNumberOfCapableServer(sc.getNumberCapableServers());
				boolean allGood = true;
				List<String> badServers = new ArrayList<String>();
				for (SavingsCalculation savcal : sc.getSavingsCalculations())
				{
					// Every calculation is checked before any row is added, so the table is filled
					// only when all of them succeeded. If even one fails, the collection stays
					// cleared and only the failed names are reported.
					allGood &= savcal.isCalculationSuccessful();
					if (!savcal.isCalculationSuccessful())
					{
						badServers.add(savcal.getName());
					}
				}
				if (allGood == true)
				{
					for (SavingsCalculation savcal : sc.getSavingsCalculations())
					{
						String name = ConsoleUtils.getManageableElementName(savcal.getOID());
						mycol.addNode(new SavingsCalcTargetNode(name, savcal.getOID(), savcal));

					}
					// Column descriptors are refreshed only for the savings-specific collection;
					// any other type gets a warning.
					if (mycol instanceof SavingsCalcTargetsCollection)
					{
						SavingsCalcTargetsCollection scColl = (SavingsCalcTargetsCollection) mycol;
						scColl.updateSavingsCalcTableColumnDescriptors();
					}
					else
					{
						if (Log.logger.isLoggable(Level.WARNING))
						{
							Log.logger
									.log(Level.WARNING,
											"Incorrect class type for Savings Calculator UI collecion; column headings may not be accurate.");
						}
					}
					// Kick the table to update
					mycol.fireCollectionChanged();
					setShowSavingsTable(true);
					// When not every server is supported, the rows are still shown and a warning
					// is added. A single moid that is not a group uses the singular message, and
					// anything else uses the plural one.
					if (!sc.allAtlasServers())
					{
						// A portion of the savings calc could not be calculated
						// check the size of the list and if there is only one use the singular form
						// if it is a group it's multiple
						if (moidList.size() == 1 && aemDB.isGroup(moidList.get(0)) == false)
						{
							// A portion of the savings calc could not be calculated
							ConsoleUtils
									.displayMessage(AemStringFetcher
											.getString(
													"SAVINGS_CALC_SAVINGS_COULD_NOT_BE_CALCULATED_SINGLE",
													getLocale()));
						}
						else
						{
							// A portion of the savings calc could not be calculated
							ConsoleUtils
									.displayMessage(AemStringFetcher
											.getString(
													"SAVINGS_CALC_SAVINGS_COULD_NOT_BE_CALCULATED_MULTIPLE",
													getLocale()));
						}
					}
				}
				else
				{
					// The list's toString gives "[a, b]"; dropping the brackets leaves "a, b" for
					// the message argument. An empty list would give an empty string, but this
					// branch only runs when at least one calculation failed.
					String badServerString = badServers.toString().replace("[", "").replace(
							"]", "");
					ConsoleUtils.displayMessage(AemStringFetcher.getString(
							"ID_MESSAGE_NO_METER_VALUES", getLocale()), AemStringFetcher
							.getString("INTERVAL_RESOURCE_NO_POLL_DATA_AVAILABLE",
									getLocale(), new Object[] { badServerString }));
				} // Force a save of this 'page'
				// Setting the flag through its value binding, not the field, goes through the
				// managed-bean lookup for this page. This happens on both the success and the
				// failure path.
				FacesContext.getCurrentInstance().getApplication().createValueBinding(
						"#{savingsCalc.showSavingsTable}").setValue(
						FacesContext.getCurrentInstance(), Boolean.TRUE);
			}
			else
			{
				LOGGER.logp(Level.FINER, CLASSNAME, "onCalculate", nav.toString());
			}

		}
		catch (Exception e)
		{
			LOGGER.logp(Level.WARNING, CLASSNAME, "onCalculate", e.getMessage(), e);
		}
	}

	/**
	 * updateNumberOfCapableServer updates the capable servers message.
	 */
	private void updateNumberOfCapableServer(int numberCapableServers)
	{
		setNumberOfCapableServersMessage(AemStringFetcher.getString(
				"SAVINGS_CALC_NUM_CAPABLE_SERVERS", getLocale(), new Object[]
				{ numberCapableServers }));
	}
	/**
	 * updateNumberOfServer updates the servers message.
	 */
	private void updateNumberOfServer(Integer numberServers)
	{
		// The short product name is passed as the first message argument, and the server count as
		// the second.
		setNumberOfServersMessage(AemStringFetcher.getString(
				"SAVINGS_CALC_NUM_SERVERS", getLocale(), new Object[]
				{AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR, numberServers }));
	}

	/**
	 * updateStartTimeMessage updates the message
	 * if the Custom Time Interval is used.
	 */
	private void updateStartTimeMessage()
	{
		Date d = new Date(getStartTimeSeconds() * 1000L);
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL,
				DateFormat.MEDIUM, getLocale());
		String myDate = df.format(d);
		setStartTimeMessage(AemStringFetcher.getString("SAVINGS_CALC_START_MESSAGE",
				getLocale(), new Object[] { myDate }));
	}

	/**
	 * updateTimeList makes the time list according to
	 * past or future.
	 */
	private void updateTimeList(Locale locale)
	{
		// First clean out the list
		timeList.clear();
		// Add the custom
		timeList.add(new SelectItem(new Integer(0), AemStringFetcher.getString(
				"CUSTOM_INTERVAL", locale)));
		// Add either the future or the past: 
		if (past)
		{
			// add past... from 1 hour to 1 yrs
			timeList.add(new SelectItem(new Integer(1), AemStringFetcher.getString(
					"LAST_HOUR", locale)));
			timeList.add(new SelectItem(new Integer(2), AemStringFetcher.getString(
					"LAST_3_HOURS", locale)));
			timeList.add(new SelectItem(new Integer(3), AemStringFetcher.getString(
					"LAST_6_HOURS", locale)));
			timeList.add(new SelectItem(new Integer(4), AemStringFetcher.getString(
					"LAST_12_HOURS", locale)));
			timeList.add(new SelectItem(new Integer(5), AemStringFetcher.getString(
					"LAST_24_HOURS", locale)));
			timeList.add(new SelectItem(new Integer(6), AemStringFetcher.getString(
					"LAST_48_HOURS", locale)));
			timeList.add(new SelectItem(new Integer(7), AemStringFetcher.getString(
					"LAST_WEEK", locale)));
			timeList.add(new SelectItem(new Integer(8), AemStringFetcher.getString(
					"LAST_2_WEEKS", locale)));
			timeList.add(new SelectItem(new Integer(9), AemStringFetcher.getString(
					"LAST_MONTH", locale)));
			timeList.add(new SelectItem(new Integer(10), AemStringFetcher.getString(
					"LAST_6_MONTHS", locale)));
			timeList.add(new SelectItem(new Integer(11), AemStringFetcher.getString(
					"LAST_YEAR", locale)));
		}
		else
		{
			// add future from 1 hour to 1 yr
			timeList.add(new SelectItem(new Integer(101), AemStringFetcher.getString(
					"NEXT_HOUR", locale)));
			timeList.add(new SelectItem(new Integer(102), AemStringFetcher.getString(
					"NEXT_3_HOURS", locale)));
			timeList.add(new SelectItem(new Integer(103), AemStringFetcher.getString(
					"NEXT_6_HOURS", locale)));
			timeList.add(new SelectItem(new Integer(104), AemStringFetcher.getString(
					"NEXT_12_HOURS", locale)));
			timeList.add(new SelectItem(new Integer(105), AemStringFetcher.getString(
					"NEXT_24_HOURS", locale)));
			timeList.add(new SelectItem(new Integer(106), AemStringFetcher.getString(
					"NEXT_48_HOURS", locale)));
			timeList.add(new SelectItem(new Integer(107), AemStringFetcher.getString(
					"NEXT_WEEK", locale)));
			timeList.add(new SelectItem(new Integer(108), AemStringFetcher.getString(
					"NEXT_2_WEEKS", locale)));
			timeList.add(new SelectItem(new Integer(109), AemStringFetcher.getString(
					"NEXT_MONTH", locale)));
			timeList.add(new SelectItem(new Integer(110), AemStringFetcher.getString(
					"NEXT_6_MONTHS", locale)));
			timeList.add(new SelectItem(new Integer(111), AemStringFetcher.getString(
					"NEXT_YEAR", locale)));
		}
	}

	/**
	 * updateUtilMessage updates the message with the current utilization value.
	 */
	private void updateUtilMessage()
	{
		String util = Integer.toString(getUntilizationSpinner());
		setUtilMessage(AemStringFetcher.getString("SAVINGS_CALC_UTIL_MESSAGE",
				getLocale(), new Object[] { util }));
	}
	/**
	 * validateCostProps retrieves and validates cost calc properties.
	 * 
     * @param emr The resource whose root carries the cost properties, or null for a group
	 * 
	 * @return Float The KW price or NULL if price is not set or set to undefined
	 * (ie. a value of -1.0)
	 */
	protected Float validateCostProps(EnergyManagedResource emr, Group group, Locale locale)
	{
		CostCalculatorI ccResource = null;
		if(emr != null){
			EnergyManagedResource rootEmr = emr;
			long rootMoid = emr.getRootMoid();
			// A resource that is not its own root is replaced by its root, read from the database,
			// because the cost properties are stored on the root.
			if(rootMoid != emr.getMoid()){
				// hit the DB
				rootEmr = aemDB.getBaseResource(rootMoid, aemDB.getResourceType(rootMoid), true);
			}
			ccResource = (CostCalculatorI) rootEmr;
		}
		else {
			ccResource = (CostCalculatorI) group; 
		}
		Float priceKWh = null;
		Float coolingRateMultiplier = null;
		String priceCurrencyType = null;

		// Get cost resource property values.
		priceKWh = ccResource.getPriceKWh();
		coolingRateMultiplier = ccResource.getCoolingMultiplier();
		priceCurrencyType = ccResource.getPriceCurrencyType();
		// Verify cost properties are set for the root rc.
		if (priceKWh.floatValue() == -1.0F
				|| coolingRateMultiplier.floatValue() == -1.0F)
		{			
			return null;
		}
		setCoolingRate(coolingRateMultiplier);

		// Get our currency type
		if (priceCurrencyType==null)
			priceCurrencyType = CurrencyUtils.getCurrencyCode(locale);

		setCurrencyType(priceCurrencyType);

		return priceKWh;
	}
}
