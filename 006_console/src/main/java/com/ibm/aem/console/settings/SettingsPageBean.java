/*
 * Backs a console settings page: the constructor copies every stored global setting into fields
 * and then builds the whole page in code. The page has a heading, a three-column table of inputs
 * and a row of buttons. Each input reads and writes this bean's fields through a binding object
 * built with this bean. commit() writes the fields back to the GlobalSettingsAccess object read
 * once at construction, and restoreDefaults() resets only the fields. The power-unit and
 * UPS-notify menus report changes at once through processValueChange, which shows or clears a
 * warning message for that setting.
 */
package com.ibm.aem.console.settings;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess.PowerUnitType;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess.ThermalUnitType;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess.UPSChangeNotify;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.aem.console.util.ConsoleUtils;
import com.ibm.aem.console.util.CurrencyUtils;
import com.ibm.aem.console.util.UPSChangeNotifyValidator;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.faces.utils.UIFacesUtils;
import com.ibm.usmi.console.widgets.converters.UsmiFloatConverter;
import com.ibm.usmi.console.widgets.converters.UsmiIntegerConverter;
import com.ibm.usmi.console.widgets.converters.UsmiNumberConverter;
import com.ibm.usmi.console.widgets.navigator.utils.NavUtil;
import com.ibm.usmi.console.widgets.validators.NumberValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.faces.component.UISelectItems;
import javax.faces.component.html.HtmlCommandButton;
import javax.faces.component.html.HtmlInputText;
import javax.faces.component.html.HtmlOutputLabel;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.component.html.HtmlPanelGrid;
import javax.faces.component.html.HtmlSelectOneMenu;
import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.ValueChangeEvent;
import javax.faces.event.ValueChangeListener;
import javax.faces.model.SelectItem;

/**
 * Implements ValueChangeListener so that the two immediate menus built in getSettingsTable, power
 * units and UPS notify, can register this bean and have processValueChange called when their
 * selection changes.
 */
@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n" + "(C) Copyright Example Corp. 2008, 2011 All Rights Reserved.\n\n" + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with\n" + "Example Corp.\n\n\n")
public class SettingsPageBean implements ValueChangeListener {

	/**
	 * Each default here is repeated in this field's setter, as its null fallback, and in
	 * restoreDefaults; changing a default means changing all three places. initBean overwrites the
	 * value with the stored one straight after the field initializers run.
	 */
	private Float _priceKWh = 0f;

	/**
	 * Same rule as the other defaults: 1.5f also appears in the setter and in restoreDefaults.
	 */
	private Float _coolingRateMultiplier = 1.5f;

	/**
	 * Same rule: 0.707f also appears in the setter and in restoreDefaults.
	 */
	private Float _powerFactor = 0.707f;

	private String _currencyType = GlobalSettingsAccess.DEFAULT_CURRENCY_TYPE;

	/**
	 * Polling interval in minutes, going by the MINUTES text placed beside its input. Default 5 is
	 * repeated in the setter and in restoreDefaults.
	 */
	private Integer _pollingInterval = 5;

	private Boolean _pollingActive = GlobalSettingsAccess.DEFAULT_POLLING_ACTIVE;

	/**
	 * Refresh interval in minutes, going by the MINUTES text beside its input. Default 1 is
	 * repeated in the setter and in restoreDefaults.
	 */
	private Integer _guiRefreshInterval = 1;

	private Float _voltage = 220f;

	/**
	 * Retention in days, going by the DAYS text beside its input. Default 365 is repeated in the
	 * setter and in restoreDefaults.
	 */
	private Integer _retainDataDuration = 365;

	/**
	 * The power unit the user picks, taken from storage; commit writes it back.
	 */
	private PowerUnitType _powerUnits = GlobalSettingsAccess.DEFAULT_POWER_UNITS;

	/**
	 * Integer code of the power unit in effect, read through getPowerUnits() rather than the
	 * storage getter. It is assigned only here and in initBean, so it keeps its construction value
	 * through setPowerUnits, commit and restoreDefaults. The energy price label and the reboot
	 * warnings compare against it.
	 */
	private int _powerUnitsInEffect = GlobalSettingsAccess.DEFAULT_POWER_UNITS.getUnitType();

	private ThermalUnitType _thermalUnits = GlobalSettingsAccess.DEFAULT_THERMAL_UNITS;

	private Boolean _promptUser = GlobalSettingsAccess.DEFAULT_PROMPT_USER;

	public static final float NUM_BTUS_IN_MBTU = 1000000f;

	public static final float NUM_WATTS_IN_KILOWATT = 1000f;

	/**
	 * Indication of whether to notify of events related to UPS battery health or runtime remaining.
	 **/
	private UPSChangeNotify _upsChangeNotifyOption = GlobalSettingsAccess.DEFAULT_UPS_CHANGE_NOTIFY;

	/**
	 * Root of the component tree that initBean builds; getSettingsPanel exposes it to the page.
	 */
	private HtmlPanelGrid _settingsPanel = null;

	/**
	 * Settings store fetched once in initBean. commit writes into this same object, so values flow
	 * from storage to fields to the user and then back here.
	 */
	private GlobalSettingsAccess _globalSettings = null;

	/**
	 * Id of the three-column grid built in getSettingsTable.
	 */
	private static final String SETTINGS_TABLE_ID = "settingsTableID";

	private static final String PRICE_PER_ENERGY_UNIT_TABLE_ID = "priceKwhInputTableID";

	/**
	 * Used both as the menu's component id and by processValueChange and
	 * removeSettingChangeWarning to recognise it. The three uses must stay equal, or the UPS
	 * warning is never shown or cleared.
	 */
	private static final String UPS_CHANGE_NOTIFY_INPUT_ID = "upsChangeNotifyInputID";

	/**
	 * Same rule as the UPS id: the menu id, the processValueChange test and the warning removal
	 * all rely on this one value.
	 */
	private static final String POWER_UNIT_INPUT_ID = "powerUnitsInputID";

	/**
	 * All setup happens in initBean. It reads FacesContext.getCurrentInstance(), which is only set
	 * while a faces request is being processed.
	 */
	public SettingsPageBean() {
		initBean();
	}

	protected void initBean() {
		AemDBServiceI aemDB = AemConsoleActivator.getServices().getAemDBService();
		_globalSettings = aemDB.getGlobalSettings();
		_priceKWh = _globalSettings.getPriceKWh();
		_coolingRateMultiplier = _globalSettings.getCoolingRateMultiplier();
		_powerFactor = _globalSettings.getPowerFactor();
		_currencyType = _globalSettings.getCurrencyType();
		_pollingInterval = _globalSettings.getPollingInterval();
		_pollingActive = _globalSettings.getPollingActive();
		// The refresh interval, power units and thermal units are read with the FromStorage
		// getters. These are the same three rows that getSettingsTable marks with "+".
		_guiRefreshInterval = _globalSettings.getGuiRefreshIntervalFromStorage();
		_voltage = _globalSettings.getVoltage();
		_retainDataDuration = _globalSettings.getRetainDataDuration();
		// Two different reads fill the two power-unit fields. The stored choice fills the editable
		// menu, and getPowerUnits() on the next line fills the in-effect code. For example, a
		// stored BTUHOUR with WATTS in effect shows BTUHOUR in the menu while the price label
		// still says per kWh.
		_powerUnits = _globalSettings.getPowerUnitsFromStorage();
		_powerUnitsInEffect = _globalSettings.getPowerUnits().getUnitType();
		_thermalUnits = _globalSettings.getThermalUnitsFromStorage();
		_promptUser = _globalSettings.getPromptUser();
		_upsChangeNotifyOption = _globalSettings.getUPSChangeNotify();

		// Children render in the order added: heading, then settings table, then buttons.
		_settingsPanel = new HtmlPanelGrid();
		_settingsPanel.setId("settingsPanelID");

		_settingsPanel.getChildren().add(getHeading());
		_settingsPanel.getChildren().add(getSettingsTable());
		_settingsPanel.getChildren().add(getButtons());

		// Add Ajax submit
		UIFacesUtils.addAjaxRefreshSubmit(FacesContext.getCurrentInstance(), _settingsPanel);
	}

	/**
	 * Every string fetched for the page uses this locale, as do the currency list and the UPS
	 * option names.
	 */
	public Locale getLocale() {
		return UIFacesUtils.getLocale(FacesContext.getCurrentInstance());
	}

	/**
	 * Clears both pending change warnings before writing, so a warning from an earlier menu change
	 * does not stay on screen after saving. The setters that ran before one that throws are not
	 * undone here; their values stay set on _globalSettings.
	 */
	public void commit() {
		removeSettingChangeWarnings();
		// Setters run in this order. If one throws AEMException, the later ones are skipped, and
		// an error message is shown for it.
		try {
			// modify settings and tell settings to commit changes
			_globalSettings.setPriceKWh(_priceKWh);
			_globalSettings.setCoolingRateMultiplier(_coolingRateMultiplier);
			_globalSettings.setPowerFactor(_powerFactor);
			_globalSettings.setCurrencyType(_currencyType);
			_globalSettings.setPollingInterval(_pollingInterval);
			_globalSettings.setPollingActive(_pollingActive);
			_globalSettings.setGuiRefreshInterval(_guiRefreshInterval);
			_globalSettings.setVoltage(_voltage);
			_globalSettings.setRetainDataDuration(_retainDataDuration);
			// The stored unit changes here, but _powerUnitsInEffect does not. The price label and
			// the reboot warning go on comparing against the unit read at construction.
			_globalSettings.setPowerUnits(_powerUnits);
			_globalSettings.setThermalUnits(_thermalUnits);
			_globalSettings.setPromptUser(_promptUser);
			_globalSettings.setUPSChangeNotify(_upsChangeNotifyOption);
		} catch (AEMException e) {
			// Only AEMException is caught; its localized text becomes a page message, and commit
			// returns normally.
			ConsoleUtils.displayMessage(e.getLocalizedMessage());
		}
	}

	public Float getPriceKWh() {
		return _priceKWh;
	}

	/**
	 * After any call the field is non-null. The float result of the ternary is boxed back into a
	 * Float.
	 */
	public void setPriceKWh(Float priceKWh) {
		// force the value to be set to zero, if a null value is passed
		_priceKWh = (priceKWh != null) ? priceKWh.floatValue() : 0f;
	}

	public Float getCoolingRateMultiplier() {
		return _coolingRateMultiplier;
	}

	public void setCoolingRateMultiplier(Float coolingRateMultiplier) {
		// if null is passed in, force it to the default of 1.5f
		_coolingRateMultiplier = (coolingRateMultiplier != null) ? coolingRateMultiplier.floatValue() : 1.5f;
	}

	public Float getPowerFactor() {
		return _powerFactor;
	}

	public void setPowerFactor(Float powerFactor) {
		// if null is passed in, force it to the default of .707f
		_powerFactor = (powerFactor != null) ? powerFactor.floatValue() : 0.707f;
	}

	public String getCurrencyType() {
		return _currencyType;
	}

	public void setCurrencyType(String currencyType) {
		// if null is passed in, force it to the default
		_currencyType = (currencyType != null) ? currencyType : GlobalSettingsAccess.DEFAULT_CURRENCY_TYPE;
	}

	public Integer getPollingInterval() {
		return _pollingInterval;
	}

	/**
	 * An Integer input is unboxed and reboxed, so the field holds a non-null value after every
	 * call.
	 */
	public void setPollingInterval(Integer pollingInterval) {
		// if null is passed in, set it to the default of 5
		_pollingInterval = (pollingInterval != null) ? pollingInterval.intValue() : 5;
	}

	public Boolean getPollingActive() {
		return _pollingActive;
	}

	public void setPollingActive(Boolean pollingActive) {
		// if null is passed in, set it to the default
		_pollingActive = (pollingActive != null) ? pollingActive : GlobalSettingsAccess.DEFAULT_POLLING_ACTIVE;
	}

	public Integer getGuiRefreshInterval() {
		return _guiRefreshInterval;
	}

	public void setGuiRefreshInterval(Integer guiRefreshInterval) {
		// if null is passed in, set it to the default
		_guiRefreshInterval = (guiRefreshInterval != null) ? guiRefreshInterval.intValue() : 1;
	}

	public Float getVoltage() {
		return _voltage;
	}

	public void setVoltage(Float voltage) {
		// if null is passed in, set it to the default
		_voltage = (voltage != null) ? voltage.floatValue() : 220f;
	}

	public Integer getRetainDataDuration() {
		return _retainDataDuration;
	}

	public void setRetainDataDuration(Integer retainDataDuration) {
		// if null is passed in, set it to the default of 365
		_retainDataDuration = (retainDataDuration != null) ? retainDataDuration.intValue() : 365;
	}

	public PowerUnitType getPowerUnits() {
		return _powerUnits;
	}

	// returns the power units currently in effect, as opposed to the stored setting
	public int getPowerUnitsInEffect() {
		return _powerUnitsInEffect;
	}

	/**
	 * Changes only the pending choice. _powerUnitsInEffect is untouched, so processValueChange and
	 * the price label keep using the construction-time unit.
	 */
	public void setPowerUnits(PowerUnitType powerUnits) {
		// if null is passed in, set it to the default
		_powerUnits = (powerUnits != null) ? powerUnits : GlobalSettingsAccess.DEFAULT_POWER_UNITS;
	}

	public ThermalUnitType getThermalUnits() {
		return _thermalUnits;
	}

	public void setThermalUnits(ThermalUnitType thermalUnits) {
		// if null is passed in, set it to the default
		_thermalUnits = (thermalUnits != null) ? thermalUnits : GlobalSettingsAccess.DEFAULT_THERMAL_UNITS;
	}

	public Boolean getPromptUser() {
		return _promptUser;
	}

	public void setPromptUser(Boolean promptUser) {
		// if null is passed in, set it to the default
		_promptUser = (promptUser != null) ? promptUser : GlobalSettingsAccess.DEFAULT_PROMPT_USER;
	}

	public UPSChangeNotify getUPSChangeNotify() {
		return _upsChangeNotifyOption;
	}

	public void setUPSChangeNotify(UPSChangeNotify notifyOption) {
		// if null is passed in, set it to the default
		_upsChangeNotifyOption = (notifyOption != null) ? notifyOption : GlobalSettingsAccess.DEFAULT_UPS_CHANGE_NOTIFY;
	}

	public HtmlPanelGrid getSettingsPanel() {
		return _settingsPanel;
	}

	/**
	 * Replacing the panel drops the tree built in initBean, along with every binding, validator
	 * and listener attached to it.
	 */
	public void setSettingsPanel(HtmlPanelGrid settingsPanel) {
		_settingsPanel = settingsPanel;
	}

	// method to return the header
	private HtmlPanelGrid getHeading() {
		// A one-column grid holding three rows in order: the bold title, the help text and an
		// empty spacer.
		HtmlPanelGrid heading = new HtmlPanelGrid();
		heading.setId("headingID");
		heading.setColumns(1);
		heading.setCellpadding("3");
		heading.setCellspacing("0");
		heading.setBorder(0);

		HtmlOutputText headingText = new HtmlOutputText();
		headingText.setValue(AemStringFetcher.getString("AEM_SETTINGS", getLocale(), AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR));
		headingText.setStyle("font-weight: bold");

		HtmlOutputText helpText = new HtmlOutputText();
		helpText.setValue(AemStringFetcher.getString("AEM_SETTINGS_REQUIRE_RESTART", getLocale(), AemStringFetcher.BrandingServiceStringType.DIR_SHORT_NAME_STR));

		HtmlOutputText space = new HtmlOutputText();
		space.setValue("");

		heading.getChildren().add(headingText);
		heading.getChildren().add(helpText);
		heading.getChildren().add(space);

		return heading;
	}

	// method to return 3 column table with the fields
	private HtmlPanelGrid getSettingsTable() {
		// Fills a three-column grid row by row. Each setting adds exactly three children: a marker
		// cell, which is "" or "+", then its label, then an inner two-column grid holding the
		// input and any unit text. Adding or dropping one child without its partners shifts every
		// later cell into the wrong column. The 13 settings give 13 rows.
		HtmlPanelGrid settingsTable = new HtmlPanelGrid();
		Locale locale = getLocale();

		// set info about table
		settingsTable.setId(SETTINGS_TABLE_ID);
		settingsTable.setColumns(3);
		settingsTable.setCellpadding("2");
		settingsTable.setCellspacing("0");
		settingsTable.setBorder(0);

		// begin assembling the three columns of the table beginning with the
		// label

		// polling interval
		String labelName = AemStringFetcher.getString("DEFAULT_POLLING_INTERVAL_LABEL", locale);
		HtmlOutputLabel pollingLabel = new HtmlOutputLabel();
		pollingLabel.setId("pollingLabelID");
		pollingLabel.setStyleClass("outputLabel");
		pollingLabel.setValue(labelName);

		HtmlOutputText space = new HtmlOutputText();
		space.setValue("");

		settingsTable.getChildren().add(space);
		settingsTable.getChildren().add(pollingLabel);
		// The label points at the input by id, so this string must equal the id given to
		// pollingInput below.
		pollingLabel.setFor("pollingInputID");

		// now the value text box
		HtmlPanelGrid pollingInputTable = new HtmlPanelGrid();
		pollingInputTable.setId("pollingInputTableID");
		pollingInputTable.setColumns(2);
		pollingInputTable.setCellpadding("0");
		pollingInputTable.setCellspacing("3");
		pollingInputTable.setBorder(0);

		HtmlInputText pollingInput = new HtmlInputText();
		pollingInput.setId("pollingInputID");
		pollingInput.setValueBinding("value", new PollingIntervalValueBinding(this));
		pollingInput.setSize(15);
		pollingInput.setConverter(new UsmiIntegerConverter(NavUtil.getLabelMinusColon(NavUtil.getLabelMinusColon(labelName))));
		// Only values between 1 and 60 are accepted, checked after the integer converter has
		// parsed the text.
		pollingInput.addValidator(new NumberValidator(1.0, 60.0, labelName));
		pollingInputTable.getChildren().add(pollingInput);

		HtmlOutputText pollingMinutes = new HtmlOutputText();
		pollingMinutes.setValue(AemStringFetcher.getString("MINUTES", locale));
		pollingInputTable.getChildren().add(pollingMinutes);

		settingsTable.getChildren().add(pollingInputTable);

		// polling active
		HtmlOutputLabel pollingActiveLabel = new HtmlOutputLabel();
		pollingActiveLabel.setId("pollingActiveID");
		pollingActiveLabel.setStyleClass("outputLabel");
		pollingActiveLabel.setValue(AemStringFetcher.getString("DEFAULT_POLLING_ACTIVE_LABEL", locale));

		space = new HtmlOutputText();
		space.setValue("");

		settingsTable.getChildren().add(space);
		settingsTable.getChildren().add(pollingActiveLabel);
		pollingActiveLabel.setFor("pollingActiveInputID");

		// now the input type select menu
		HtmlPanelGrid pollingActiveInputTable = new HtmlPanelGrid();
		pollingActiveInputTable.setId("pollingActiveInputTableID");
		pollingActiveInputTable.setColumns(2);
		pollingActiveInputTable.setCellpadding("0");
		pollingActiveInputTable.setCellspacing("3");
		pollingActiveInputTable.setBorder(0);

		HtmlSelectOneMenu pollingActiveInput = new HtmlSelectOneMenu();
		pollingActiveInput.setId("pollingActiveInputID");
		pollingActiveInput.setStyle("selectOneListbox");
		pollingActiveInput.setValueBinding("value", new PollingActiveValueBinding(this));

		// now create the boolean selection UISelectItem
		UISelectItems pollingActiveTypes = new UISelectItems();
		pollingActiveTypes.setId("pollingActiveTypesID");

		// create the slect item list
		List<SelectItem> pollingActiveList = new ArrayList<SelectItem>();
		// The items carry Boolean.TRUE and Boolean.FALSE, so the selection matches the Boolean
		// field, and null never appears as an option.
		pollingActiveList.add(new SelectItem(Boolean.TRUE, AemStringFetcher.getString("TRUE", locale)));
		pollingActiveList.add(new SelectItem(Boolean.FALSE, AemStringFetcher.getString("FALSE", locale)));
		pollingActiveTypes.setValue(pollingActiveList);

		pollingActiveInput.getChildren().add(pollingActiveTypes);
		pollingActiveInputTable.getChildren().add(pollingActiveInput);

		settingsTable.getChildren().add(pollingActiveInputTable);

		// GUI refresh interval
		labelName = AemStringFetcher.getString("DEFAULT_DATA_REFRESH_INTERVAL_LABEL", locale);
		HtmlOutputLabel guiRefreshLabel = new HtmlOutputLabel();
		guiRefreshLabel.setId("guiRefreshLabelID");
		guiRefreshLabel.setStyleClass("outputLabel");
		guiRefreshLabel.setValue(labelName);

		HtmlOutputText requiresRestart = new HtmlOutputText();
		requiresRestart.setValue("+");

		// "+" marks a setting whose stored value initBean reads with a FromStorage getter. The
		// power-unit and temperature-unit rows use the same marker.
		settingsTable.getChildren().add(requiresRestart);
		settingsTable.getChildren().add(guiRefreshLabel);
		guiRefreshLabel.setFor("guiRefreshInputID");

		// now the value text box
		HtmlPanelGrid guiRefreshInputTable = new HtmlPanelGrid();
		guiRefreshInputTable.setId("guiRefreshInputTableID");
		guiRefreshInputTable.setColumns(2);
		guiRefreshInputTable.setCellpadding("0");
		guiRefreshInputTable.setCellspacing("3");
		guiRefreshInputTable.setBorder(0);

		HtmlInputText guiRefreshInput = new HtmlInputText();
		guiRefreshInput.setId("guiRefreshInputID");
		guiRefreshInput.setValueBinding("value", new GuiRefreshIntervalValueBinding(this));
		guiRefreshInput.setSize(15);
		guiRefreshInput.setConverter(new UsmiIntegerConverter(NavUtil.getLabelMinusColon(labelName)));
		// Only values between 1 and 5 are accepted.
		guiRefreshInput.addValidator(new NumberValidator(1.0, 5.0, labelName));
		guiRefreshInputTable.getChildren().add(guiRefreshInput);

		HtmlOutputText refreshMinutes = new HtmlOutputText();
		refreshMinutes.setValue(AemStringFetcher.getString("MINUTES", locale));
		guiRefreshInputTable.getChildren().add(refreshMinutes);

		settingsTable.getChildren().add(guiRefreshInputTable);

		// price per energy unit
		labelName = AemStringFetcher.getString("DEFAULT_PRICE_KWH_LABEL", locale);
		HtmlOutputLabel priceKwhLabel = new HtmlOutputLabel();
		priceKwhLabel.setId("priceKwhLabelID");
		priceKwhLabel.setStyleClass("outputLabel");
		priceKwhLabel.setValue(labelName);

		space = new HtmlOutputText();
		space.setValue("");
		settingsTable.getChildren().add(space);
		settingsTable.getChildren().add(priceKwhLabel);
		priceKwhLabel.setFor("priceKwhInputID");

		// now the value text box
		HtmlPanelGrid priceKwhInputTable = new HtmlPanelGrid();
		priceKwhInputTable.setId(PRICE_PER_ENERGY_UNIT_TABLE_ID);
		priceKwhInputTable.setColumns(2);
		priceKwhInputTable.setCellpadding("0");
		priceKwhInputTable.setCellspacing("3");
		priceKwhInputTable.setBorder(0);

		HtmlInputText priceKwhInput = new HtmlInputText();
		priceKwhInput.setId("priceKwhInputID");
		priceKwhInput.setValueBinding("value", new PriceKWhValueBinding(this));
		priceKwhInput.setSize(15);
		// allows for converting locale based number strings
		UsmiNumberConverter numCvtr = new UsmiNumberConverter(NavUtil.getLabelMinusColon(labelName));
		// Grouping lets the locale's thousands separator appear in the input, and non-integer
		// input is allowed. In an English locale, for example, "1,000.25" parses as 1000.25.
		numCvtr.setGroupingUsed(true);
		numCvtr.setIntegerOnly(false);
		priceKwhInput.setConverter(numCvtr);
		// Bounds are 0 and 9.99999999E08.
		priceKwhInput.addValidator(new NumberValidator(0.0, 9.99999999E08, 2, labelName));

		priceKwhInputTable.getChildren().add(priceKwhInput);

		HtmlOutputText energyPriceUnits = new HtmlOutputText();
		// Chooses the unit text from the in-effect power unit, not the menu choice. The per-kWh
		// text appears when WATTS is in effect and the per-MBTU text otherwise. Switching the menu
		// to BTUHOUR leaves this text unchanged, because the table is built once in initBean.
		String energyUnitString = (getPowerUnitsInEffect() == PowerUnitType.WATTS.getUnitType()) ? AemStringFetcher.getString("PRICE_PER_UNIT_UNITS_KWH", locale) : AemStringFetcher.getString("PRICE_PER_UNIT_UNITS_MBTU", locale);
		energyPriceUnits.setValue(energyUnitString);
		priceKwhInputTable.getChildren().add(energyPriceUnits);

		settingsTable.getChildren().add(priceKwhInputTable);

		// currency type
		labelName = AemStringFetcher.getString("DEFAULT_CURRENCY_TYPE_LABEL", locale);
		HtmlOutputLabel currencyTypeLabel = new HtmlOutputLabel();
		currencyTypeLabel.setId("currencyLabelID");
		currencyTypeLabel.setStyleClass("outputLabel");
		currencyTypeLabel.setValue(labelName);

		space = new HtmlOutputText();
		space.setValue("");
		settingsTable.getChildren().add(space);
		settingsTable.getChildren().add(currencyTypeLabel);
		currencyTypeLabel.setFor("currencyInputID");

		// now the currency selection menu
		HtmlPanelGrid currencyTypeInputTable = new HtmlPanelGrid();
		currencyTypeInputTable.setId("currencyTypeInputTableID");
		currencyTypeInputTable.setColumns(2);
		currencyTypeInputTable.setCellpadding("0");
		currencyTypeInputTable.setCellspacing("3");
		currencyTypeInputTable.setBorder(0);

		HtmlSelectOneMenu currencyTypeInput = new HtmlSelectOneMenu();
		currencyTypeInput.setId("currencyInputID");
		currencyTypeInput.setStyle("selectOneListbox");
		currencyTypeInput.setDir("ltr");
		currencyTypeInput.setValueBinding("value", new CurrencyTypeValueBinding(this));

		// now create the currency types UISelectItem
		UISelectItems currencyTypes = new UISelectItems();
		currencyTypes.setId("currencyValues");

		// currency choices for the current locale
		List<SelectItem> currencyTypesValues = CurrencyUtils.getCurrencyTypes(locale);
		currencyTypes.setValue(currencyTypesValues);

		currencyTypeInput.getChildren().add(currencyTypes);
		currencyTypeInputTable.getChildren().add(currencyTypeInput);

		settingsTable.getChildren().add(currencyTypeInputTable);

		// cooling rate multiplier
		labelName = AemStringFetcher.getString("DEFAULT_COOLING_RATE_MULTIPLIER_LABEL", locale);
		HtmlOutputLabel coolingRateLabel = new HtmlOutputLabel();
		coolingRateLabel.setId("coolingRateLabelID");
		coolingRateLabel.setStyleClass("outputLabel");
		coolingRateLabel.setValue(labelName);

		space = new HtmlOutputText();
		space.setValue("");
		settingsTable.getChildren().add(space);
		settingsTable.getChildren().add(coolingRateLabel);
		coolingRateLabel.setFor("coolingRateInputID");

		// now the value text box
		HtmlPanelGrid coolingRateInputTable = new HtmlPanelGrid();
		coolingRateInputTable.setId("coolingRateInputTableID");
		coolingRateInputTable.setColumns(2);
		coolingRateInputTable.setCellpadding("0");
		coolingRateInputTable.setCellspacing("3");
		coolingRateInputTable.setBorder(0);

		HtmlInputText coolingRateInput = new HtmlInputText();
		coolingRateInput.setId("coolingRateInputID");
		coolingRateInput.setValueBinding("value", new CoolingRateMultiplierValueBinding(this));
		coolingRateInput.setSize(15);
		// allows for converting locale based number strings
		numCvtr = new UsmiNumberConverter(NavUtil.getLabelMinusColon(labelName));
		numCvtr.setGroupingUsed(true);
		numCvtr.setIntegerOnly(false);
		coolingRateInput.setConverter(numCvtr);
		// Bounds are 0 and 999999.
		coolingRateInput.addValidator(new NumberValidator(0.0, 999999.0, 2, labelName));
		coolingRateInputTable.getChildren().add(coolingRateInput);

		settingsTable.getChildren().add(coolingRateInputTable);

		// temperature units
		labelName = AemStringFetcher.getString("TEMPERATURE_UNITS_LABEL", locale);
		HtmlOutputLabel tempUnitsLabel = new HtmlOutputLabel();
		tempUnitsLabel.setId("tempUnitsLabelID");
		tempUnitsLabel.setStyleClass("outputLabel");
		tempUnitsLabel.setValue(labelName);

		requiresRestart = new HtmlOutputText();
		requiresRestart.setValue("+");

		settingsTable.getChildren().add(requiresRestart);
		settingsTable.getChildren().add(tempUnitsLabel);
		tempUnitsLabel.setFor("tempUnitsInputID");

		// now the input type select menu
		HtmlPanelGrid tempUnitsInputTable = new HtmlPanelGrid();
		tempUnitsInputTable.setId("tempUnitsInputTableID");
		tempUnitsInputTable.setColumns(2);
		tempUnitsInputTable.setCellpadding("0");
		tempUnitsInputTable.setCellspacing("3");
		tempUnitsInputTable.setBorder(0);

		HtmlSelectOneMenu tempUnitsInput = new HtmlSelectOneMenu();
		tempUnitsInput.setId("tempUnitsInputID");
		tempUnitsInput.setStyle("selectOneListbox");
		tempUnitsInput.setValueBinding("value", new ThermalUnitsValueBinding(this));

		// now create the units selection UISelectItem
		UISelectItems tempUnitsTypes = new UISelectItems();
		tempUnitsTypes.setId("tempUnitsValuesID");

		// create the select item list
		List<SelectItem> tempUnits = new ArrayList<SelectItem>();
		// The item values are getUnitType() codes rather than ThermalUnitType constants, while the
		// field holds the enum. ThermalUnitsValueBinding sits between the two.
		SelectItem tempUnit = new SelectItem(ThermalUnitType.CELSIUS.getUnitType(), AemStringFetcher.getString("CELSIUS", locale));
		tempUnits.add(tempUnit);
		tempUnit = new SelectItem(ThermalUnitType.FAHRENHEIT.getUnitType(), AemStringFetcher.getString("FAHRENHEIT", locale));
		tempUnits.add(tempUnit);
		tempUnitsTypes.setValue(tempUnits);

		tempUnitsInput.getChildren().add(tempUnitsTypes);
		tempUnitsInputTable.getChildren().add(tempUnitsInput);

		settingsTable.getChildren().add(tempUnitsInputTable);

		// power units
		HtmlOutputLabel powerUnitsLabel = new HtmlOutputLabel();
		powerUnitsLabel.setId("powerUnitsLabelID");
		powerUnitsLabel.setStyleClass("outputLabel");
		powerUnitsLabel.setValue(AemStringFetcher.getString("POWER_UNITS_LABEL", locale));

		requiresRestart = new HtmlOutputText();
		requiresRestart.setValue("+");
		settingsTable.getChildren().add(requiresRestart);
		settingsTable.getChildren().add(powerUnitsLabel);
		// Label and menu share the POWER_UNIT_INPUT_ID constant, so they cannot drift apart.
		powerUnitsLabel.setFor(POWER_UNIT_INPUT_ID);

		// now the input type select menu
		HtmlPanelGrid powerUnitsInputTable = new HtmlPanelGrid();
		powerUnitsInputTable.setId("powerUnitsInputTableID");
		powerUnitsInputTable.setColumns(2);
		powerUnitsInputTable.setCellpadding("0");
		powerUnitsInputTable.setCellspacing("3");
		powerUnitsInputTable.setBorder(0);

		HtmlSelectOneMenu powerUnitsInput = new HtmlSelectOneMenu();
		powerUnitsInput.setId(POWER_UNIT_INPUT_ID);
		powerUnitsInput.setStyle("selectOneListbox");
		powerUnitsInput.setValueBinding("value", new PowerUnitsValueBinding(this));
		// With immediate set, JSF fires the value-change event while it applies request values,
		// before the other inputs are validated. processValueChange can therefore react to a new
		// unit even when another field holds invalid text. The onchange ajax behaviour ties the
		// change to the settings table.
		powerUnitsInput.setImmediate(true);
		powerUnitsInput.addValueChangeListener(this);
		UIFacesUtils.addAjaxBehavior(FacesContext.getCurrentInstance(), powerUnitsInputTable, powerUnitsInput, settingsTable, "onchange", null, true);

		// now create the units selection UISelectItem
		UISelectItems powerUnitsTypes = new UISelectItems();
		powerUnitsTypes.setId("powerUnitsValuesID");

		// create the select item list
		List<SelectItem> powerUnits = new ArrayList<SelectItem>();
		// The menu submits these int codes. processValueChange casts the new value to Integer and
		// compares it with _powerUnitsInEffect, so the codes must stay integers.
		SelectItem powerUnit = new SelectItem(PowerUnitType.WATTS.getUnitType(), AemStringFetcher.getString("WATTS", locale));
		powerUnits.add(powerUnit);
		powerUnit = new SelectItem(PowerUnitType.BTUHOUR.getUnitType(), AemStringFetcher.getString("BTU_HOUR", locale));
		powerUnits.add(powerUnit);

		powerUnitsTypes.setValue(powerUnits);

		powerUnitsInput.getChildren().add(powerUnitsTypes);
		powerUnitsInputTable.getChildren().add(powerUnitsInput);

		settingsTable.getChildren().add(powerUnitsInputTable);

		// data retention
		labelName = AemStringFetcher.getString("RETAIN_DATA_LABEL", locale);
		HtmlOutputLabel retainDataLabel = new HtmlOutputLabel();
		retainDataLabel.setId("retainDataLabelID");
		retainDataLabel.setStyleClass("outputLabel");
		retainDataLabel.setValue(labelName);

		space = new HtmlOutputText();
		space.setValue("");
		settingsTable.getChildren().add(space);
		settingsTable.getChildren().add(retainDataLabel);
		retainDataLabel.setFor("retainDataInputID");

		HtmlPanelGrid retainDataInputTable = new HtmlPanelGrid();
		retainDataInputTable.setId("retainDataInputTableID");
		retainDataInputTable.setColumns(2);
		retainDataInputTable.setCellpadding("0");
		retainDataInputTable.setCellspacing("3");
		retainDataInputTable.setBorder(0);

		HtmlInputText retainDataInput = new HtmlInputText();
		retainDataInput.setId("retainDataInputID");
		retainDataInput.setValueBinding("value", new RetainDataDurationValueBinding(this));
		retainDataInput.setSize(15);
		retainDataInput.setConverter(new UsmiIntegerConverter(NavUtil.getLabelMinusColon(labelName)));
		// Retention must lie between 7 and 3650 days.
		retainDataInput.addValidator(new NumberValidator(7.0, 3650.0, labelName));
		retainDataInputTable.getChildren().add(retainDataInput);

		HtmlOutputText days = new HtmlOutputText();
		days.setValue(AemStringFetcher.getString("DAYS", locale));
		retainDataInputTable.getChildren().add(days);

		settingsTable.getChildren().add(retainDataInputTable);

		// voltage
		labelName = AemStringFetcher.getString("VOLTAGE_LABEL", locale);
		HtmlOutputLabel voltageLabel = new HtmlOutputLabel();
		voltageLabel.setId("voltageLabelID");
		voltageLabel.setStyleClass("outputLabel");
		voltageLabel.setValue(labelName);

		space = new HtmlOutputText();
		space.setValue("");
		settingsTable.getChildren().add(space);
		settingsTable.getChildren().add(voltageLabel);
		voltageLabel.setFor("voltageInputID");

		// now the value text box
		HtmlPanelGrid voltageInputTable = new HtmlPanelGrid();
		voltageInputTable.setId("voltageInputTableID");
		voltageInputTable.setColumns(2);
		voltageInputTable.setCellpadding("0");
		voltageInputTable.setCellspacing("3");
		voltageInputTable.setBorder(0);

		HtmlInputText voltageInput = new HtmlInputText();
		voltageInput.setId("voltageInputID");
		voltageInput.setValueBinding("value", new VoltageValueBinding(this));
		voltageInput.setSize(15);
		// allows for converting locale based number strings
		numCvtr = new UsmiNumberConverter(NavUtil.getLabelMinusColon(labelName));
		numCvtr.setGroupingUsed(true);
		numCvtr.setIntegerOnly(false);
		voltageInput.setConverter(numCvtr);
		// A locale-aware number converter with grouping, as for price. Bounds are 1 and 999999.
		voltageInput.addValidator(new NumberValidator(1.0, 999999.0, labelName));
		voltageInputTable.getChildren().add(voltageInput);

		HtmlOutputText volts = new HtmlOutputText();
		volts.setValue(AemStringFetcher.getString("VOLTS", locale));
		voltageInputTable.getChildren().add(volts);

		settingsTable.getChildren().add(voltageInputTable);

		// power factor
		labelName = AemStringFetcher.getString("POWER_FACTOR_LABEL", locale);
		HtmlOutputLabel powerFactorLabel = new HtmlOutputLabel();
		powerFactorLabel.setId("powerFactorLabelID");
		powerFactorLabel.setStyleClass("outputLabel");
		powerFactorLabel.setValue(labelName);

		space = new HtmlOutputText();
		space.setValue("");
		settingsTable.getChildren().add(space);
		settingsTable.getChildren().add(powerFactorLabel);
		powerFactorLabel.setFor("powerFactorInputID");

		// now the value text box
		HtmlPanelGrid powerFactorInputTable = new HtmlPanelGrid();
		powerFactorInputTable.setId("powerFactorInputTableID");
		powerFactorInputTable.setColumns(2);
		powerFactorInputTable.setCellpadding("0");
		powerFactorInputTable.setCellspacing("3");
		powerFactorInputTable.setBorder(0);

		HtmlInputText powerFactorInput = new HtmlInputText();
		powerFactorInput.setId("powerFactorInputID");
		powerFactorInput.setValueBinding("value", new PowerFactorValueBinding(this));
		powerFactorInput.setSize(15);
		// Unlike price and voltage, power factor uses the float converter, so its text is parsed
		// without the grouping setting used there. Bounds are 0 and 1.
		powerFactorInput.setConverter(new UsmiFloatConverter(NavUtil.getLabelMinusColon(labelName)));
		powerFactorInput.addValidator(new NumberValidator(0.0, 1.0, labelName));
		powerFactorInputTable.getChildren().add(powerFactorInput);

		settingsTable.getChildren().add(powerFactorInputTable);

		// prompt user confirmation
		HtmlOutputLabel promptUserLabel = new HtmlOutputLabel();
		promptUserLabel.setId("promptUserID");
		promptUserLabel.setStyleClass("outputLabel");
		promptUserLabel.setValue(AemStringFetcher.getString("DEFAULT_CONFIRMATION_PROMPT_LABEL", locale));

		space = new HtmlOutputText();
		space.setValue("");
		settingsTable.getChildren().add(space);
		settingsTable.getChildren().add(promptUserLabel);
		promptUserLabel.setFor("promptUserInputID");

		// now the input type select menu
		HtmlPanelGrid promptUserInputTable = new HtmlPanelGrid();
		promptUserInputTable.setId("promptUserInputTableID");
		promptUserInputTable.setColumns(2);
		promptUserInputTable.setCellpadding("0");
		promptUserInputTable.setCellspacing("3");
		promptUserInputTable.setBorder(0);

		HtmlSelectOneMenu promptUserInput = new HtmlSelectOneMenu();
		promptUserInput.setId("promptUserInputID");
		promptUserInput.setStyle("selectOneListbox");
		promptUserInput.setValueBinding("value", new PromptUserValueBinding(this));

		// now create the boolean selection UISelectItem
		UISelectItems promptUserTypes = new UISelectItems();
		promptUserTypes.setId("promptUserTypesID");

		// create the select item list
		List<SelectItem> promptUserList = new ArrayList<SelectItem>();
		promptUserList.add(new SelectItem(Boolean.TRUE, AemStringFetcher.getString("TRUE", locale)));
		promptUserList.add(new SelectItem(Boolean.FALSE, AemStringFetcher.getString("FALSE", locale)));
		promptUserTypes.setValue(promptUserList);

		promptUserInput.getChildren().add(promptUserTypes);
		promptUserInputTable.getChildren().add(promptUserInput);

		settingsTable.getChildren().add(promptUserInputTable);

		// Indication of whether to notify of events related to UPS battery health or runtime remaining.
		HtmlOutputLabel upsChangeNotifyLabel = new HtmlOutputLabel();
		upsChangeNotifyLabel.setId("upsChangeNotifyLabelID");
		upsChangeNotifyLabel.setStyleClass("outputLabel");
		upsChangeNotifyLabel.setValue(AemStringFetcher.getString("UPS_CHANGE_NOTIFY_OPTION_LABEL", locale));

		space = new HtmlOutputText();
		space.setValue("");
		settingsTable.getChildren().add(space);
		settingsTable.getChildren().add(upsChangeNotifyLabel);
		upsChangeNotifyLabel.setFor(UPS_CHANGE_NOTIFY_INPUT_ID);

		// now the input type select menu
		HtmlPanelGrid upsChangeNotifyInputTable = new HtmlPanelGrid();
		upsChangeNotifyInputTable.setId("upsChangeNotifyTableID");
		upsChangeNotifyInputTable.setColumns(2);
		upsChangeNotifyInputTable.setCellpadding("0");
		upsChangeNotifyInputTable.setCellspacing("3");
		upsChangeNotifyInputTable.setBorder(0);

		HtmlSelectOneMenu upsChangeNotifyInput = new HtmlSelectOneMenu();
		upsChangeNotifyInput.setId(UPS_CHANGE_NOTIFY_INPUT_ID);
		upsChangeNotifyInput.setStyle("selectOneListbox");
		upsChangeNotifyInput.setValueBinding("value", new UPSChangeNotifyValueBinding(this));
		// UPSChangeNotifyValidator adds a check on the choice, and immediate makes it and the
		// change listener run early, as for the power-unit menu.
		upsChangeNotifyInput.addValidator(new UPSChangeNotifyValidator());
		upsChangeNotifyInput.setImmediate(true);
		upsChangeNotifyInput.addValueChangeListener(this);
		UIFacesUtils.addAjaxBehavior(FacesContext.getCurrentInstance(), upsChangeNotifyInputTable, upsChangeNotifyInput, settingsTable, "onchange", null, true);

		// now create the upsChangeNotify selection UISelectItem
		UISelectItems upsChangeNotifyOptions = new UISelectItems();
		upsChangeNotifyOptions.setId("upsChangeNotifyOptionsID");

		// create the select item list
		List<SelectItem> upsChangeNotifyOptionsList = new ArrayList<SelectItem>();
		// The items carry getOption() codes. processValueChange casts the new value to Integer and
		// maps it back with UPSChangeNotify.convert.
		upsChangeNotifyOptionsList.add(new SelectItem(UPSChangeNotify.NO_NOTIFICATION.getOption(), UPSChangeNotify.NO_NOTIFICATION.getDisplayName(locale)));
		upsChangeNotifyOptionsList.add(new SelectItem(UPSChangeNotify.NOTIFY_WITH_REDUNDANCY.getOption(), UPSChangeNotify.NOTIFY_WITH_REDUNDANCY.getDisplayName(locale)));
		upsChangeNotifyOptionsList.add(new SelectItem(UPSChangeNotify.NOTIFY_WITHOUT_REDUNDANCY.getOption(), UPSChangeNotify.NOTIFY_WITHOUT_REDUNDANCY.getDisplayName(locale)));
		upsChangeNotifyOptions.setValue(upsChangeNotifyOptionsList);

		upsChangeNotifyInput.getChildren().add(upsChangeNotifyOptions);
		upsChangeNotifyInputTable.getChildren().add(upsChangeNotifyInput);

		settingsTable.getChildren().add(upsChangeNotifyInputTable);
		return settingsTable;
	}

	// method to return the buttons
	private HtmlPanelGrid getButtons() {
		// One four-column row holding OK, Apply, Restore Defaults and Cancel in that order.
		HtmlPanelGrid buttons = new HtmlPanelGrid();

		buttons.setId("aemSet_editButtons");
		buttons.setColumns(4);
		buttons.setCellpadding("2");
		buttons.setCellspacing("0");
		buttons.setBorder(0);

		HtmlCommandButton okButton = new HtmlCommandButton();
		okButton.setId("aemSet_editOKButton");
		okButton.setType("submit");
		okButton.setValue(AemStringFetcher.getString("OK", getLocale()));
		// All four buttons get an EditSettingsMethodBinding on this bean, so their ids are the
		// only thing set here that tells them apart.
		okButton.setActionListener(new EditSettingsMethodBinding(this));
		okButton.setStyleClass("buttonRegular");

		HtmlCommandButton applyButton = new HtmlCommandButton();
		applyButton.setId("aemSet_editApplyButton");
		applyButton.setType("submit");
		applyButton.setValue(AemStringFetcher.getString("POLICY_APPLY_BUTTON_NAME", getLocale()));
		applyButton.setActionListener(new EditSettingsMethodBinding(this));
		applyButton.setStyleClass("buttonRegular");

		HtmlCommandButton restoredefaultsButton = new HtmlCommandButton();
		restoredefaultsButton.setId("aemSet_editRestoreDefaultsButton");
		restoredefaultsButton.setType("submit");
		restoredefaultsButton.setValue(AemStringFetcher.getString("RESTORE_DEFAULTS_BUTTON_NAME", getLocale()));
		restoredefaultsButton.setActionListener(new EditSettingsMethodBinding(this));
		restoredefaultsButton.setStyleClass("buttonRegular");

		HtmlCommandButton cancelButton = new HtmlCommandButton();
		cancelButton.setType("submit");
		cancelButton.setId("aemSet_editCancelButton");
		cancelButton.setValue(AemStringFetcher.getString("CANCEL", getLocale()));
		cancelButton.setActionListener(new EditSettingsMethodBinding(this));
		// Immediate lets Cancel's action run during the apply-request-values phase, skipping
		// validation and model updates. Cancel therefore still works while a field holds invalid
		// input.
		cancelButton.setImmediate(true);
		cancelButton.setStyleClass("buttonRegular");

		buttons.getChildren().add(okButton);
		buttons.getChildren().add(applyButton);
		buttons.getChildren().add(restoredefaultsButton);
		buttons.getChildren().add(cancelButton);

		return buttons;
	}

	/**
	 * Resets only this bean's fields to the same values as the field initializers. Nothing reaches
	 * _globalSettings until commit runs. _powerUnitsInEffect is not reset.
	 */
	public void restoreDefaults() {
		removeSettingChangeWarnings();
		_priceKWh = 0f;
		_coolingRateMultiplier = 1.5f;
		_powerFactor = 0.707f;
		_currencyType = GlobalSettingsAccess.DEFAULT_CURRENCY_TYPE;
		_pollingInterval = 5;
		_pollingActive = GlobalSettingsAccess.DEFAULT_POLLING_ACTIVE;
		_guiRefreshInterval = 1;
		_voltage = 220f;
		_retainDataDuration = 365;
		_powerUnits = GlobalSettingsAccess.DEFAULT_POWER_UNITS;
		_thermalUnits = GlobalSettingsAccess.DEFAULT_THERMAL_UNITS;
		_promptUser = GlobalSettingsAccess.DEFAULT_PROMPT_USER;
		_upsChangeNotifyOption = GlobalSettingsAccess.DEFAULT_UPS_CHANGE_NOTIFY;
		// The reboot notice is shown when the in-effect unit is BTUHOUR. The test compares with
		// that constant directly, not with DEFAULT_POWER_UNITS.
		if (getPowerUnitsInEffect() == PowerUnitType.BTUHOUR.getUnitType()) {
			ConsoleUtils.displayMessage("ENERGY_UNIT_CHANGED_REBOOT", getLocale(), AemStringFetcher.BrandingServiceStringType.DIR_SHORT_NAME_STR);
		}
	}

	/**
	 * Tells the two listening menus apart by component id; events from any other component are
	 * ignored. Each branch first clears its own earlier warning, so repeated changes show at most
	 * one copy. For example, picking NO_NOTIFICATION clears the UPS warning and adds nothing.
	 */
	public void processValueChange(ValueChangeEvent event) throws AbortProcessingException {
		if (event.getComponent().getId().equals(UPS_CHANGE_NOTIFY_INPUT_ID)) {
			removeSettingChangeWarning(UPS_CHANGE_NOTIFY_INPUT_ID);
			// The cast relies on the menu items carrying Integer getOption() values.
			Integer value = (Integer) event.getNewValue();
			UPSChangeNotify notifyOption = UPSChangeNotify.convert(value);
			if (!notifyOption.equals(UPSChangeNotify.NO_NOTIFICATION)) {
				// Display message to user
				ConsoleUtils.displayMessage("ID_WARNING_UPS_CHANGE_NOTIFY_SELECTED", getLocale(), AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR);
			}

		} else if (event.getComponent().getId().equals(POWER_UNIT_INPUT_ID)) {
			removeSettingChangeWarning(POWER_UNIT_INPUT_ID);
			Integer newValue = (Integer) event.getNewValue();
			// The Integer is unboxed for the comparison. For example, with WATTS in effect,
			// picking BTUHOUR shows the reboot notice, and picking WATTS again clears it without
			// showing it again.
			if (newValue != getPowerUnitsInEffect()) {
				ConsoleUtils.displayMessage("ENERGY_UNIT_CHANGED_REBOOT", getLocale(), AemStringFetcher.BrandingServiceStringType.DIR_SHORT_NAME_STR);
			}
		}
	}

	/**
	 * null stands for every setting, so both warnings are removed.
	 */
	private void removeSettingChangeWarnings() {
		removeSettingChangeWarning(null);
	}

	/**
	 * null matches both branches. Either known id clears only its own message, and any other id
	 * clears nothing.
	 */
	private void removeSettingChangeWarning(String settingID) {
		if (settingID == null || settingID.equals(UPS_CHANGE_NOTIFY_INPUT_ID)) {
			ConsoleUtils.removeMessage("ID_WARNING_UPS_CHANGE_NOTIFY_SELECTED", getLocale(), AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR);
		}
		if (settingID == null || settingID.equals(POWER_UNIT_INPUT_ID)) {
			ConsoleUtils.removeMessage("ENERGY_UNIT_CHANGED_REBOOT", getLocale(), AemStringFetcher.BrandingServiceStringType.DIR_SHORT_NAME_STR);
		}
	}

}
