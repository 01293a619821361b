/*
 * Builds the property tab for one energy-managed resource or group as a two-column JSF grid of
 * label and value pairs. Each add method reads one value from the resource wrapper in _aemRes,
 * from passed-in settings or from a service, formats it with the shared number formatter, and
 * appends a row to _propTable, setting _hasContent so getComponent returns the grid. When a
 * properties bean is attached through setPropBean, several settings become input fields or
 * drop-down menus bound to that bean, and the bean can call back propsChanged to refresh displayed
 * text. Refreshed values pass through getUpdatedDisplayValue, which uses the templates stored in
 * _valueTemplates, and are then pushed into components found by their prefixed ids. setPropBean
 * and setAddNullValues affect only rows added after they are called, because the add methods read
 * _allowEdit and _addNullValues while building components.
 */
package com.ibm.aem.console.navigator.proptab;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.AemStringFetcher.BrandingServiceStringType;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess.PowerUnitType;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess.UPSChangeNotify;
import com.ibm.aem.common.license.LicenseUtil;
import com.ibm.aem.common.policy.PowerPolicy;
import com.ibm.aem.common.polling.ACPowerData;
import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.CPUData;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.polling.PowerData;
import com.ibm.aem.common.resource.AllocatedPowerI;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.CostCalculatorI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.EnergyManagedResource.ResourceType;
import com.ibm.aem.common.resource.Group;
import com.ibm.aem.common.resource.LabelPowerInI;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.PowerUnitOutlet;
import com.ibm.aem.common.resource.PowerUnitOutlet.OutletState;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.resource.ServerCapabilities.Settability;
import com.ibm.aem.common.util.CurrencyUtils;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.aem.console.util.ConsoleUtils;
import com.ibm.aem.console.util.UPSChangeNotifyValidator;
import com.ibm.aem.server.policy.IPowerPolicyService;
import com.ibm.faces.component.html.HtmlGraphicImageEx;
import com.ibm.faces.component.html.HtmlPanelBox;
import com.ibm.icu.text.NumberFormat;
import com.ibm.icu.util.Currency;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.faces.binding.BaseValueBinding;
import com.ibm.usmi.console.faces.utils.PageCodeBase;
import com.ibm.usmi.console.faces.utils.UIFacesUtils;
import com.ibm.usmi.console.widgets.converters.UsmiIntegerConverter;
import com.ibm.usmi.console.widgets.converters.UsmiNumberConverter;
import com.ibm.usmi.console.widgets.navigator.utils.NavUtil;
import com.ibm.usmi.console.widgets.utils.UsmcUIUtils;
import com.ibm.usmi.console.widgets.validators.NumberValidator;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.faces.component.UIComponent;
import javax.faces.component.UISelectItems;
import javax.faces.component.html.HtmlInputText;
import javax.faces.component.html.HtmlOutputLabel;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.component.html.HtmlPanelGrid;
import javax.faces.component.html.HtmlSelectOneMenu;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.el.MethodBinding;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.ValueChangeEvent;
import javax.faces.event.ValueChangeListener;
import javax.faces.model.SelectItem;
import javax.faces.validator.Validator;

/**
 * This object will provide the standard method API for property tabs to display properties.
 * To use, call the addXXX property methods to display different properties.
 *
 */
@Copyright("\n\nLicensed Materials - Property of Vendor Example\n\n" +
        "(C) Copyright Vendor Example 2008, 2011 All Rights Reserved.\n\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with\n" +
        "Vendor Example.\n\n\n")
public class AemPropertyComponent extends AemTabComponent implements PropertyChangeHandlerI, ValueChangeListener
{
    /** Main Properties table */
    public static final String PROP_TABLE          = "_aemProps_PropTbl";
    /** Property Label Id */
    public static final String ID_LABEL            = "Label";
    /** Property Text Id */
    public static final String ID_TEXT             = "Text";
    /** Property Value Table Id */
    public static final String ID_PROP_VALUE_TBL   = "PropValTbl";
    /** Input id */
    public static final String ID_INPUT            = "Input";
    /** Input Table Id */
    public static final String ID_TABLE            = "Table";
    /** Value attribute */
    public static final String ATTR_VALUE          = "value";
    /** Learn more link table id */
    public static final String ID_LEARNMORE_TABLE  = "LearnMoreTable";
    /** Learn more link image id */
    public static final String ID_LEARNMORE_IMAGE  = "LearnMoreImage";
    /** Learn more link id */
    public static final String ID_LEARNMORE_LINK   = "LearnMoreLink";
    /** Learn more link icon */
    public static final String LEARN_MORE_ICON     = "/images/HelpIcon.gif";
    /** Average Input Power property id */
    public static final String AVERAGE_INPUT_POWER = "_aemProps_avgInPower";
    /** Minimum Input Power property id */
    public static final String MINIMUM_INPUT_POWER = "_aemProps_minInPower";
    /** Maximum Input Power property id */
    public static final String MAXIMUM_INPUT_POWER = "_aemProps_maxInPower";
    /** Average Output Power property id */
    public static final String AVERAGE_OUTPUT_POWER = "_aemProps_avgOutPower";
    /** Minimum Output Power property id */
    public static final String MINIMUM_OUTPUT_POWER = "_aemProps_minOutPower";
    /** Maximum Output Power property id */
    public static final String MAXIMUM_OUTPUT_POWER = "_aemProps_maxOutPower";
    /** Ambient Temperature property id */
    public static final String AMBIENT_TEMP        = "_aemProps_ambientTemp";
    /** Minimum Ambient Temperature property id */
    public static final String MINIMUM_AMBIENT_TEMP = "_aemProps_minAmbientTemp";
    /** Maximum Ambient Temperature property id */
    public static final String MAXIMUM_AMBIENT_TEMP = "_aemProps_maxAmbientTemp";
    /** Exhaust Temperature property id */
    public static final String EXHAUST_TEMP        = "_aemProps_exhaustTemp";
    /** Humidity property id */
    public static final String HUMIDITY            = "_aemProps_humidity";
    /** Dew Point property id */
    public static final String DEW_POINT           = "_aemProps_dewPoint";
    /** Effective CPU property id */
    public static final String EFFECTIVE_CPU       = "_aemProps_effectiveCPU";
    /** Air Flow property id */
    public static final String AIR_FLOW            = "_aemProps_airFlow";
    /** Actual CPU Utilization property id */
    public static final String ACTUAL_CPU_UTILIZATION = "_aemProps_actualCPUutilization";
    /** Latent CPU Utilization property id */
    public static final String LATENT_CPU_UTILIZATION = "_aemProps_latentCPUutilization";
    /** Ext Average Input Power property id */
    public static final String EXT_AVERAGE_INPUT_POWER = "_aemProps_extAvgInPower";
    /** Ext Ambient Temperature property id */
    public static final String EXT_AMBIENT_TEMP    = "_aemProps_extAmbientTemp";
    /** Ext Humidity property id */
    public static final String EXT_HUMIDITY        = "_aemProps_extHumidity";
    /** Ext Dew Point property id */
    public static final String EXT_DEW_POINT       = "_aemProps_extDewPoint";
    /** Price Per KWh property id */
    public static final String PRICE_KWH           = "_aemProps_priceKWh";
    /** Cooling Rate Multiplier property id */
    public static final String COOLING_RATE_MULT   = "_aemProps_coolRateMult";
    /** Currency Type property id */
    public static final String CURRENCY_TYPE       = "_aemProps_currencyType";
    /** Currency Type values property id */
    public static final String CURRENCY_TYPE_VALUES = "_aemProps_currencyTypeValues";
    /** Metering Enabled property id */
    public static final String METERING_ENABLED    = "_aemProps_meterEnable";
    /** Metering Enabled values property id */
    public static final String METERING_ENABLED_VALUES = "_aemProps_meterEnableValues";
    /** Polling Interval property id */
    public static final String POLLING_INTERVAL    = "_aemProps_pollRate";
    /** Voltage property id */
    public static final String VOLTAGE             = "_aemProps_voltage";
    /** Power Factor property id */
    public static final String POWER_FACTOR        = "_aemProps_powerFactor";
    /** Minimum Allocated Power property id */
    public static final String MINIMUM_ALLOCATED_POWER = "_aemProps_minAllocatedPower";
    /** Maximum Allocated Power property id */
    public static final String MAXIMUM_ALLOCATED_POWER = "_aemProps_maxAllocatedPower";
    /** Support Level property id */
    public static final String SUPPORT_LEVEL       = "_aemProps_supportLevel";
    /** Poll time property id */
    public static final String TIME                = "_aemProps_time";
    /** Nameplate power property id */
    public static final String NAMEPLATE_POWER     = "_aemProps_nameplatePower";
    /** Rated power property id */
    public static final String RATED_POWER         = "_aemProps_ratedPower";
    /** Power capping property id */
    public static final String POWER_CAPPING       = "_aemProps_powerCapping";
    /** Power capping change property id */
    public static final String POWER_CAPPING_CHANGE       = "_aemProps_powerCapChange";
    /** Power metering property id */
    public static final String POWER_METERING      = "_aemProps_powerMetering";
    /** Power saver property id */
    public static final String POWER_SAVER         = "_aemProps_powerSaver";
    /** Performance boost property id */
    public static final String PERFORMANCE_BOOST   = "_aemProps_perfBoost";
    /** Power Savings Percentage property id */
    public static final String POWER_SAVINGS       = "_aemProps_powerSavings";
    /** Power cap property id */
    public static final String POWER_CAP           = "_aemProps_powerCap";
    /** Minumum Power cap property id */
    public static final String MIN_POWER_CAP       = "_aemProps_minPowerCap";
    /** Minumum guaranteed Power cap property id */
    public static final String MIN_GUARANTEED_POWER_CAP = "_aemProps_minGuarPowerCap";
    /** Maximum Power cap property id */
    public static final String MAX_POWER_CAP       = "_aemProps_maxPowerCap";
    /** Rated Output Power property id */
    public static final String RATED_OUTPUT_POWER  = "_aemProps_rateOutputPower";
    /** Amperage Used property id */
    public static final String AMPERAGE_USED       = "_aemProps_amperageUsed";
    /** Amperage Capacity property id */
    public static final String CAPACITY_USED       = "_aemProps_capacityUsed";
    /** List of policies for resource property id */
    public static final String POLICIES_LIST       = "_aemProps_policyList";
    /** Battery life property id */
    public static final String BATTERY_LIFE        = "_aemProps_batteryLife";
    /** Battery time remaining property id */
    public static final String BATTERY_TIME_REMAINING = "_aemProps_batteryTimeRemain";
    /** Battery temperature property id */
    public static final String BATTERY_TEMP        = "_aemProps_batteryTemp";
    /** Sensor index property id */
    public static final String SENSOR_INDEX        = "_aemProps_sensorIndex";
    /** Sensor type property id */
    public static final String SENSOR_TYPE         = "_aemProps_sensorType";
    /** Sensor value property id */
    public static final String SENSOR_VALUE        = "_aemProps_sensorValue";
    /** Metered Device(s) property id */
    public static final String METERED_DEVICE      = "_aemProps_meteredDevice";
    /** Cooling Device(s) property id */
    public static final String COOLING_DEVICE      = "_aemProps_coolingDevice";
    /** Metering Device(s) property id */
    public static final String METERING_DEVICE     = "_aemProps_meteringDevice";
    /** Power capacity property id */
    public static final String TOTAL_POWER_CAPACITY = "_aemProps_powerCapacity";
    /** Capacity remaining property id */
    public static final String REMAINING_POWER_CAPACITY = "_aemProps_remainingCapacity";
    /** Capacity time property id */
    public static final String CAPACITY_TIME       = "_aemProps_capacityTime";
    /** Outlet state property id */
    public static final String OUTLET_STATE        = "_aemProps_outletState";
    /** Battery Status property id */
    public static final String BATTERY_STATUS      = "_aemProps_batteryStatus";
    /** UPS status property id */
    public static final String UPS_STATE           = "_aemProps_upsState";
    /** UPS Change Notify property id */
    public static final String UPS_CHANGE_NOTIFY   = "_aemProps_upsChangeNotify";
    /** UPS Change Notify values property id */
    public static final String UPS_CHANGE_NOTIFY_VALUES   = "_aemProps_upsChangeNotifyValues";
    /** Input standby power property id */
    public static final String STANDBY_INPUT_POWER = "_aemProps_standbyInPower";
    /** Output standby power property id */
    public static final String STANDBY_OUTPUT_POWER = "_aemProps_standbyOutPower";
    /** Server Starting up Time property id */
    public static final String IPL_TIME            = "_aemProps_iplTime";
    /** Number of processor power cycles property id */
    public static final String NUM_POWER_CYCLES    = "_aemProps_numPowerCycles";
    /** Max recommneded number of processor power cycles property id */
    public static final String MAX_RECOMMENDED_POWER_CYCLES = "_aemProps_maxRecommendedPowerCycles";
    /** IO drawer aggregated power property id */
    public static final String IO_DRAWER_AGGREGATE_POWER = "_aemProps_ioDrawerAggreatePower";
    /** IO operations per hour property id */
    public static final String IO_OPERATIONS       = "_aemProps_ioOperations";
    /** Input power limit for blade center property id */
    public static final String INPUT_POWER_LIMIT   = "_aemProps_inputPowerLimit";
    /** Output power limit for blade center property id */
    public static final String OUTPUT_POWER_LIMIT  = "_aemProps_outputPowerLimit";
    /** Allocated power for blade center property id */
    public static final String ALLOCATED_POWER     = "_aemProps_allocatedPower";
    /** Remaining power for blade center property id */
    public static final String REMAINING_POWER     = "_aemProps_remainingPower";
    /** Blade Center power redundancy property id */
    public static final String POWER_REDUNDANCY    = "_aemProps_powerRedundancy";
    /** CPU details property id */
    public static final String CPU_DETAILS         = "_aemProps_cpuSubsystem";
    /** Memory details property id */
    public static final String MEMORY_DETAILS      = "_aemProps_memorySubsystem";
    /** Cooling details property id */
    public static final String COOLING_DETAILS      = "_aemProps_coolingSubsystem";
    /** Blade details property id */
    public static final String BLADE_DETAILS      = "_aemProps_bladeSubsystem";
    /** Switch details property id */
    public static final String SWITCH_DETAILS     = "_aemProps_switchSubsystem";
    /** Cpu average input power property id */
    public static final String CPU_AVERAGE_INPUT_POWER = "_aemProps_cpuAvgInPower";
    /** Cpu minimum input power property id */
    public static final String CPU_MINIMUM_INPUT_POWER = "_aemProps_cpuMinInPower";
    /** Cpu maximum input power property id */
    public static final String CPU_MAXIMUM_INPUT_POWER = "_aemProps_cpuMaxInPower";
    /** Memory average input power property id */
    public static final String MEMORY_AVERAGE_INPUT_POWER = "_aemProps_memoryAvgInPower";
    /** Memory minimum input power property id */
    public static final String MEMORY_MINIMUM_INPUT_POWER = "_aemProps_memoryMinInPower";
    /** Memory maximum input power property id */
    public static final String MEMORY_MAXIMUM_INPUT_POWER = "_aemProps_memoryMaxInPower";
    /** Cooling average input power property id */
    public static final String COOLING_AVERAGE_INPUT_POWER = "_aemProps_coolingAvgInPower";
    /** Cooling minimum input power property id */
    public static final String COOLING_MINIMUM_INPUT_POWER = "_aemProps_coolingMinInPower";
    /** Cooling maximum input power property id */
    public static final String COOLING_MAXIMUM_INPUT_POWER = "_aemProps_coolingMaxInPower";
    /** Blade average input power property id */
    public static final String BLADE_AVERAGE_INPUT_POWER = "_aemProps_bladeAvgInPower";
    /** Blade minimum input power property id */
    public static final String BLADE_MINIMUM_INPUT_POWER = "_aemProps_bladeMinInPower";
    /** Blade maximum input power property id */
    public static final String BLADE_MAXIMUM_INPUT_POWER = "_aemProps_bladeMaxInPower";
    /** Switch average input power property id */
    public static final String SWITCH_AVERAGE_INPUT_POWER = "_aemProps_switchAvgInPower";
    /** Switch minimum input power property id */
    public static final String SWITCH_MINIMUM_INPUT_POWER = "_aemProps_switchMinInPower";
    /** Switch maximum input power property id */
    public static final String SWITCH_MAXIMUM_INPUT_POWER = "_aemProps_switchMaxInPower";
    /** Acoustic mode id */
    public static final String ACOUSTIC_MODE = "_aemProps_acousticMode";
    /** Acoustic state id */
    public static final String ACOUSTIC_STATE = "_aemProps_acousticState";    
    
    /**
     * Heading id string in the same _aemProps_ namespace as the property ids above; the four
     * constants that follow are plain strings built the same way for the general, power,
     * environment and settings sections.
     */
    public static final String DETAILS_LABEL = "_aemProps_details";

    public static final String GENERAL_LABEL = "_aemProps_general";
    
    public static final String POWER_DETAILS = "_aemProps_powerDetails";
    
    public static final String ENVIRONMENT_DETAILS = "_aemProps_environmentDetails";
    
    public static final String SETTINGS_DETAILS = "_aemProps_settingsDetails";

    /** Secondary label font style */
    public final String SECONDARY_LABEL_STYLE = "margin-top: 7px; font-weight: bold;";

 // the main grid displayed on the property tab
    protected HtmlPanelGrid _propTable = null;
 // The EMR Resource for this tab
    protected AemResource _aemRes;
 // The Number Formatter used to format the property values for display
    protected NumberFormat _numberFormatter;
   //Bean used to allow modifying business logic layer data through user interface
    protected AemPropertiesBean _aemPropBean = null;
   // Flag: should editable fields be editable
    protected boolean _allowEdit = false;
  // Flag: should fields with no value be added
    protected boolean _addNullValues = true;
   // Map of fields and their templates for update and display purposes
    protected Hashtable<String, String> _valueTemplates = new Hashtable<String, String>();
    
    
    /**
     * Default constructor  
     * 
     * @param aemResource     - EMR Resource
     * @param numberFormatter - number formatter for displaying the properties
     * @param aemDB           - database access implementation
     * @param prefix          - prefix for the ids of the created components
     * @param locale          - The client locale.
     */
    public AemPropertyComponent(AemResource aemResource, NumberFormat numberFormatter, AemDBServiceI aemDB, String prefix, Locale locale)
    {
        // The superclass receives the database access, the id prefix and the locale; _prefix,
        // _locale, _aemDB and _hasContent, used throughout this class but not declared here, are
        // inherited.
        super(aemDB, prefix, locale);
        // Each add method reads the resource when it is called, so a row shows the resource's
        // state at that moment; later changes reach the page only through propsChanged and
        // updateProp.
        _aemRes = aemResource;
        // This formatter is shared by every add method and by getUpdatedDisplayValue.
        // setFractionDigitsForCurrency changes its minimum fraction digits, so each caller
        // restores the old value afterwards; otherwise every row formatted later would keep the
        // currency precision.
        _numberFormatter = numberFormatter;
        // create the table to display the property fields
        _propTable = new HtmlPanelGrid();
        // The grid id combines the tab prefix with PROP_TABLE so tabs with different prefixes do
        // not clash; propsChanged asks for this grid's client id to refresh the whole table at
        // once.
        _propTable.setId(_prefix+PROP_TABLE);
        // Two columns hold label and value. Each add method that renders appends exactly two
        // children, so rows stay aligned. Headings add an empty text as their second child to keep
        // that pairing.
        _propTable.setColumns(2);
        _propTable.setCellpadding("3");
        _propTable.setCellspacing("0");
        _propTable.setBorder(0);
    }
    
    /* (non-Javadoc)
     * @see com.ibm.aem.console.navigator.proptab.AemTabComponent#getComponent()
     */
    @Override
    public UIComponent getComponent()
    { 
        // if the tab has no content return null, so that it will not show up in the property tab drop down list
        return hasContent() ? _propTable : null;
    }

    /**
     * Set the property bean 
     * @param aemPropBean
     */
    public void setPropBean(AemPropertiesBean aemPropBean)
    {
        // Registering this component as the bean's change handler lets the bean call propsChanged
        // when values change.
        this._aemPropBean = aemPropBean;
        // A null bean leaves _allowEdit as it was rather than resetting it to false, so edit mode
        // cannot be switched back off through this setter.
        if (this._aemPropBean != null) {
            this._aemPropBean.setPropertyChangeHandler(this);
            this._allowEdit = true;
        }
    }
    
    /**
     * Set if fields with no value should be added
     * @param addNullValues Whether to add null values
     */
    public void setAddNullValues(boolean addNullValues) {
        // Only addReadOnlyProp and addPropWithLearnMoreLink check this flag. Indented rows, input
        // fields and menus are added even when their value is empty.
        this._addNullValues = addNullValues;
    }
    
    protected void addAverageInputPowerProp() {
        // Passing null makes the worker read each collection's general input data instead of a
        // specific data type, and keeps the unsuffixed id and the plain label.
        addAverageInputPowerProp(null);
    }

    protected void addAverageInputPowerProp(AbstractDataType dataType) {
        // Stays null until some collection yields an average; a null value reaches
        // addReadOnlyProp, which shows an empty cell or skips the row according to _addNullValues.
        Float value = null;
        String powerUnits = "WATTS_VALUE";
        // Collections are scanned in list order and the loop stops at the first non-null average.
        // The units string is reassigned on every pass, so it comes from the collection where the
        // loop stopped, or from the last one if none had a value. With an empty list the watts key
        // is kept.
        for(int i=0; i<_aemRes.getAllPolledData().size(); i++) {
            AbstractDataCollection polledData = _aemRes.getAllPolledData().get(i);
            // Any measurement unit other than BTUHOUR is shown with the watts template.
            powerUnits = (polledData.getPowerMeasurementUnit() == PowerUnitType.BTUHOUR) ? "BTUS_HOUR_VALUE" : "WATTS_VALUE";
            PowerData pd = null;
            // Without a type the generic input data is used; with a type the entry is cast to
            // PowerData, so the caller must pass a type whose collection entry is power data or
            // the cast throws.
            if (dataType == null)
                pd = polledData.getInputData();
            else
                pd = (PowerData)polledData.getData(dataType);
            if (pd != null) 
                value = pd.getAvgPower();
            if (value != null) 
                break;
        }
        // The label and an id suffix are chosen from the data type. For example,
        // TYPE_AC_POWER_DATA gives the AC label and the id _prefix + "_aemProps_avgInPowerAC". A
        // DC input type gives the "DC" suffix, and any other type, including null, keeps the plain
        // label and no suffix.
        String label = "AVERAGE_INPUT_POWER_LABEL";
        String prefix = "";
        if(dataType == AbstractDataType.TYPE_AC_POWER_DATA) {
            label = "AVERAGE_INPUT_POWER_AC_LABEL";
            prefix = "AC";
        } else if(dataType == AbstractDataType.TYPE_DC_POWER_DATA_IN) {
            label = "AVERAGE_INPUT_POWER_DC_LABEL";
            prefix = "DC";
        }
        // The units key is used as a message template that receives the formatted number as its
        // one argument; when no value was found, null is passed so no template is applied.
        addReadOnlyProp(_prefix+AVERAGE_INPUT_POWER+prefix, 
                        label, 
                        value != null ? 
                        _numberFormatter.format(value) : null,
                        powerUnits);
    }

    protected void addMinimumInputPowerProp() {
        // Delegates with null so the generic input data of each polled collection supplies the
        // minimum.
        addMinimumInputPowerProp(null);
    }
    
    protected void addMinimumInputPowerProp(AbstractDataType dataType) {
        // Same first-non-null scan as the average method. Unlike that method, this row keeps one
        // id and one label whatever data type is passed.
        Float value = null;
        String powerUnits = "WATTS_VALUE";
        for(int i=0; i<_aemRes.getAllPolledData().size(); i++) {
            AbstractDataCollection polledData = _aemRes.getAllPolledData().get(i);
            powerUnits = (polledData.getPowerMeasurementUnit() == PowerUnitType.BTUHOUR) ? "BTUS_HOUR_VALUE" : "WATTS_VALUE";
            PowerData pd = null;
            if (dataType == null)
                pd = polledData.getInputData();
            else
                pd = (PowerData)polledData.getData(dataType);
            if (pd != null) 
                value = pd.getMinPower();
            if (value != null) 
                break;
        }
        // Units come from the collection the scan stopped on, matching the unit the minimum was
        // measured in.
        addReadOnlyProp(_prefix+MINIMUM_INPUT_POWER, 
                        "MINIMUM_INPUT_POWER_LABEL", 
                        value != null ? 
                        _numberFormatter.format(value) : null,
                        powerUnits);
    }

    protected void addMaximumInputPowerProp() {
        // Delegates with null so the generic input data supplies the maximum.
        addMaximumInputPowerProp(null);
    }

    protected void addMaximumInputPowerProp(AbstractDataType dataType) {
        // First non-null maximum across the polled collections in list order; if none has one, the
        // row is added with an empty value or skipped.
        Float value = null;
        String powerUnits = "WATTS_VALUE";
        for(int i=0; i<_aemRes.getAllPolledData().size(); i++) {
            AbstractDataCollection polledData = _aemRes.getAllPolledData().get(i);
            powerUnits = (polledData.getPowerMeasurementUnit() == PowerUnitType.BTUHOUR) ? "BTUS_HOUR_VALUE" : "WATTS_VALUE";
            PowerData pd = null;
            if (dataType == null)
                pd = polledData.getInputData();
            else
                pd = (PowerData)polledData.getData(dataType);
            if (pd != null)
                value = pd.getMaxPower();
            if (value != null) 
                break;
        }
        // The id does not vary with the data type, so only one maximum input row per tab can have
        // a distinct id.
        addReadOnlyProp(_prefix+MAXIMUM_INPUT_POWER, 
                        "MAXIMUM_INPUT_POWER_LABEL", 
                        value != null ? 
                        _numberFormatter.format(value) : null,
                        powerUnits);
    }
    
    protected void addExtAverageInputPowerProp() {
        // Reads the externally measured average, which only AC power data provides; collections
        // without an AC entry are passed over while the units are still updated from them.
        Float value = null;
        String powerUnits = "WATTS_VALUE";
        for(int i=0; i<_aemRes.getAllPolledData().size(); i++) {
            AbstractDataCollection polledData = _aemRes.getAllPolledData().get(i);
            powerUnits = (polledData.getPowerMeasurementUnit() == PowerUnitType.BTUHOUR) ? "BTUS_HOUR_VALUE" : "WATTS_VALUE";
            // getData for the AC type is cast straight to ACPowerData, so the AC entry of a
            // collection is expected to be of that class.
            ACPowerData pd = (ACPowerData)polledData.getData(AbstractDataType.TYPE_AC_POWER_DATA);
            if (pd != null) 
                value = pd.getAvgPowerExternal();
            if (value != null) 
                break;
        }
        addReadOnlyProp(_prefix+EXT_AVERAGE_INPUT_POWER, 
                        "AVERAGE_EXTERNAL_INPUT_POWER_LABEL", 
                        value != null ? 
                        _numberFormatter.format(value) : null,
                        powerUnits);
    }

    protected void addAverageOutputPowerProp() {
        // Delegates with null so each collection's generic output data supplies the average.
        addAverageOutputPowerProp(null);
    }

    protected void addAverageOutputPowerProp(AbstractDataType dataType) {
        // The output variants mirror the input ones but fall back to getOutputData when no type is
        // given.
        Float value = null;
        String powerUnits = "WATTS_VALUE";
        for(int i=0; i<_aemRes.getAllPolledData().size(); i++) {
            AbstractDataCollection polledData = _aemRes.getAllPolledData().get(i);
            powerUnits = (polledData.getPowerMeasurementUnit() == PowerUnitType.BTUHOUR) ? "BTUS_HOUR_VALUE" : "WATTS_VALUE";
            PowerData pd = null;
            if (dataType == null)
                pd = polledData.getOutputData();
            else
                pd = (PowerData)polledData.getData(dataType);
            if (pd != null) 
                value = pd.getAvgPower();
            if (value != null) 
                break;
        }
        // A single fixed id and label are used for every data type passed in.
        addReadOnlyProp(_prefix+AVERAGE_OUTPUT_POWER, 
                        "AVERAGE_OUTPUT_POWER_LABEL", 
                        value != null ? 
                        _numberFormatter.format(value) : null,
                        powerUnits);
    }       

    protected void addMinimumOutputPowerProp() {
        // Delegates with null so generic output data supplies the minimum.
        addMinimumOutputPowerProp(null);
    }

    protected void addMinimumOutputPowerProp(AbstractDataType dataType) {
        // First non-null output minimum, scanning collections in list order.
        Float value = null;
        String powerUnits = "WATTS_VALUE";
        for(int i=0; i<_aemRes.getAllPolledData().size(); i++) {
            AbstractDataCollection polledData = _aemRes.getAllPolledData().get(i);
            powerUnits = (polledData.getPowerMeasurementUnit() == PowerUnitType.BTUHOUR) ? "BTUS_HOUR_VALUE" : "WATTS_VALUE";
            PowerData pd = null;
            if (dataType == null)
                pd = polledData.getOutputData();
            else
                pd = (PowerData)polledData.getData(dataType);
            if (pd != null) 
                value = pd.getMinPower();
            if (value != null) 
                break;
        }
        addReadOnlyProp(_prefix+MINIMUM_OUTPUT_POWER, 
                        "MINIMUM_OUTPUT_POWER_LABEL", 
                        value != null ? 
                        _numberFormatter.format(value) : null,
                        powerUnits);
    }

    protected void addMaximumOutputPowerProp() {
        // Delegates with null so generic output data supplies the maximum.
        addMaximumOutputPowerProp(null);
    }

    protected void addMaximumOutputPowerProp(AbstractDataType dataType) {
        // First non-null output maximum; the units key follows the collection the scan stopped on.
        Float value = null;
        String powerUnits = "WATTS_VALUE";
        for(int i=0; i<_aemRes.getAllPolledData().size(); i++) {
            AbstractDataCollection polledData = _aemRes.getAllPolledData().get(i);
            powerUnits = (polledData.getPowerMeasurementUnit() == PowerUnitType.BTUHOUR) ? "BTUS_HOUR_VALUE" : "WATTS_VALUE";
            PowerData pd = null;
            if (dataType == null)
                pd = polledData.getOutputData();
            else 
                pd = (PowerData)polledData.getData(dataType);
            if (pd != null)
                value = pd.getMaxPower();
            if (value != null)
                break;
        }
        addReadOnlyProp(_prefix+MAXIMUM_OUTPUT_POWER, 
                        "MAXIMUM_OUTPUT_POWER_LABEL", 
                        value != null ? 
                        _numberFormatter.format(value) : null,
                        powerUnits);
    }       

    protected void addAmbientTempProp() {
        // Temperature rows pick their units per collection: FAHRENHEIT gives the Fahrenheit
        // template and every other thermal unit gives Celsius.
        Float value = null;
        String tempUnits = "CELSIUS_VALUE";
        for(int i=0; i<_aemRes.getAllPolledData().size(); i++) {
            AbstractDataCollection polledData = _aemRes.getAllPolledData().get(i);
            tempUnits = (polledData.getThermalMeasurementUnit() == GlobalSettingsAccess.ThermalUnitType.FAHRENHEIT) ? "FAHRENHEIT_VALUE" : "CELSIUS_VALUE";
            // The environment entry may be missing from a collection; the scan then moves on while
            // keeping the units of that collection.
            EnvironmentData ambientTemp = (EnvironmentData)polledData.getData(AbstractDataType.TYPE_ENVIRONMENT_DATA);
            if (ambientTemp != null) 
                value = ambientTemp.getAmbientTemp();
            if (value != null) 
                break;
        }
        addReadOnlyProp(_prefix+AMBIENT_TEMP, 
                        "AMBIENT_TEMP_LABEL", 
                        value != null ?    
                        _numberFormatter.format(value) : null,
                        tempUnits); 
    }
    
    protected void addExtAmbientTempProp() {
           // Same scan as the ambient temperature but reads the external sensor value from the
           // environment data.
           Float value = null;
           String tempUnits = "CELSIUS_VALUE";
           for(int i=0; i<_aemRes.getAllPolledData().size(); i++) {
               AbstractDataCollection polledData = _aemRes.getAllPolledData().get(i);
               tempUnits = (polledData.getThermalMeasurementUnit() == GlobalSettingsAccess.ThermalUnitType.FAHRENHEIT) ? "FAHRENHEIT_VALUE" : "CELSIUS_VALUE";
               EnvironmentData ambientTemp = (EnvironmentData)polledData.getData(AbstractDataType.TYPE_ENVIRONMENT_DATA);
               if (ambientTemp != null) 
                   value = ambientTemp.getAmbientTempExternal();
               if (value != null) 
                   break;
           }
           addReadOnlyProp(_prefix+EXT_AMBIENT_TEMP, 
                           "AMBIENT_TEMP_EXT_LABEL", 
                           value != null ?    
                           _numberFormatter.format(value) : null,
                           tempUnits); 
    }

    protected void addMinimumAmbientTempProp() {
        // Minimum ambient temperature taken from the first collection whose environment data has
        // one.
        Float value = null;
        String tempUnits = "CELSIUS_VALUE";
        for(int i=0; i<_aemRes.getAllPolledData().size(); i++) {
            AbstractDataCollection polledData = _aemRes.getAllPolledData().get(i);
            tempUnits = (polledData.getThermalMeasurementUnit() == GlobalSettingsAccess.ThermalUnitType.FAHRENHEIT) ? "FAHRENHEIT_VALUE" : "CELSIUS_VALUE";
            EnvironmentData minAmbientTemp = (EnvironmentData)polledData.getData(AbstractDataType.TYPE_ENVIRONMENT_DATA);
            if (minAmbientTemp != null) 
                value = minAmbientTemp.getAmbientTempMin();
            if (value != null) 
                break;
        }
        addReadOnlyProp(_prefix+MINIMUM_AMBIENT_TEMP, 
                        "MINIMUM_AMBIENT_TEMP_LABEL", 
                        value != null ?    
                        _numberFormatter.format(value) : null,
                        tempUnits); 
    }       

    protected void addMaximumAmbientTempProp() {
        // Maximum ambient temperature; if no collection has one, tempUnits still reflects the last
        // collection scanned.
        Float value = null;
        String tempUnits = "CELSIUS_VALUE";
        for(int i=0; i<_aemRes.getAllPolledData().size(); i++) {
            AbstractDataCollection polledData = _aemRes.getAllPolledData().get(i);
            tempUnits = (polledData.getThermalMeasurementUnit() == GlobalSettingsAccess.ThermalUnitType.FAHRENHEIT) ? "FAHRENHEIT_VALUE" : "CELSIUS_VALUE";
            EnvironmentData maxAmbientTemp = (EnvironmentData)polledData.getData(AbstractDataType.TYPE_ENVIRONMENT_DATA);
            if (maxAmbientTemp != null) 
                value = maxAmbientTemp.getAmbientTempMax();
            if (value != null) 
                break;
        }
        addReadOnlyProp(_prefix+MAXIMUM_AMBIENT_TEMP, 
                        "MAXIMUM_AMBIENT_TEMP_LABEL", 
                        value != null ?    
                        _numberFormatter.format(value) : null,
                        tempUnits); 
    }       

    protected void addExhaustTempProp() {
        // Exhaust temperature uses the same first-non-null scan and thermal unit choice as the
        // ambient rows.
        Float value = null;
        String tempUnits = "CELSIUS_VALUE";
        for(int i=0; i<_aemRes.getAllPolledData().size(); i++) {
            AbstractDataCollection polledData = _aemRes.getAllPolledData().get(i);
            tempUnits = (polledData.getThermalMeasurementUnit() == GlobalSettingsAccess.ThermalUnitType.FAHRENHEIT) ? "FAHRENHEIT_VALUE" : "CELSIUS_VALUE";
            EnvironmentData exhaustTemp = (EnvironmentData)polledData.getData(AbstractDataType.TYPE_ENVIRONMENT_DATA);
            if (exhaustTemp != null) 
                value = exhaustTemp.getExhaustTemp();
            if (value != null) 
                break;
        }
        addReadOnlyProp(_prefix+EXHAUST_TEMP, 
                        "EXHAUST_TEMP_LABEL", 
                        value != null ?    
                        _numberFormatter.format(value) : null,
                        tempUnits); 
    }       

    protected void addHumidityProp() {
        // Humidity has no unit switching; it is always shown with the percent template.
        Float value = null;
        for(int i=0; i<_aemRes.getAllPolledData().size(); i++) {
            AbstractDataCollection polledData = _aemRes.getAllPolledData().get(i);
            EnvironmentData humidity = (EnvironmentData)polledData.getData(AbstractDataType.TYPE_ENVIRONMENT_DATA);
            if (humidity != null) 
                value = humidity.getHumidityPercentage();
            if (value != null) 
                break;
        }
        addReadOnlyProp(_prefix+HUMIDITY,
                        "HUMIDITY_LABEL",
                        value != null ?
                        _numberFormatter.format(value) : null,
                        "PERCENT_VALUE");  
    }
    
    protected void addExtHumidityProp() {
        // External humidity, also fixed to the percent template, from the first collection that
        // reports it.
        Float value = null;
        for(int i=0; i<_aemRes.getAllPolledData().size(); i++) {
            AbstractDataCollection polledData = _aemRes.getAllPolledData().get(i);
            EnvironmentData humidity = (EnvironmentData)polledData.getData(AbstractDataType.TYPE_ENVIRONMENT_DATA);
            if (humidity != null) 
                value = humidity.getHumidityPercentageExternal();
            if (value != null) 
                break;
        }
        addReadOnlyProp(_prefix+EXT_HUMIDITY,
                        "EXTERNAL_HUMIDITY",
                        value != null ?
                        _numberFormatter.format(value) : null,
                        "PERCENT_VALUE");  
    }

    protected void addDewPointProp() {
        // Dew point is a temperature, so it follows the collection's thermal unit like the ambient
        // rows.
        Float value = null;
        String tempUnits = "CELSIUS_VALUE";
        for(int i=0; i<_aemRes.getAllPolledData().size(); i++) {
            AbstractDataCollection polledData = _aemRes.getAllPolledData().get(i);
            tempUnits = (polledData.getThermalMeasurementUnit() == GlobalSettingsAccess.ThermalUnitType.FAHRENHEIT) ? "FAHRENHEIT_VALUE" : "CELSIUS_VALUE";
            EnvironmentData dewPoint = (EnvironmentData)polledData.getData(AbstractDataType.TYPE_ENVIRONMENT_DATA);
            if (dewPoint != null) 
                value = dewPoint.getDewPoint();
            if (value != null) 
                break;
        }

        addReadOnlyProp(_prefix+DEW_POINT,
                        "DEW_POINT_LABEL",
                        value != null ?
                        _numberFormatter.format(value) : null,
                        tempUnits);  
    }
    
    protected void addExtDewPointProp() {
        // External dew point with the same thermal unit choice as the other temperature rows.
        Float value = null;
        String tempUnits = "CELSIUS_VALUE";
        for(int i=0; i<_aemRes.getAllPolledData().size(); i++) {
            AbstractDataCollection polledData = _aemRes.getAllPolledData().get(i);
            tempUnits = (polledData.getThermalMeasurementUnit() == GlobalSettingsAccess.ThermalUnitType.FAHRENHEIT) ? "FAHRENHEIT_VALUE" : "CELSIUS_VALUE";
            EnvironmentData dewPoint = (EnvironmentData)polledData.getData(AbstractDataType.TYPE_ENVIRONMENT_DATA);
            if (dewPoint != null) 
                value = dewPoint.getDewPointExternal();
            if (value != null) 
                break;
    }     
        
        addReadOnlyProp(_prefix+EXT_DEW_POINT,
                        "EXTERNAL_DEW_POINT",
                        value != null ?
                        _numberFormatter.format(value) : null,
                        tempUnits);  
    }

    protected void addAmperageUsedProp(float ampsUsed) {
        // A value of -1 marks an unknown reading and leaves the string null; -1 is exactly
        // representable as a float, so the equality test is exact.
        String ampsUsedStr = null;
        if (ampsUsed != -1)
            ampsUsedStr = _numberFormatter.format(ampsUsed);

        addReadOnlyProp(_prefix+AMPERAGE_USED,
                        "AMPERAGE_USED_LABEL",
                        ampsUsedStr,
                        "AMPS_VALUE");
    }

    protected void addAmperageUsedProp(int ampUsed) {
        // The int is widened to float, so an int -1 becomes -1.0f and is still treated as unknown.
        addAmperageUsedProp((float)ampUsed);
    }

    protected void addCapacityUsedProp(float used, float capacity) 
    {
        // Percentage of capacity in use. For example, used 12 and capacity 16 give 12/16*100 = 75,
        // formatted and passed to the percent template.
        Float capacityUsed;
        String capacityUsedStr = null;
        // Either value at -1 means unknown. A capacity of 0 is excluded because float division by
        // zero would give Infinity or NaN instead of throwing.
        if ((used != -1) && (capacity != -1) && (capacity != 0))
        {
            capacityUsed = (used/capacity) * 100;
            capacityUsedStr = _numberFormatter.format(capacityUsed);
        }
        
        addReadOnlyProp(_prefix+CAPACITY_USED,
                        "AMPERAGE_CAPACITY_LABEL",
                        capacityUsedStr,
                        "PERCENT_VALUE");  
    }

    protected void addCapacityUsedProp(int used, int capacity) 
    {
        // Both ints are widened to float before delegating, so the division in the float overload
        // is not integer division (12/16 would otherwise be 0).
        addCapacityUsedProp((float)used, (float)capacity);
    }

    protected void addEffectiveCPUProp() {
        // Effective CPU speed comes back as a Double, unlike the Float readings elsewhere; the
        // formatter handles either.
        Double value = null;
        for(int i=0; i<_aemRes.getAllPolledData().size(); i++) {
            AbstractDataCollection polledData = _aemRes.getAllPolledData().get(i);
            CPUData effectiveCPU = (CPUData)polledData.getData(AbstractDataType.TYPE_CPU_DATA);
            if (effectiveCPU != null) 
                value = effectiveCPU.getEffectiveCpuSpeedInPercent();
            if (value != null) 
                break;
        }
        addReadOnlyProp(_prefix+EFFECTIVE_CPU, 
                        "EFFECTIVE_CPU_LABEL", 
                        value != null ?    
                        _numberFormatter.format(value) : null,
                        "PERCENT_VALUE"); 
    }

    protected void addAirFlowProp() {
        // Air flow is always labelled with the CFM template; no unit setting from the polled data
        // is consulted.
        Float value = null;
        String airFlowUnits = "CFM_VALUE";
        for(int i=0; i<_aemRes.getAllPolledData().size(); i++) {
            AbstractDataCollection polledData = _aemRes.getAllPolledData().get(i);
            EnvironmentData airFlow = (EnvironmentData)polledData.getData(AbstractDataType.TYPE_ENVIRONMENT_DATA);
            if (airFlow != null) 
                value = airFlow.getAirFlow();
            if (value != null) 
                break;
        }
        addReadOnlyProp(_prefix+AIR_FLOW,
                        "AIR_FLOW_LABEL",
                        value != null ?
                        _numberFormatter.format(value) : null,
                        airFlowUnits);
    }
    
    protected void addAcousticModeProp() {
        // The acoustic rows apply only to a BladeCenter for which isInAccipiter is true; any other
        // resource adds nothing.
        if(!(_aemRes.getEmr() instanceof BladeCenter)){
           return;
        }
        BladeCenter bladeCenter = (BladeCenter)_aemRes.getEmr();
        if(!bladeCenter.isInAccipiter()) {
            return;
        }
        // The mode supplies its own message key, which is translated here before being passed as
        // the displayed value.
        BladeCenter.AcousticMode acousticMode = bladeCenter.getAcousticMode();
        
        // The row uses the learn-more layout, so the value shares an inner grid with the help icon
        // and link.
        addPropWithLearnMoreLink(_prefix + ACOUSTIC_MODE, 
                                 "ACOUSTIC_MODE",
                                 AemStringFetcher.getString(acousticMode.getMRIKey(), _locale), "topicId");
    }
    
    protected void addAcousticStateProp() {
        // Same two guards as the acoustic mode row: not a BladeCenter, or isInAccipiter false,
        // adds nothing.
        if(!(_aemRes.getEmr() instanceof BladeCenter)){
           return;
        }
        BladeCenter bladeCenter = (BladeCenter)_aemRes.getEmr();
        if(!bladeCenter.isInAccipiter()) {
            return;
        }
        BladeCenter.AcousticState acousticState = bladeCenter.getAcousticState();

        // The state number is formatted without units; being non-null, it is shown even when
        // _addNullValues is false.
        addReadOnlyProp(_prefix + ACOUSTIC_STATE, "ACOUSTIC_STATE", _numberFormatter.format(acousticState.getState()));
    }

    protected void addActualCPUutilizationProp() {
           // Actual CPU utilization from the first collection whose CPU data reports it, shown as
           // a percentage.
           Float value = null;
           for(int i=0; i<_aemRes.getAllPolledData().size(); i++) {
               AbstractDataCollection polledData = _aemRes.getAllPolledData().get(i);
               CPUData cpuData = (CPUData)polledData.getData(AbstractDataType.TYPE_CPU_DATA);
               if (cpuData != null) 
                   value = cpuData.getActualCPUutilization();
               if (value != null) 
                   break;
           }
           addReadOnlyProp(_prefix+ACTUAL_CPU_UTILIZATION, 
                           "ACTUAL_CPU_UTILIZATION_LABEL", 
                           value != null ?    
                           _numberFormatter.format(value) : null,
                           "PERCENT_VALUE"); 
       }

    protected void addLatentCPUutilizationProp() {
        // Latent CPU utilization with the same first-non-null scan over the CPU data.
        Float value = null;
        for(int i=0; i<_aemRes.getAllPolledData().size(); i++) {
            AbstractDataCollection polledData = _aemRes.getAllPolledData().get(i);
            CPUData cpuData = (CPUData)polledData.getData(AbstractDataType.TYPE_CPU_DATA);
            if (cpuData != null) 
                value = cpuData.getLatentCPUutilization();
            if (value != null) 
                break;
        }
        addReadOnlyProp(_prefix+LATENT_CPU_UTILIZATION, 
                        "LATENT_CPU_UTILIZATION_LABEL", 
                        value != null ?    
                        _numberFormatter.format(value) : null,
                        "PERCENT_VALUE"); 
    }

    protected void addIoOperations(long ioOps) {
        // -1 marks an unknown count; the value is formatted as a long and inserted into the
        // operations-per-hour template.
        String ioOpsStr = null;
        if (ioOps != -1)
            ioOpsStr = _numberFormatter.format(ioOps);

        addReadOnlyProp(_prefix+IO_OPERATIONS, 
                        "AEM_IO_OPS_HR_LABEL", 
                        ioOpsStr,
                        "AEM_IO_OPS_HR_VALUE");
    }
    
    /**
     * Unlike addSelectionListProp, propName here is already translated; the callers fetch it
     * themselves, since they also need it for the converter and validator.
     */
    protected void addInputTextProp(String propName, String prefixId, BaseValueBinding vb, Converter converter, Validator validator, String unitsId)
    {
    // Add the name of the property
       HtmlOutputLabel propLabel = new HtmlOutputLabel();
       propLabel.setId(prefixId + ID_LABEL);
       propLabel.setStyleClass("outputLabel");
       propLabel.setValue(propName);
       // Pointing the label at the input id links label and field; the same id is what converters
       // and validators report errors against.
       propLabel.setFor(prefixId + ID_INPUT);
       _propTable.getChildren().add(propLabel);
    // Use a nested grid as a container for the property value and units (if units are specified) and error message here if any.
       HtmlPanelGrid propInputTable = new HtmlPanelGrid();
       propInputTable.setId(prefixId + ID_INPUT + ID_TABLE);
       // The nested grid gets a second column only when a units key is given, so the units text
       // sits beside the field.
       if (unitsId == null)
           propInputTable.setColumns(1); 
       else
           propInputTable.setColumns(2); 
       propInputTable.setCellpadding("0");
       propInputTable.setCellspacing("3");
       propInputTable.setBorder(0);
    // Add the property input box
       HtmlInputText propInput = new HtmlInputText();
       propInput.setId(prefixId + ID_INPUT);         
       // The value binding connects the field to the properties bean: it reads the bean's current
       // value on render and writes the converted input back on submit.
       propInput.setValueBinding(ATTR_VALUE, vb);
       propInput.setSize(20);
       // Converter and validator are optional; with neither, the raw string is handed to the
       // binding.
       if (converter != null)
           propInput.setConverter(converter);
       if (validator != null)
           propInput.addValidator(validator);
       propInputTable.getChildren().add(propInput);
    // add units
       if (unitsId != null)
       {
           HtmlOutputText propUnits = new HtmlOutputText();
           // The units key is looked up without arguments here, unlike the read-only templates
           // that take the value as {0}; callers therefore pass plain keys such as "VOLTS" rather
           // than the "_VALUE" forms.
           propUnits.setValue(AemStringFetcher.getString(unitsId, _locale));
           propInputTable.getChildren().add(propUnits);
       }
    // Add the input table to the main property table
       _propTable.getChildren().add(propInputTable);
       // Marking content makes getComponent return the grid even when this is the only row.
       _hasContent = true;        
    }

    /**
     * labelId is a message key translated here. Setting listenOnValueChange registers this
     * component for value-change events; the ltr flag is accepted with the other arguments.
     */
    protected void addSelectionListProp(String labelId, String prefixId, String optionId, Object value, BaseValueBinding vb, Validator validator, boolean ltr, List<SelectItem> options, boolean listenOnValueChange)
    {
    // Add the name of the property
       String propName = AemStringFetcher.getString(labelId, _locale,
               new Object[0]);
       HtmlOutputLabel propLabel = new HtmlOutputLabel();
       propLabel.setId(prefixId + ID_LABEL);
       propLabel.setStyleClass("outputLabel");
       propLabel.setValue(propName);
       propLabel.setFor(prefixId + ID_INPUT);
       _propTable.getChildren().add(propLabel);
    // Use a nested grid as a container for the selection object and error message here if any.
       HtmlPanelGrid propInputTable = new HtmlPanelGrid();
       propInputTable.setId(prefixId + ID_INPUT + ID_TABLE);
       propInputTable.setColumns(1); 
       propInputTable.setCellpadding("0");
       propInputTable.setCellspacing("3");
       propInputTable.setBorder(0);
    // Add the selection object
       HtmlSelectOneMenu propInput = new HtmlSelectOneMenu();
       propInput.setId(prefixId + ID_INPUT);
       propInput.setStyle("selectOneListbox");         
       propInput.setValueBinding(ATTR_VALUE, vb);
       // Setting the local value after the binding gives the menu its initial selection; it must
       // equal one option's value (for example "-1" for a group) for that option to appear
       // selected.
       propInput.setValue(value);
    // Add the nested selection items
       UISelectItems propOptions = new UISelectItems();
       // The options container uses optionId exactly as given, without the tab prefix.
       propOptions.setId(optionId);
       propOptions.setValue(options);
       propInput.getChildren().add(propOptions);
       // Listening makes the menu immediate so its change event is handled early in the request.
       // This component is added as listener, reaching processValueChange, and an onchange ajax
       // behavior is attached through UIFacesUtils with the input, its table and the main grid.
       if (listenOnValueChange)
       {
           propInput.setImmediate(true);
           propInput.addValueChangeListener(this);
           UIFacesUtils.addAjaxBehavior(FacesContext.getCurrentInstance(), propInputTable, propInput, _propTable, "onchange", null, true);
       }
       if (validator != null)
       {
           propInput.addValidator(validator);
       }
       propInputTable.getChildren().add(propInput);
    // Add the input table to the main property table
       _propTable.getChildren().add(propInputTable);
       _hasContent = true;
    }
    
    /**
     * Indented variant for subsystem detail rows. It ignores _addNullValues, so a null value still
     * adds a row with empty text.
     */
    protected void addReadOnlyIndentedProp(final String roIdPrefix,
            final String labelId, final String value, final String unitsId) {
        HtmlPanelBox labelContainer = new HtmlPanelBox();
        // The label box takes the bare roIdPrefix as its id; label and value get the Label and
        // Text suffixes as in the other layouts.
        labelContainer.setId(roIdPrefix);
        labelContainer.setLayout("pageDirection");
        // The 7px left margin on the label box is what makes the row look indented under its
        // heading.
        labelContainer.setStyle("margin-left: 7px;");
        labelContainer.setCellpadding("0");
        labelContainer.setCellspacing("0");
        labelContainer.setWidth("100%");

        HtmlOutputLabel propNameLabel = new HtmlOutputLabel();
        propNameLabel.setId(roIdPrefix + ID_LABEL);
        propNameLabel.setStyleClass("outputLabel");
        propNameLabel.setFor(roIdPrefix + ID_TEXT);
        propNameLabel.setValue(AemStringFetcher.getString(labelId, _locale));
        labelContainer.getChildren().add(propNameLabel);

        HtmlOutputText propValueText = new HtmlOutputText();
        propValueText.setId(roIdPrefix + ID_TEXT);
        propValueText.setStyleClass("outputText");
        // Same value rules as addReadOnlyProp: null shows empty text, a units key wraps the value
        // through its template, otherwise the string is shown as is.
        if (value == null) {
            propValueText.setValue("");
        } else if (unitsId != null){
            propValueText.setValue(AemStringFetcher.getString(unitsId,
                    _locale, new Object[] { value }));
        } else {
            propValueText.setValue(value);
        }

        _propTable.getChildren().add(labelContainer);
        _propTable.getChildren().add(propValueText);
        _hasContent = true;
    }

    /**
     * Heading row with a learn-more link: the first cell is an inner three-column grid of label,
     * icon and link, and the second cell is empty text.
     */
    protected void addSecondaryLabelWithLearnMoreLink(String roIdPrefix, String labelId, String topicId) {
        // TODO use a new class that extends HtmlPanelGrid instead so that we don't need to
        // differentiate between this table and the other tables we define in this class.
        HtmlPanelGrid panelGrid = new HtmlPanelGrid();
        panelGrid.setId(roIdPrefix + ID_LEARNMORE_TABLE);
        // The shared secondary style gives the margin and bold weight that mark this row as a
        // heading.
        panelGrid.setStyle(SECONDARY_LABEL_STYLE);
        panelGrid.setColumns(3);
        panelGrid.setCellpadding("3");
        panelGrid.setCellspacing("0");
        panelGrid.setBorder(0);
        
        HtmlOutputText labelText = new HtmlOutputText();
        labelText.setId(roIdPrefix + ID_LABEL);
        labelText.setStyleClass("outputText");
        labelText.setValue(AemStringFetcher.getString(labelId, _locale));
        panelGrid.getChildren().add(labelText);
        
        // addLearnMoreLink appends the icon and link to this same grid and returns it, so the
        // reassignment keeps the same object.
        panelGrid = addLearnMoreLink(roIdPrefix, panelGrid, topicId);
        
        // Empty filler for the main grid's second column, keeping later label and value pairs
        // aligned.
        HtmlOutputText emptyText = new HtmlOutputText();
        emptyText.setValue("");
        
        _propTable.getChildren().add(panelGrid);
        _propTable.getChildren().add(emptyText);
        
        _hasContent = true;
    }

    /**
     * Plain section heading: bold label in the first column and empty text in the second, so
     * following rows stay paired.
     */
    protected void addSecondaryLabel(final String roIdPrefix, final String labelId) {
        HtmlPanelBox labelContainer = new HtmlPanelBox();
        labelContainer.setId(roIdPrefix);
        labelContainer.setLayout("pageDirection");
        labelContainer.setStyle(SECONDARY_LABEL_STYLE);
        labelContainer.setCellpadding("0");
        labelContainer.setCellspacing("0");
        labelContainer.setWidth("100%");

        HtmlOutputText labelText = new HtmlOutputText();
        labelText.setId(roIdPrefix + ID_LABEL);
        labelText.setStyleClass("outputText");
        labelText.setValue(AemStringFetcher.getString(labelId, _locale));
        labelContainer.getChildren().add(labelText);

        HtmlOutputText emptyText = new HtmlOutputText();
        emptyText.setValue("");

        _propTable.getChildren().add(labelContainer);
        _propTable.getChildren().add(emptyText);
        _hasContent = true;
    }

    /**
     * Method to set the number of decimal digits for display of a currency. 
     * If the currency is null, no operation is performed.
     * Support added to avoid losing precision of values that are displayed using currency 
     * formatting default fraction digits.
     * @return the number of fraction digits prior to the change.
     */
    protected int setFractionDigitsForCurrency()
    {
        // The previous minimum is captured first so the caller can restore it after formatting one
        // currency value.
        int prevValue = _numberFormatter.getMinimumFractionDigits();
        Currency currency = _numberFormatter.getCurrency(); 
        // A formatter without a currency leaves the digits unchanged, and the returned value then
        // equals the current one, so restoring is harmless.
        if (currency != null)
        {
            int fracDigits = currency.getDefaultFractionDigits();
            // For a currency whose default is two fraction digits, 0.1 formats as "0.10" instead
            // of "0.1", so prices keep cent precision.
            _numberFormatter.setMinimumFractionDigits(fracDigits);
        }
        return prevValue;
    }

    protected void addPriceKWhProp() 
    {
    // Return if no context for displaying this property          
        boolean isGroup = _aemRes.isGroup();
        // Prices apply to groups and to resources that implement CostCalculatorI; any other
        // resource gets no price row.
        if (!isGroup && !(_aemRes.getEmr() instanceof CostCalculatorI))
        {
        	return;
        }
        // A group supplies the cost values itself; a single resource is cast to the calculator
        // interface it was just checked for.
        CostCalculatorI costCalc = isGroup?_aemRes.getGroup() : (CostCalculatorI)_aemRes.getEmr();
    // Get value to be used format the display of this property
        Float value = costCalc.getPriceKWh();
        // The display copy may be rescaled below while the unscaled value is what goes into the
        // bean.
        Float readOnlyValue = value;
        PowerUnitType unitType = PowerUnitType.WATTS;
        if (isGroup)
        {
            Group group = _aemRes.getGroup();
            // Any unit other than WATTS is treated as BTUHOUR for price display.
            if (group.getPowerMeasurementUnit() != PowerUnitType.WATTS)
            {
                unitType = PowerUnitType.BTUHOUR;
            }
        }
        else
        {
            EnergyManagedResource emr = _aemRes.getEmr();
            if (emr.getPowerMeasurementUnit() != PowerUnitType.WATTS)
            {
                unitType = PowerUnitType.BTUHOUR;
            }
        }
        String readOnlyMRIUnitsString = "PRICE_PER_UNIT_UNITS_KWH_VALUE";
        String readWriteMRIUnitsString = "PRICE_PER_UNIT_UNITS_KWH";
        if (unitType == PowerUnitType.BTUHOUR)
        {
            readOnlyMRIUnitsString = "PRICE_PER_UNIT_UNITS_MBTU_VALUE";
            readWriteMRIUnitsString = "PRICE_PER_UNIT_UNITS_MBTU";     

            // -1 marks an unknown price and is not scaled. Otherwise the value is multiplied by
            // 1,000,000 for the MBTU template; for example, a stored 0.000002 displays as 2.
            if (readOnlyValue != -1f)
            {
                readOnlyValue = readOnlyValue*1E06F;
            }
        }
        if (!_allowEdit)
        {
            // Currency precision is applied only around this one format call and restored at once,
            // because the formatter is shared with every other row.
            int prevValue = setFractionDigitsForCurrency();
        	addReadOnlyProp(_prefix+PRICE_KWH,
        					"PRICE_KWH_LABEL",
        					(readOnlyValue != -1f) ? _numberFormatter.format(readOnlyValue) : null,
        					readOnlyMRIUnitsString); 
            _numberFormatter.setMinimumFractionDigits(prevValue);
        }
        else
        {
           	// A group starts with -1 in the bean. For a single resource the bean is set only when
           	// the price is known; otherwise it keeps whatever value it already had.
           	if (isGroup)
        	{
        	    value = -1f;
        	    _aemPropBean.setPriceKWh(value);
        	}
            else if (value != -1f)
            {
                _aemPropBean.setPriceKWh(value);
            }
        	AemPropPriceKWhValueBinding vb = new AemPropPriceKWhValueBinding(_aemPropBean);
        	String propName = AemStringFetcher.getString("PRICE_KWH_LABEL",
        			_locale, new Object[0]);
        	UsmiNumberConverter numCvtr = new UsmiNumberConverter(NavUtil.getLabelMinusColon(propName));
            numCvtr.setGroupingUsed(true);
            numCvtr.setIntegerOnly(false);
        	// The range runs from 0 to 3.4028234663852886E38, which is Float.MAX_VALUE, so any
        	// entry must fit in a float.
        	NumberValidator numVldtr = new NumberValidator(0.0, 3.4028234663852886E38, 2, propName);

            addInputTextProp(propName, _prefix+PRICE_KWH, vb, numCvtr, numVldtr, readWriteMRIUnitsString);
            // The template is stored under the unprefixed id, which is the key propsChanged
            // receives; later updates of this field are then shown in the read-only format.
            _valueTemplates.put(PRICE_KWH, readOnlyMRIUnitsString);
        }
    }

    protected void addPriceCurrencyTypeProp() {
        boolean isGroup = _aemRes.isGroup();
        // Same applicability check as the price row: groups and CostCalculatorI resources only.
        if (!isGroup && !(_aemRes.getEmr() instanceof CostCalculatorI))
        {
            return;
        }
        CostCalculatorI costCalc = isGroup?_aemRes.getGroup() : (CostCalculatorI)_aemRes.getEmr();
        String value = costCalc.getPriceCurrencyType();
        // An empty currency code is replaced with the code for the client locale, so the row or
        // menu shows a concrete currency.
        if (value.length() == 0)
        {   
            // Display default currency type for the active locale
            value = com.ibm.aem.common.util.CurrencyUtils.getCurrencyCode(_locale);
        }
        if (!_allowEdit) {
            // Add the name of the property
            HtmlOutputLabel currencyTypeLabel = new HtmlOutputLabel();
            currencyTypeLabel.setId(_prefix + CURRENCY_TYPE + ID_LABEL);
            currencyTypeLabel.setStyleClass("outputLabel");
            currencyTypeLabel.setValue(AemStringFetcher.getString("CURRENCY_TYPE_LABEL", _locale, new Object[0]));
            currencyTypeLabel.setFor(_prefix + CURRENCY_TYPE + ID_TEXT);
            _propTable.getChildren().add(currencyTypeLabel);

            // The value is an HtmlOutputLabel with the Text id. updateProp first tries
            // HtmlOutputText and falls back to HtmlOutputLabel on ClassCastException, so this row
            // can still be refreshed.
            HtmlOutputLabel currencyTypeText = new HtmlOutputLabel();
            currencyTypeText.setId(_prefix + CURRENCY_TYPE + ID_TEXT);
            currencyTypeText.setStyleClass("outputText");
            currencyTypeText.setDir("ltr");
            // The code is turned into a display name through the common CurrencyUtils; the
            // editable branch builds its options with the console CurrencyUtils class.
            currencyTypeText.setValue(com.ibm.aem.common.util.CurrencyUtils.getCurrencyDisplayName(value));

            // Use a nested grid as a container for the value.
            HtmlPanelGrid propValueTable = new HtmlPanelGrid();
            propValueTable.setId(_prefix + CURRENCY_TYPE + ID_PROP_VALUE_TBL);
            propValueTable.setColumns(1); 
            propValueTable.setCellpadding("0");
            propValueTable.setCellspacing("3");
            propValueTable.setBorder(0);
            // Add the property value
            propValueTable.getChildren().add(currencyTypeText);

            // Add the nested table to the main property table
            _propTable.getChildren().add(propValueTable);
            _hasContent = true;
        }
        else
        {
        	// For a group the initial selection is "-1"; the blank option added below carries that
        	// value so the menu opens on it.
        	if (isGroup)
        	{
        		value = "-1";
        	}
        	_aemPropBean.setCurrencyType(value);
           	AemPropCurrencyTypeValueBinding vb = new AemPropCurrencyTypeValueBinding(_aemPropBean);
        	List<SelectItem> currencyTypeOptions = com.ibm.aem.console.util.CurrencyUtils.getCurrencyTypes(_locale);
        	if (isGroup)
        	{
        		// Add no change option to options list for a group
                SelectItem currencyTypeNoChange = new SelectItem("-1", "");
                // Inserted at index 0 so the blank entry is first in the menu.
                currencyTypeOptions.add(0, currencyTypeNoChange);
        	}
    		addSelectionListProp("CURRENCY_TYPE_LABEL", _prefix+CURRENCY_TYPE, CURRENCY_TYPE_VALUES, value, vb, null, true, currencyTypeOptions, false);	
        }
    }
    
    protected void addCoolingRateMultProp() {
        boolean isGroup = _aemRes.isGroup();
        // Cooling multiplier rows follow the same group-or-CostCalculatorI rule as the price rows.
        if (!isGroup && !(_aemRes.getEmr() instanceof CostCalculatorI))
        {
            return;
        }
        CostCalculatorI costCalc = isGroup?_aemRes.getGroup() : (CostCalculatorI)_aemRes.getEmr();

        Float value = costCalc.getCoolingMultiplier();
        if (!_allowEdit)
        {
                addReadOnlyProp(_prefix+COOLING_RATE_MULT,
                                "COOLING_RATE_LABEL",
                                (value != -1f) ? _numberFormatter.format(value) : null); 
        }
        else
        {
           	// Groups start the bean at -1; a single resource's known value seeds the bean, and an
           	// unknown -1 leaves the bean unchanged.
           	if (isGroup)
        	{
        	    value = -1f;
        	    _aemPropBean.setCoolingRateMultiplier(value);
        	}
            else if (value != -1f)
            {
                _aemPropBean.setCoolingRateMultiplier(value);
            }
        	AemPropCoolingRateMultiplierValueBinding vb = new AemPropCoolingRateMultiplierValueBinding(_aemPropBean);
        	String propName = AemStringFetcher.getString("COOLING_RATE_LABEL",
        			_locale, new Object[0]);
        	UsmiNumberConverter numCvtr = new UsmiNumberConverter(NavUtil.getLabelMinusColon(propName));
            numCvtr.setGroupingUsed(true);
            numCvtr.setIntegerOnly(false);
        	NumberValidator numVldtr = new NumberValidator(0.0, 3.4028234663852886E38, 2, propName);

            // No units and no template are registered, so a value refreshed through propsChanged
            // is shown as the plain formatted number.
            addInputTextProp(propName, _prefix+COOLING_RATE_MULT, vb, numCvtr, numVldtr, null);
        }
    }
    
    protected void addMeteringEnabledProp()
    {
        boolean isGroup = _aemRes.isGroup();
        String trueString = AemStringFetcher.getString("TRUE", _locale, new Object[0]);
        String falseString = AemStringFetcher.getString("FALSE", _locale, new Object[0]);
        if (!_allowEdit)
        {
                // Read-only mode shows the translated TRUE or FALSE string for whether polling is
                // active on the resource.
                addReadOnlyProp(_prefix+METERING_ENABLED,
                                "METERING_ENABLED_LABEL",
                                _aemRes.getEmr().isPollingActive() ? trueString : falseString); 
        }
        else
        {
        	// Menu values are "true" and "false" from Boolean.toString, or "-1" for a group,
        	// matching the option values built below so the initial selection lines up.
        	String value = !isGroup ? (_aemRes.getEmr().isPollingActive()?Boolean.TRUE.toString():Boolean.FALSE.toString()) : "-1";
        	_aemPropBean.setMeteringEnabled(value);
           	AemPropMeteringEnabledValueBinding vb = new AemPropMeteringEnabledValueBinding(_aemPropBean);
        	List<SelectItem> meteringOptions = new ArrayList<SelectItem>();
           	// Only groups get the blank "-1" option, placed before the true and false entries.
           	if (isGroup)
        	{
        		// Add no change option to options list for a group
                SelectItem meteringNoChange = new SelectItem("-1", "");
                meteringOptions.add(meteringNoChange);
        	}
            meteringOptions.add(new SelectItem(Boolean.TRUE.toString(), trueString));
            meteringOptions.add(new SelectItem(Boolean.FALSE.toString(), falseString));
            
       		addSelectionListProp("METERING_ENABLED_LABEL", _prefix+METERING_ENABLED, METERING_ENABLED_VALUES, value, vb, null, false, meteringOptions, false);	
        }
        
    }
    
    protected void addMeteringIntervalProp()
    {
        boolean isGroup = _aemRes.isGroup();
        // -1 stands for a group, which has no single interval; it shows as empty in read-only mode
        // and is put in the bean as is in edit mode.
        int value = !isGroup ? _aemRes.getEmr().getPollingInterval() : -1;
        if (!_allowEdit)
        {
                addReadOnlyProp(_prefix+POLLING_INTERVAL,
                                "POLLING_INTERVAL_LABEL",
                                (value != -1) ? _numberFormatter.format(value) : null,
                                "MINUTES_VALUE"); 
        }
        else
        {
        	_aemPropBean.setPollingInterval(value);

        	AemPropPollingIntervalValueBinding vb = new AemPropPollingIntervalValueBinding(_aemPropBean);
        	String propName = AemStringFetcher.getString("POLLING_INTERVAL_LABEL",
        			_locale, new Object[0]);
        	UsmiIntegerConverter numCvtr = new UsmiIntegerConverter(NavUtil.getLabelMinusColon(propName));
        	// The integer converter plus this validator restrict entries to whole minutes from 1
        	// to 60.
        	NumberValidator numVldtr = new NumberValidator(1.0, 60.0, propName);

            addInputTextProp(propName, _prefix+POLLING_INTERVAL, vb, numCvtr, numVldtr, "MINUTES");
            // Registered so propsChanged shows a refreshed interval with the minutes template; an
            // Integer value skips number formatting and is passed to the template unchanged.
            _valueTemplates.put(POLLING_INTERVAL, "MINUTES_VALUE");
        }
    }
    
    protected void addVoltageProp(float value)
    {
        // The voltage is supplied by the caller; -1 marks it unknown, giving an empty read-only
        // cell, and in edit mode the bean is then left untouched.
        if (!_allowEdit)
        {
                addReadOnlyProp(_prefix+VOLTAGE,
                				"VOLTAGE_LABEL",
                				(value != -1f) ? _numberFormatter.format(value) : null,
                                "VOLTS_VALUE"); 
        }
        else
        {
           	if (value != -1f)
        	{
        		_aemPropBean.setVoltage(value);
        	}
        	AemPropVoltageValueBinding vb = new AemPropVoltageValueBinding(_aemPropBean);
        	String propName = AemStringFetcher.getString("VOLTAGE_LABEL",
        			_locale, new Object[0]);
        	UsmiNumberConverter numCvtr = new UsmiNumberConverter(NavUtil.getLabelMinusColon(propName));
            numCvtr.setGroupingUsed(true);
            numCvtr.setIntegerOnly(false);
        	// The lower bound of 1.0 rejects zero and negative voltages; the upper bound is
        	// Float.MAX_VALUE.
        	NumberValidator numVldtr = new NumberValidator(1.0, 3.4028234663852886E38, propName);

            addInputTextProp(propName, _prefix+VOLTAGE, vb, numCvtr, numVldtr, "VOLTS");
            _valueTemplates.put(VOLTAGE, "VOLTS_VALUE");
        }
    }
    
    protected void addPowerFactorProp()
    {
        // Power factor is read from the resource itself rather than from polled data.
        float value = _aemRes.getEmr().getPowerFactor();
        if (!_allowEdit)
        {
                addReadOnlyProp(_prefix+POWER_FACTOR,
                				"POWER_FACTOR_LABEL",
                				(value != -1f) ? _numberFormatter.format(value) : null); 
        }
        else
        {
           	if (value != -1f)
        	{
        		_aemPropBean.setPowerFactor(value);
        	}
        	AemPropPowerFactorValueBinding vb = new AemPropPowerFactorValueBinding(_aemPropBean);
        	String propName = AemStringFetcher.getString("POWER_FACTOR_LABEL",
        			_locale, new Object[0]);
        	UsmiNumberConverter numCvtr = new UsmiNumberConverter(NavUtil.getLabelMinusColon(propName));
            numCvtr.setGroupingUsed(true);
            numCvtr.setIntegerOnly(false);
        	// Entries must fall between 0.0 and 1.0.
        	NumberValidator numVldtr = new NumberValidator(0.0, 1.0, propName);

            addInputTextProp(propName, _prefix+POWER_FACTOR, vb, numCvtr, numVldtr, null);
        }
    }

    protected void addUPSChangeNotifyProp() 
    {
    	// Return if no context for displaying this property
    	ResourceCapabilities resCaps = _aemRes.getEmr().getResourceCapabilities();
        // Resources without the UPS change-notify capability get no row at all.
        if (!resCaps.isUPSChangeNotifyCapable())
        {
        	return;
        }
    	// Get value to be used format the display of this property
        GlobalSettingsAccess.UPSChangeNotify notifyOption = _aemRes.getEmr().getUPSChangeNotify();
        if (!_allowEdit)
        {
        	addReadOnlyProp(_prefix+UPS_CHANGE_NOTIFY,
        			"UPS_CHANGE_NOTIFY_OPTION_LABEL",
        			notifyOption.getDisplayName(_locale));    	 
        }
        else
        {
            // Edit mode works with the option's Integer code; the three options are listed in a
            // fixed order with localized names.
            Integer value = notifyOption.getOption();
            _aemPropBean.setUPSChangeNotify(value);
        	AemPropUPSChangeNotifyValueBinding vb = new AemPropUPSChangeNotifyValueBinding(_aemPropBean);
        	List<SelectItem> notifyOptions = new ArrayList<SelectItem>();
        	notifyOptions.add(new SelectItem(GlobalSettingsAccess.UPSChangeNotify.NO_NOTIFICATION.getOption(), GlobalSettingsAccess.UPSChangeNotify.NO_NOTIFICATION.getDisplayName(_locale)));
        	notifyOptions.add(new SelectItem(GlobalSettingsAccess.UPSChangeNotify.NOTIFY_WITH_REDUNDANCY.getOption(), GlobalSettingsAccess.UPSChangeNotify.NOTIFY_WITH_REDUNDANCY.getDisplayName(_locale)));
        	notifyOptions.add(new SelectItem(GlobalSettingsAccess.UPSChangeNotify.NOTIFY_WITHOUT_REDUNDANCY.getOption(), GlobalSettingsAccess.UPSChangeNotify.NOTIFY_WITHOUT_REDUNDANCY.getDisplayName(_locale)));
            // The value-change listener is wired only while a license is active, so the warning in
            // processValueChange appears only then.
            addSelectionListProp("UPS_CHANGE_NOTIFY_OPTION_LABEL", _prefix+UPS_CHANGE_NOTIFY, UPS_CHANGE_NOTIFY_VALUES, value, vb, new UPSChangeNotifyValidator(), false, notifyOptions, LicenseUtil.isLicenseActive());
        }
    }
    
    protected void addReadOnlyProp(String roIdPrefix, String labelId, String value) {
        // Delegates with no units and no translated label, so the label key is looked up and the
        // value is shown as given.
        addReadOnlyProp(roIdPrefix, labelId, value, null, null);
    }
    
    protected void addPropWithLearnMoreLink(String roIdPrefix, String labelId, String value, String topicId) {
        // Two-argument-shorter form: no units template and no pre-translated label.
        addPropWithLearnMoreLink(roIdPrefix, labelId, value, topicId, null, null);
    }

    protected void addPropWithLearnMoreLink(String roIdPrefix, String labelId, String value, String topicId, String unitsId) {
        // Adds a units template while still looking up the label from its key.
        addPropWithLearnMoreLink(roIdPrefix, labelId, value, topicId, unitsId, null);
    }

    protected void addReadOnlyProp(final String roIdPrefix,
            final String labelId, final String value, final String unitsId) {
        // Adds a units template; the label is still looked up from its key.
        addReadOnlyProp(roIdPrefix, labelId, value, unitsId, null);
    }

    protected void addReadOnlyProp(final String roIdPrefix,
                                   final String labelId, final String value,
                                   final String unitsId,
                                   final String translatedLabel) {           
        // Do not add to page if value is null/empty unless null values are allowed 
        if (! _addNullValues && (value == null || value.length() == 0))
            return;
        HtmlOutputLabel propNameLabel = new HtmlOutputLabel();
        propNameLabel.setId(roIdPrefix + ID_LABEL);
        propNameLabel.setStyleClass("outputLabel");
        propNameLabel.setFor(roIdPrefix + ID_TEXT);
        // A translated label, when given, wins over the key, letting callers pass labels that need
        // message arguments.
        propNameLabel.setValue(translatedLabel != null ? translatedLabel : AemStringFetcher.getString(labelId, _locale));
        _propTable.getChildren().add(propNameLabel);

        HtmlOutputText propValueText = new HtmlOutputText();
        propValueText.setId(roIdPrefix + ID_TEXT);
        propValueText.setStyleClass("outputText");
        if(value == null) {
            propValueText.setValue("");
        } else if (unitsId != null){
            // The units key acts as a template with the value as its argument; for example, "250"
            // with "WATTS_VALUE" gives that template's text with 250 inserted.
            propValueText.setValue(AemStringFetcher.getString(unitsId, _locale, new Object[] { value }));
        } else {
            propValueText.setValue(value);
        }
        _propTable.getChildren().add(propValueText);
        _hasContent = true;
        
    }
    
    protected void addPropWithLearnMoreLink(final String roIdPrefix, final String labelId, String value, String topicId, String unitsId, String translatedLabel) {
        // Do not add to page if value is null/empty unless null values are allowed 
        if (! _addNullValues && (value == null || value.length() == 0))
            return;
        HtmlOutputLabel propNameLabel = new HtmlOutputLabel();
        propNameLabel.setId(roIdPrefix + ID_LABEL);
        propNameLabel.setStyleClass("outputLabel");
        propNameLabel.setFor(roIdPrefix + ID_TEXT);
        propNameLabel.setValue(translatedLabel != null ? translatedLabel : AemStringFetcher.getString(labelId, _locale));
        _propTable.getChildren().add(propNameLabel);

        // TODO use a new class that extends HtmlPanelGrid instead so that we don't need to
        // differentiate between this table and the other tables we define in this class.
        HtmlPanelGrid panelGrid = new HtmlPanelGrid();
        panelGrid.setId(roIdPrefix + ID_LEARNMORE_TABLE);
        panelGrid.setColumns(3);
        panelGrid.setCellpadding("3");
        panelGrid.setCellspacing("0");
        panelGrid.setBorder(0);
        
        HtmlOutputText propValueText = new HtmlOutputText();
        // The value keeps the Text id used by the plain rows, so the learn-more layout uses the
        // same naming as addReadOnlyProp.
        propValueText.setId(roIdPrefix + ID_TEXT);
        propValueText.setStyleClass("outputText");
        if(value == null) {
            propValueText.setValue("");
        } else if (unitsId != null){
            propValueText.setValue(AemStringFetcher.getString(unitsId, _locale, new Object[] { value }));
        } else {
            propValueText.setValue(value);
        }
        panelGrid.getChildren().add(propValueText);
        
        panelGrid = addLearnMoreLink(roIdPrefix, panelGrid, topicId);
        
        _propTable.getChildren().add(panelGrid);
        _hasContent = true;
    }
    
    private HtmlPanelGrid addLearnMoreLink(final String roIdPrefix, HtmlPanelGrid panelGrid, String topicId) {
        // The icon and link ids come from roIdPrefix with their own suffixes, so each learn-more
        // row needs a distinct prefix.
        HtmlGraphicImageEx graphicImage = new HtmlGraphicImageEx();
        graphicImage.setId(roIdPrefix + ID_LEARNMORE_IMAGE);
        graphicImage.setStyleClass("graphicImage");
        graphicImage.setStyle("margin-left:30px");
        
        FacesContext context = FacesContext.getCurrentInstance();
        // The icon URL is the web application's context path plus the icon path; for example, a
        // context path of "/console" gives "/console/images/HelpIcon.gif". A current FacesContext
        // is required here.
        graphicImage.setUrl(context.getExternalContext().getRequestContextPath() + LEARN_MORE_ICON);

        panelGrid.getChildren().add(graphicImage);

        // The method binding carries the help topic id, which the link action uses when it is
        // clicked.
        MethodBinding mb = new AemLearnMoreMethodBinding(topicId);
        // The link is built through UIFacesUtils with the inner grid passed in two argument
        // positions, a no-wrap style and the localized learn-more text, then appended to the grid
        // after the icon.
        UIComponent link = UIFacesUtils.addAjaxifiedLink(context,
                roIdPrefix + ID_LEARNMORE_LINK, panelGrid, panelGrid,
                AemStringFetcher.getString("SAVINGS_CALC_LEARN_MORE", _locale),
                null, mb, false, true, null, "white-space:nowrap;", null, true);
        panelGrid.getChildren().add(link);
        
        return panelGrid;
    }
    
    protected void addSupportLevelProp() 
    {
        // The support level is a message key; only levels that have a help topic get the
        // learn-more layout.
        String supportLevel = getSupportLevel(_aemRes.getEmr().getResourceCapabilities());
        String learnMore = getSupportLevelLearnMoreTopic(supportLevel);

        if (learnMore != null) {
            // Add support level if there's a learn more link associated with it.
            addPropWithLearnMoreLink(_prefix+SUPPORT_LEVEL,
                                     "AEM_SUPPORT_LEVEL_LABEL",
                                     AemStringFetcher.getString(supportLevel, _locale),
                                     learnMore,
                                     null,
                                     AemStringFetcher.getString("AEM_SUPPORT_LEVEL_LABEL", _locale, new Object[] {AemStringFetcher.BrandingServiceStringType.AEM_ENTITY_IDENT_STR}));
        } else {
            // Don't try to add a learn more topic if it doesn't have one.
            addReadOnlyProp(_prefix+SUPPORT_LEVEL,
                            "AEM_SUPPORT_LEVEL_LABEL",
                            AemStringFetcher.getString(supportLevel, _locale),
                            null,
                            AemStringFetcher.getString("AEM_SUPPORT_LEVEL_LABEL", _locale, new Object[] {AemStringFetcher.BrandingServiceStringType.AEM_ENTITY_IDENT_STR}));
        }
    }
    
    /**
     * This method retrieves the most recent time an EMR was polled    
     * If the last time polled is not yet available it will get the ending time of the most recent poll    
     */
    protected void addTimeProp(EnergyManagedResource emr) {
        // -1 means the last poll time is not known, so the method falls back to the stop time of
        // the newest collection.
        int timeLastPolled = emr.getTimeLastPolled();
        if(timeLastPolled != -1)
            addTimeProp(timeLastPolled);
        else
            addTimeProp();
    }
    
    /**
     * This method uses the ending time of the most recent poll of the resource.
     */    
    protected void addTimeProp() {
        List<AbstractDataCollection> allPolledData = _aemRes.getAllPolledData();
        // The stop time comes from the last collection in the list; with no polled data it is -1
        // and the row shows no time.
        int timeStop = allPolledData.isEmpty() ? -1 : allPolledData.get(allPolledData.size()-1).getTimeStop();
        addTimeProp(timeStop);
    }
    
    /**
     * This method sets the given poll time as a read only property.
     * 
     * @param timeStop the time the resource was most recently polled
     */
    protected void addTimeProp(int timeStop) {
        String time = null;
        // -1 leaves the time null, so the row is empty or skipped depending on _addNullValues.
        if(timeStop != -1) {
            DateFormat df = DateFormat.getDateTimeInstance(
                                          DateFormat.LONG, 
                                          DateFormat.MEDIUM, 
                                          _locale);           
            // timeStop is in seconds and Date takes milliseconds. The cast to long comes before
            // multiplying, since 1,300,000,000 * 1000 would overflow an int.
            time = df.format(new Date((long)timeStop * 1000));
        }
        addReadOnlyProp(_prefix+TIME, 
                        "POLL_TIME_LABEL", 
                        time);
    }
    
    protected void addNameplateProp() 
    {
        // Only resources that implement LabelPowerInI have a nameplate value; others add no row.
        if (!(_aemRes.getEmr() instanceof LabelPowerInI))
        	return;
        LabelPowerInI lpi = (LabelPowerInI) _aemRes.getEmr(); 
        int inputLabelPower = lpi.getLabelPowerIn();
        // Units follow the resource's own measurement unit, not that of the polled collections.
        String powerUnits = this.getEmrPowerUnits();
        String inputLabelPowerStr = null;
        if (inputLabelPower != -1)
            inputLabelPowerStr = _numberFormatter.format(inputLabelPower);

        addReadOnlyProp(_prefix+NAMEPLATE_POWER, 
                        "NAMEPLATE_POWER_LABEL", 
                        inputLabelPowerStr,
                        powerUnits);
    }

    protected void addInputPowerLimitProp()
    {
        // Power limit rows apply only to a BladeCenter; -1 from the chassis shows as an empty
        // value.
        if(!(_aemRes.getEmr() instanceof BladeCenter))
           return;
        
        BladeCenter bc = (BladeCenter)_aemRes.getEmr();
        long inputPowerLimit = bc.getInputPowerLimit();
        String powerUnits = this.getEmrPowerUnits();
        addReadOnlyProp(_prefix+INPUT_POWER_LIMIT, 
                        "INPUT_POWER_LIMIT_LABEL", 
                        ((inputPowerLimit != -1) ? _numberFormatter.format(inputPowerLimit) : null), 
                        powerUnits);
    }
    
    protected void addOutputPowerLimitProp()
    {
        // BladeCenter only; an unknown (-1) output limit becomes an empty value with the EMR's
        // unit template.
        if(!(_aemRes.getEmr() instanceof BladeCenter))
           return;
        
        BladeCenter bc = (BladeCenter)_aemRes.getEmr();
        long outputPowerLimit = bc.getOutputPowerLimit();
        String powerUnits = this.getEmrPowerUnits();
        addReadOnlyProp(_prefix+OUTPUT_POWER_LIMIT, 
                        "OUTPUT_POWER_LIMIT_LABEL", 
                        ((outputPowerLimit != -1) ? _numberFormatter.format(outputPowerLimit) : null), 
                            powerUnits);
    }

    protected void addAllocatedPowerProp()
    {
        // BladeCenter only; allocated power is a long formatted with the EMR's units.
        if(!(_aemRes.getEmr() instanceof BladeCenter))
           return;
        
        BladeCenter bc = (BladeCenter)_aemRes.getEmr();
        long allocatedPower = bc.getAllocatedPower();
        String powerUnits = this.getEmrPowerUnits();
        addReadOnlyProp(_prefix+ALLOCATED_POWER, 
                        "ALLOCATED_POWER_LABEL", 
                        ((allocatedPower != -1) ? _numberFormatter.format(allocatedPower) : null), 
                        powerUnits);
    
    }
    
    protected void addRemainingPowerProp()
    {
        // BladeCenter only; remaining power follows the same -1 rule as the other chassis rows.
        if(!(_aemRes.getEmr() instanceof BladeCenter))
           return;
        
        BladeCenter bc = (BladeCenter)_aemRes.getEmr();
        long remainingPower = bc.getRemainingPower();
        String powerUnits = this.getEmrPowerUnits();
        addReadOnlyProp(_prefix+REMAINING_POWER, 
                        "REMAINING_POWER_LABEL", 
                        ((remainingPower != -1) ? _numberFormatter.format(remainingPower) : null), 
                        powerUnits);
    }

    protected void addPowerCappingProp(PowerCapSettings pCapSettings, boolean canViewCap) {
        // Delegates with a null label so the label is derived from the settings.
        addPowerCappingProp(pCapSettings, canViewCap, null);
    }
    
    protected void addPowerCappingProp(PowerCapSettings pCapSettings, boolean canViewCap, String labelId) {
        // PowerCap entries may not exist
        boolean capEnabled = (pCapSettings != null) ? pCapSettings.isEnabled() : false;
        String powerCappingStr = mapCapabilityToString(canViewCap, capEnabled, _locale);
        // A caller-supplied label is kept. Otherwise DC-type settings give the output label, other
        // types the input label, and null settings the generic capping label.
        if (labelId == null) {
            labelId = "POWER_CAPPING_LABEL";
            if (pCapSettings != null) {
                labelId = pCapSettings.getPowerCapType() == AbstractDataType.TYPE_DC_POWER_DATA ?
                                                            "POWER_CAPPING_OUTPUT_LABEL" :
                                                                "POWER_CAPPING_INPUT_LABEL";
            }
        }
        addReadOnlyProp(_prefix+POWER_CAPPING,
                        labelId,
                        powerCappingStr);
    }

    protected void addPowerCapChangeProp(Settability pcapChangeCapability) {
        // NO_SUPPORT adds no row; other settability values are mapped to text by
        // mapPCapChangeCapabilityToString.
        if (pcapChangeCapability != Settability.NO_SUPPORT)
        {
            String pcapChangeStr = mapPCapChangeCapabilityToString(pcapChangeCapability, _locale);
            addReadOnlyProp(_prefix+POWER_CAPPING_CHANGE,
                            "CHANGE_POWER_CAP_LABEL",
                            pcapChangeStr);
        }
    }

    protected void addPowerCapProp(PowerCapSettings pCapSettings) {
        // Delegates with a null label, so the label is chosen from the cap type.
        addPowerCapProp(pCapSettings, null);
    }
    
    protected void addPowerCapProp(PowerCapSettings pCapSettings, String labelId) {
        // The settings object must not be null; its cap value is read directly.
        String powerUnits = this.getEmrPowerUnits();
        int powerCap = pCapSettings.getPCap();
        String powerCapStr = null;
        if (powerCap != -1)
            powerCapStr = _numberFormatter.format(powerCap);
        
        // Default labels follow the cap type: TYPE_DC_POWER_DATA uses the plain cap label and
        // every other type the input-cap label.
        if (labelId == null) {
            labelId = (pCapSettings.getPowerCapType() == 
                       AbstractDataType.TYPE_DC_POWER_DATA) ? 
                       "POWER_CAP_LABEL" : 
                       "POWER_CAP_INPUT_LABEL";
        }
        addReadOnlyProp(_prefix+POWER_CAP, 
                        labelId, 
                        powerCapStr,
                        powerUnits);
    }

    protected void addMinimumPowerCapProp(PowerCapSettings pCapSettings) {
        // Delegates with a null label so the soft minimum gets a label from the cap type.
        addMinimumPowerCapProp(pCapSettings, null);
    }
    
    protected void addMinimumPowerCapProp(PowerCapSettings pCapSettings, String labelId) {
        String powerUnits = this.getEmrPowerUnits();
        // The minimum row shows the soft minimum cap, getPCapSoftMin; the guaranteed row below
        // uses getPCapMin.
        int minPowerCap = pCapSettings.getPCapSoftMin();
        String minPowerCapStr = null;
        if (minPowerCap != -1)
            minPowerCapStr = _numberFormatter.format(minPowerCap);
        
        if (labelId == null) {
            labelId = (pCapSettings.getPowerCapType() == 
                       AbstractDataType.TYPE_DC_POWER_DATA) ? 
                       "MIN_POWER_CAP_LABEL" : 
                       "MIN_POWER_CAP_INPUT_LABEL";

        }
        addReadOnlyProp(_prefix+MIN_POWER_CAP, 
                        labelId, 
                        minPowerCapStr,
                        powerUnits);
    }

    protected void addMinimumGuaranteedPowerCap(PowerCapSettings pCapSettings) {
        // Delegates with a null label, so the label is chosen from the cap type.
        addMinimumGuaranteedPowerCap(pCapSettings, null);
    }

    protected void addMinimumGuaranteedPowerCap(PowerCapSettings pCapSettings, String labelId) {
        String powerUnits = this.getEmrPowerUnits();
        // Guaranteed minimum from getPCapMin; -1 gives an empty value.
        int minGuaranteedPowerCap = pCapSettings.getPCapMin();
        String minGuaranteedPowerCapStr = null;
        if (minGuaranteedPowerCap != -1)
            minGuaranteedPowerCapStr = _numberFormatter.format(minGuaranteedPowerCap);
        
        if (labelId == null) {
            labelId = (pCapSettings.getPowerCapType() == 
                       AbstractDataType.TYPE_DC_POWER_DATA) ? 
                       "MIN_GUARANTEED_POWER_CAP_LABEL" : 
                       "MIN_GUARANTEED_POWER_CAP_INPUT_LABEL";
        }
        addReadOnlyProp(_prefix+MIN_GUARANTEED_POWER_CAP, 
                        labelId, 
                        minGuaranteedPowerCapStr,
                        powerUnits);
    }
    
    protected void addMaximumPowerCapProp(PowerCapSettings pCapSettings) {
        // Delegates with a null label; the settings must be non-null.
        addMaximumPowerCapProp(pCapSettings, null);
    }

    protected void addMaximumPowerCapProp(PowerCapSettings pCapSettings, String labelId) {
        String powerUnits = this.getEmrPowerUnits();
        // Maximum cap; the label again follows the DC-versus-other type rule when none is given.
        int maxPowerCap = pCapSettings.getPCapMax();
        String maxPowerCapStr = null;
        if (maxPowerCap != -1)
            maxPowerCapStr = _numberFormatter.format(maxPowerCap);

        if (labelId == null) {
            labelId = (pCapSettings.getPowerCapType() == 
                       AbstractDataType.TYPE_DC_POWER_DATA) ? 
                       "MAX_POWER_CAP_LABEL" : 
                       "MAX_POWER_CAP_INPUT_LABEL";
        }
        addReadOnlyProp(_prefix+MAX_POWER_CAP, 
                        labelId, 
                        maxPowerCapStr,
                        powerUnits);
    }

    protected void addPowerSavingsProp(PowerSaverSettings pSaverSettings, 
                                       boolean canPowerSaveDynamic, 
                                       boolean canPowerSaveStatic, 
                                       boolean canPowerSaveInherit) {
        // Null settings make every enabled flag false, so the text then depends only on the
        // capability flags; see mapPowerSaverToString for the precedence.
        boolean dynamicPowerSaverEnabled = (pSaverSettings != null) ? pSaverSettings.isDynamicPowerSaverEnabled() : false;
        boolean staticPowerSaverEnabled = (pSaverSettings != null) ? pSaverSettings.isStaticPowerSaverEnabled() : false;
        boolean inheritPowerSaverEnabled = (pSaverSettings != null) ? pSaverSettings.isSettingInherited() : false;
        boolean derivedPowerSaverEnabled = (pSaverSettings != null) ? pSaverSettings.isDerived() : false;
        String powerSaverStr = mapPowerSaverToString(canPowerSaveDynamic,
                                                     canPowerSaveStatic,
                                                     canPowerSaveInherit,
                                                     dynamicPowerSaverEnabled, 
                                                     staticPowerSaverEnabled, 
                                                     inheritPowerSaverEnabled,
                                                     derivedPowerSaverEnabled,
                                                     _locale);
        addReadOnlyProp(_prefix+POWER_SAVER,
                        "POWER_SAVER_LABEL",
                        powerSaverStr);
    }
    
    protected void addPerformanceBoostProp(PowerSaverSettings pSaverSettings,
                                           boolean canPerfBoost) {
        // The settings are dereferenced directly here, so unlike addPowerSavingsProp this method
        // needs non-null settings.
        boolean perfBoostEnabled = pSaverSettings.isPerformanceBoostEnabled();
        String perfBoostStr = mapCapabilityToString(canPerfBoost, perfBoostEnabled, _locale);
        addReadOnlyProp(_prefix+PERFORMANCE_BOOST,
                        "PERFORMANCE_BOOST_LABEL",
                        perfBoostStr);
    }

    public void addPowerRedundancyProp()
    {
        // A non-BladeCenter resource yields null and no row is added.
        String powerRedundancyStr = getPowerRedundancyAsString(_aemRes.getEmr(), _locale);

        if (powerRedundancyStr != null)
        {
            addPropWithLearnMoreLink(_prefix+POWER_REDUNDANCY,
                                     "POWER_REDUNDANCY_LABEL",
                                     powerRedundancyStr,
                                     "frb0_r_learn_more_power_redundancy");
        }
    }
    
    protected void addPoliciesProp() {
        
        IPowerPolicyService aemPolicies = null;
        
        // The policy service is fetched from the console activator on each call.
        aemPolicies = AemConsoleActivator.getServices().getPowerPolicyService(true);
        
        // For a group the list holds at most the one policy returned for the group; for a system
        // it is replaced by the service's list.
        List<String> policies = new ArrayList<String>(); 

        if ( false == _aemRes.isGroup() )
        {
        	policies = aemPolicies.getPoliciesForSystem(_aemRes.getEmr().getMoid());
        }
        else
        {
        	String policyName = aemPolicies.getPolicyForGroup(_aemRes.getGroup().getMoid());
        	if ( null != policyName )
        	{
        		policies.add ( policyName );
        	}
        }
        
        String policyList = "";		   // to hold the list of Power Policies
		
        if (!policies.isEmpty())
        {
			// The first id seeds the buffer so separators go only between names; ids a, b and c
			// give "NameA, NameB, NameC".
			String policyID = policies.remove(0);
			PowerPolicy policy = aemPolicies.getPolicy(policyID);
			StringBuffer policyListBuffer = new StringBuffer(policy.getName());
    
			for (int i = 0; i < policies.size(); i++)
			{
				policyID = policies.get(i);
		            
	            policy = aemPolicies.getPolicy(policyID);
				policyListBuffer.append(", ");
				policyListBuffer.append(policy.getName());
	                
	            
	        }
	        // With no policies the string stays "", which shows an empty cell or drops the row
	        // when _addNullValues is false.
	        policyList = policyListBuffer.toString();
	     }

	    
	        
	        addReadOnlyProp(_prefix+POLICIES_LIST, 
	                "POLICIES_LABEL", 
	                policyList);
    }
        
    public void addMeteredDeviceProp()
    {
        // The metered row is added even when the reference list is empty; the joined string is
        // then "".
        List<Long> meteredDeviceList = _aemRes.getEmr().getResourceReferences();
        String meteredDevices = mapMoidListToString(meteredDeviceList, _locale);
        addReadOnlyProp(_prefix+METERED_DEVICE,
                        "METERED_DEVICE_LABEL",
                        meteredDevices);
    }

    public void addCoolingDeviceProp()
    {
        List<Long> coolingDeviceList = _aemRes.getEmr().getCoolingReferences();
        // Cooling devices get a row only when at least one reference exists.
        if (!coolingDeviceList.isEmpty())
        {
        	String coolingDevices = mapMoidListToString(coolingDeviceList, _locale);
        	addReadOnlyProp(_prefix+COOLING_DEVICE,
                        	"COOLING_DEVICE_LABEL",
                        	coolingDevices);
        }
    }
    
    public void addMeteringDeviceProp() 
    {
        // The metering row is added only when the joined string is non-empty.
        String meteringDevices = getMeteringResourcesAsString(_aemRes.getEmr(), _aemDB, _locale);
        if (meteringDevices.length() != 0) {
            addReadOnlyProp(_prefix+METERING_DEVICE, "METERING_DEVICE_LABEL", meteringDevices);
        }
    }

    protected void addOutletStateProp(PowerUnitOutlet outletEMR)
    {
        OutletState outletState = outletEMR.getOutletState();
        String outletStateTranslatedValue = null;
        
        // Only ON, OFF, CYCLING and ERROR have text; any other state, including null, adds no row.
        if (outletState == OutletState.ON)
        {
            outletStateTranslatedValue = AemStringFetcher.getString("OUTLET_STATE_ON", _locale, new Object[0]);
        }
        else if (outletState == OutletState.OFF)
        {
            outletStateTranslatedValue = AemStringFetcher.getString("OUTLET_STATE_OFF", _locale, new Object[0]);
        }
        else if (outletState == OutletState.CYCLING)
        {
            outletStateTranslatedValue = AemStringFetcher.getString("OUTLET_STATE_CYCLING", _locale, new Object[0]);
        }
        else if (outletState == OutletState.ERROR)
        {
            outletStateTranslatedValue = AemStringFetcher.getString("OUTLET_STATE_ERROR", _locale, new Object[0]);
        }

        if (outletStateTranslatedValue != null)
        {
            addReadOnlyProp(_prefix+OUTLET_STATE,
                            "OUTLET_STATE_LABEL",
                            outletStateTranslatedValue);
        }
    }

    protected void addOutputStandbyPowerProp(ServerCapabilities serverCaps) 
    {
        // Power-cycle rows need the capability and a Server resource. A -1 reading adds no row at
        // all, unlike most rows here, which show an empty value.
        if(serverCaps.isPowerCycleInfoCapable()) 
        {
            if (!(_aemRes.getEmr() instanceof Server))
            	return;
            Server server = (Server) _aemRes.getEmr(); 
            int outputStandbyPower = server.getOutputStandbyPower();
            if(outputStandbyPower != -1) {
                addReadOnlyProp(_prefix+STANDBY_OUTPUT_POWER, 
                                "STANDBY_OUTPUT_POWER_LABEL", 
                                _numberFormatter.format(outputStandbyPower),
                                this.getEmrPowerUnits());
            }
        }
    }
    
    protected void addInputStandbyPowerProp(ServerCapabilities serverCaps) 
    {
        // Same capability and Server guards as the output standby row; an unknown input standby
        // power skips the row.
        if(serverCaps.isPowerCycleInfoCapable()) 
        {
            if (!(_aemRes.getEmr() instanceof Server))
            	return;
            Server server = (Server) _aemRes.getEmr(); 
            int inputStandbyPower = server.getInputStandbyPower();
            if(inputStandbyPower != -1) {
                addReadOnlyProp(_prefix+STANDBY_INPUT_POWER, 
                                "STANDBY_INPUT_POWER_LABEL", 
                                _numberFormatter.format(inputStandbyPower),
                                this.getEmrPowerUnits());
            }
        }
    }

    protected void addIPLTimeProp(ServerCapabilities serverCaps) 
    {
        if(serverCaps.isPowerCycleInfoCapable()) 
        {
            if (!(_aemRes.getEmr() instanceof Server))
            	return;
            Server server = (Server) _aemRes.getEmr(); 
            int iplTimeInt = server.getIPLTime();
            float iplTimeMinutes = 0;
            if(iplTimeInt != -1){
                // The startup time is stored in seconds and shown in minutes as a float; for
                // example, 90 gives 1.5, formatted with the formatter's current fraction digits.
                iplTimeMinutes = iplTimeInt/(float)60;
            }
            String iplTime = null;
            if (iplTimeInt != -1)
                iplTime = _numberFormatter.format(iplTimeMinutes);

            addReadOnlyProp(_prefix+IPL_TIME, 
                            "SERVER_STARTUP_TIME_LABEL", 
                            iplTime,
                            "MINUTES_VALUE");
        }
    }
    
    protected void addPowerCyclesProp(ServerCapabilities serverCaps) 
    {
        if(serverCaps.isPowerCycleInfoCapable()) 
        {
            // A -1 count adds no row; any other count is formatted without units.
            if (!(_aemRes.getEmr() instanceof Server))
            	return;
            Server server = (Server) _aemRes.getEmr(); 
            int numPowerCycles = server.getProcessorPowerCycleCount();
            if(numPowerCycles != -1)
                addReadOnlyProp(_prefix+NUM_POWER_CYCLES, 
                                "NUM_POWER_CYCLES_LABEL", 
                                _numberFormatter.format(numPowerCycles));
        }
    }
    
    protected void addMaxRecommendedPowerCycles(ServerCapabilities serverCaps) 
    {
        if(serverCaps.isPowerCycleInfoCapable()) 
        {
            // Power-cycle limit rows follow the same guards and -1 rule as the cycle count.
            if (!(_aemRes.getEmr() instanceof Server))
            	return;
            Server server = (Server) _aemRes.getEmr(); 
            int maxRecommendedPowerCycles = server.getProcessorPowerCycleLimit();
            if(maxRecommendedPowerCycles != -1)
                addReadOnlyProp(_prefix+MAX_RECOMMENDED_POWER_CYCLES, 
                                "MAX_RECOMMENDED_POWER_CYCLES_LABEL", 
                                _numberFormatter.format(maxRecommendedPowerCycles));
        }
    }
    
    protected void addCPUAverageInputPowerProp(ServerCapabilities serverCaps) 
    {
        // Subsystem rows need subsystem-management capability and a Server. They use the indented
        // layout, which adds the row even when the value is -1 and shows it empty.
        if(serverCaps.isSubsystemManagementCapable()) 
        {
            if (!(_aemRes.getEmr() instanceof Server))
            	return;
            Server server = (Server) _aemRes.getEmr(); 
            int cpuAvgInputPower = server.getCPUAvgInputPower();
            addReadOnlyIndentedProp(_prefix+CPU_AVERAGE_INPUT_POWER, 
                                    "AVERAGE_INPUT_POWER_LABEL", 
                                    ((cpuAvgInputPower != -1) ? _numberFormatter.format(cpuAvgInputPower) : null),
                                    this.getEmrPowerUnits());
        }
    }

    protected void addCPUMaximumInputPowerProp(ServerCapabilities serverCaps) 
    {
        // CPU maximum input power as an indented row under the CPU heading.
        if(serverCaps.isSubsystemManagementCapable()) 
        {
            if (!(_aemRes.getEmr() instanceof Server))
            	return;
            Server server = (Server) _aemRes.getEmr(); 
            int cpuMaxInputPower = server.getCPUMaxInputPower();
            addReadOnlyIndentedProp(_prefix+CPU_MAXIMUM_INPUT_POWER, 
                                    "MAXIMUM_INPUT_POWER_LABEL", 
                                    ((cpuMaxInputPower != -1) ? _numberFormatter.format(cpuMaxInputPower) : null),
                                    this.getEmrPowerUnits());
        }
    }

    protected void addCPUMinimumInputPowerProp(ServerCapabilities serverCaps) 
    {
        // CPU minimum input power, indented; -1 shows as an empty value.
        if(serverCaps.isSubsystemManagementCapable()) 
        {
            if (!(_aemRes.getEmr() instanceof Server))
            	return;
            Server server = (Server) _aemRes.getEmr(); 
            int cpuMinInputPower = server.getCPUMinInputPower();
            addReadOnlyIndentedProp(_prefix+CPU_MINIMUM_INPUT_POWER, 
                                    "MINIMUM_INPUT_POWER_LABEL", 
                                    ((cpuMinInputPower != -1) ? _numberFormatter.format(cpuMinInputPower) : null),
                                    this.getEmrPowerUnits());
        }
    }

    protected void addMemoryAverageInputPowerProp(ServerCapabilities serverCaps) 
    {
        // Memory subsystem rows use the same generic average, maximum and minimum labels as the
        // CPU rows; the heading above them tells them apart.
        if(serverCaps.isSubsystemManagementCapable()) 
        {
            if (!(_aemRes.getEmr() instanceof Server))
            	return;
            Server server = (Server) _aemRes.getEmr(); 
            int memAvgInputPower = server.getMemAvgInputPower();
            addReadOnlyIndentedProp(_prefix+MEMORY_AVERAGE_INPUT_POWER, 
                                    "AVERAGE_INPUT_POWER_LABEL", 
                                    ((memAvgInputPower != -1) ? _numberFormatter.format(memAvgInputPower) : null),
                                    this.getEmrPowerUnits());
        }
    }

    protected void addMemoryMaximumInputPowerProp(ServerCapabilities serverCaps) 
    {
        // Memory maximum input power, indented, in the EMR's power units.
        if(serverCaps.isSubsystemManagementCapable()) 
        {
            if (!(_aemRes.getEmr() instanceof Server))
            	return;
            Server server = (Server) _aemRes.getEmr(); 
            int memMaxInputPower = server.getMemMaxInputPower();
            addReadOnlyIndentedProp(_prefix+MEMORY_MAXIMUM_INPUT_POWER, 
                                    "MAXIMUM_INPUT_POWER_LABEL", 
                                    ((memMaxInputPower != -1) ? _numberFormatter.format(memMaxInputPower) : null),
                                    this.getEmrPowerUnits());
        }
    }

    protected void addMemoryMinimumInputPowerProp(ServerCapabilities serverCaps) 
    {
        // Memory minimum input power, indented; -1 shows as an empty value.
        if(serverCaps.isSubsystemManagementCapable()) 
        {
            if (!(_aemRes.getEmr() instanceof Server))
            	return;
            Server server = (Server) _aemRes.getEmr(); 
            int memMinInputPower = server.getMemMinInputPower();
            addReadOnlyIndentedProp(_prefix+MEMORY_MINIMUM_INPUT_POWER, 
                                    "MINIMUM_INPUT_POWER_LABEL", 
                                    ((memMinInputPower != -1) ? _numberFormatter.format(memMinInputPower) : null),
                                    this.getEmrPowerUnits());
        }
    }
    
    protected void addCoolingSubsystemInputPowerProp()
    {
        // Chassis subsystem rows apply only to a BladeCenter.
        if (!(_aemRes.getEmr() instanceof BladeCenter))
        {
        	return;
        }
        BladeCenter bladeCenter = (BladeCenter)_aemRes.getEmr();
        int coolingAvgInputPower = bladeCenter.getCoolingAvgInputPower();
        int coolingMaxInputPower = bladeCenter.getCoolingMaxInputPower();
        int coolingMinInputPower = bladeCenter.getCoolingMinInputPower();
        
        // The heading uses a literal "BC" prefix instead of _prefix, so its ids are fixed. Its
        // value of two spaces is non-empty, so the heading is not dropped when _addNullValues is
        // false.
        addReadOnlyProp("BC"+COOLING_DETAILS, "COOLING_SUBSYSTEM_LABEL", "  ");
        // Detail rows follow in average, maximum, minimum order; a -1 reading gives an empty
        // value.
        addReadOnlyIndentedProp(_prefix + COOLING_AVERAGE_INPUT_POWER, "AVERAGE_INPUT_POWER_LABEL", ((coolingAvgInputPower != -1) ? _numberFormatter.format(coolingAvgInputPower) : null), this.getEmrPowerUnits());
        addReadOnlyIndentedProp(_prefix + COOLING_MAXIMUM_INPUT_POWER, "MAXIMUM_INPUT_POWER_LABEL", ((coolingMaxInputPower != -1) ? _numberFormatter.format(coolingMaxInputPower) : null), this.getEmrPowerUnits());
        addReadOnlyIndentedProp(_prefix + COOLING_MINIMUM_INPUT_POWER, "MINIMUM_INPUT_POWER_LABEL", ((coolingMinInputPower != -1) ? _numberFormatter.format(coolingMinInputPower) : null), this.getEmrPowerUnits());
    }
    
    protected void addBladeSubsystemInputPowerProp()
    {
        // BladeCenter only; a heading row and then three indented blade power rows.
        if (!(_aemRes.getEmr() instanceof BladeCenter))
        {
        	return;
        }
        BladeCenter bladeCenter = (BladeCenter)_aemRes.getEmr();
        int bladeAvgInputPower = bladeCenter.getBladeAvgInputPower();
        int bladeMaxInputPower = bladeCenter.getBladeMaxInputPower();
        int bladeMinInputPower = bladeCenter.getBladeMinInputPower();
        
        // Same two-space heading value and fixed "BC" id prefix as the cooling subsystem.
        addReadOnlyProp("BC"+BLADE_DETAILS, "BLADE_SUBSYSTEM_LABEL", "  ");
        addReadOnlyIndentedProp(_prefix + BLADE_AVERAGE_INPUT_POWER, "AVERAGE_INPUT_POWER_LABEL", ((bladeAvgInputPower != -1) ? _numberFormatter.format(bladeAvgInputPower) : null), this.getEmrPowerUnits());
        addReadOnlyIndentedProp(_prefix + BLADE_MAXIMUM_INPUT_POWER, "MAXIMUM_INPUT_POWER_LABEL", ((bladeMaxInputPower != -1) ? _numberFormatter.format(bladeMaxInputPower) : null), this.getEmrPowerUnits());
        addReadOnlyIndentedProp(_prefix + BLADE_MINIMUM_INPUT_POWER, "MINIMUM_INPUT_POWER_LABEL", ((bladeMinInputPower != -1) ? _numberFormatter.format(bladeMinInputPower) : null), this.getEmrPowerUnits());
    }
    
    protected void addSwitchSubsystemInputPowerProp()
    {
        // BladeCenter only; a heading row and then three indented switch power rows.
        if (!(_aemRes.getEmr() instanceof BladeCenter))
        {
        	return;
        }
        BladeCenter bladeCenter = (BladeCenter)_aemRes.getEmr();
        int switchAvgInputPower = bladeCenter.getSwitchAvgInputPower();
        int switchMaxInputPower = bladeCenter.getSwitchMaxInputPower();
        int switchMinInputPower = bladeCenter.getSwitchMinInputPower();
        
        // Switch heading with the fixed "BC" id prefix; the indented rows below use _prefix.
        addReadOnlyProp("BC"+SWITCH_DETAILS, "SWITCH_SUBSYSTEM_LABEL", "  ");
        addReadOnlyIndentedProp(_prefix + SWITCH_AVERAGE_INPUT_POWER, "AVERAGE_INPUT_POWER_LABEL", ((switchAvgInputPower != -1) ? _numberFormatter.format(switchAvgInputPower) : null), this.getEmrPowerUnits());
        addReadOnlyIndentedProp(_prefix + SWITCH_MAXIMUM_INPUT_POWER, "MAXIMUM_INPUT_POWER_LABEL", ((switchMaxInputPower != -1) ? _numberFormatter.format(switchMaxInputPower) : null), this.getEmrPowerUnits());
        addReadOnlyIndentedProp(_prefix + SWITCH_MINIMUM_INPUT_POWER, "MINIMUM_INPUT_POWER_LABEL", ((switchMinInputPower != -1) ? _numberFormatter.format(switchMinInputPower) : null), this.getEmrPowerUnits());
    }
    
    /**
     * Update the displayed values when we notice changes in EMR properties.
     */
    @Override
    public void propsChanged(Hashtable<String, Object> propData) {
        // Keys are unprefixed property ids. Each value is formatted and pushed into its component,
        // and then the whole grid is refreshed once. A Hashtable cannot hold null values, so each
        // newValue here is non-null.
        Enumeration<String> propIDs = propData.keys();
        while(propIDs.hasMoreElements()) {
            String propID = propIDs.nextElement();
            Object newValue = propData.get(propID);
            updateProp(propID, getUpdatedDisplayValue(propID, newValue));
        }
        // A single refresh of the main grid, found by its client id, follows all updates, so
        // several changed properties cause one refresh.
        UsmcUIUtils.dynamicRefreshContainer(UsmcUIUtils.getPortletSession(), 
                                            this._propTable.getClientId(FacesContext.getCurrentInstance()));
        
    }
    
    /**
     * Turns a raw changed value into display text by formatting Floats with the shared formatter,
     * filling the stored template, and mapping currency codes and UPS options to names. A null
     * value returns "".
     */
    protected String getUpdatedDisplayValue(String propID, Object newValue) {
        if(newValue != null) {
            Integer prevValue = null;
            // Currency precision is set only for the price, and restored straight after formatting
            // so other rows keep their digits. prevValue stays null for every other id.
            if(propID.equals(PRICE_KWH)) {
                prevValue = setFractionDigitsForCurrency();
            }
            // Only Float values are number-formatted here; an Integer such as a polling interval
            // of 5 reaches the template unformatted.
            if(newValue instanceof Float) {
                newValue = _numberFormatter.format(newValue);
            }
            if(prevValue != null) {
                _numberFormatter.setMinimumFractionDigits(prevValue);
            }
            // For example, PRICE_KWH 0.1f under two-digit currency precision becomes "0.10" and is
            // then wrapped by the stored price template; ids without a template keep the formatted
            // string.
            String valueTemplate = _valueTemplates.get(propID);
            if(valueTemplate != null) {
                newValue = AemStringFetcher.getString(valueTemplate, _locale, new Object[] { newValue });
            }
            // The currency value must be a String code, and the UPS value must be an
            // UPSChangeNotify; other types would fail their casts.
            if(propID.equals(CURRENCY_TYPE)) {
                newValue = CurrencyUtils.getCurrencyDisplayName((String)newValue);
            }
            if(propID.equals(UPS_CHANGE_NOTIFY)) {
                newValue = ((UPSChangeNotify)newValue).getDisplayName(_locale);
            }
        }
        return newValue != null ? newValue.toString() : "";
    }
    
    public void updateProp(String propID, Object newValue) {
        // Components are looked up as _prefix + id + "Text", so read-only rows are found, while
        // editable rows, whose ids end in "Input", are not and are left unchanged.
        UIComponent component = PageCodeBase.findComponentInRoot(_prefix+propID+ID_TEXT);
        if(component != null) {
            // Most value components are HtmlOutputText; the read-only currency value is an
            // HtmlOutputLabel, and the catch handles that case.
            try {
                ((HtmlOutputText)component).setValue(newValue);
            } catch (ClassCastException cce) {
                ((HtmlOutputLabel)component).setValue(newValue);
            }
        }
    }

    public void processValueChange(ValueChangeEvent event) throws AbortProcessingException {
        // Only the UPS change-notify menu is handled; events from any other component are ignored.
        if(event.getComponent().getId().equals(_prefix + UPS_CHANGE_NOTIFY+ID_INPUT)) {
        // remove informational message if it exists already
           ConsoleUtils.removeMessage("ID_WARNING_UPS_CHANGE_NOTIFY_SELECTED", _locale, BrandingServiceStringType.AEM_SHORT_NAME_STR);            
           Integer value = (Integer)event.getNewValue();
           UPSChangeNotify notifyOption = UPSChangeNotify.convert(value);
           // Any option other than NO_NOTIFICATION shows the warning.
           if (notifyOption.equals(UPSChangeNotify.NO_NOTIFICATION) == false) {
                 // Warn the user about the selected notification option
              ConsoleUtils.displayMessage("ID_WARNING_UPS_CHANGE_NOTIFY_SELECTED", _locale, BrandingServiceStringType.AEM_SHORT_NAME_STR);
           }
        }
    }
    
    public static String mapCapabilityToString(boolean canViewCap, boolean capabilityEnabled, Locale locale) {
        // canViewCap false gives NOT_SUPPORTED; when true, the enabled flag picks ENABLED or
        // DISABLED, and the key is then translated.
        String capabilityStr = "NOT_SUPPORTED";
        if (canViewCap) {
            if (capabilityEnabled)
                capabilityStr = "ENABLED";
            else
                capabilityStr = "DISABLED";
        }
        return AemStringFetcher.getString(capabilityStr, locale);
    }

    public static String mapPCapChangeCapabilityToString(Settability pcapChangeCapability, Locale locale) {
        // FULL_SUPPORT and VIEW_AND_SET_INDIRECT have their own texts; every other settability
        // falls back to NOT_SUPPORTED.
        String capabilityStr = "NOT_SUPPORTED";
        if (pcapChangeCapability == Settability.FULL_SUPPORT)
            capabilityStr = "SUPPORT_LEVEL_SUPPORTED";
        else if (pcapChangeCapability == Settability.VIEW_AND_SET_INDIRECT)
            capabilityStr = "SET_POWER_CAP_SUPPORTED_INDIRECT";
        return AemStringFetcher.getString(capabilityStr, locale);
    }

    public static String mapPowerSaverToString(boolean canPowerSaveDynamic,
                                               boolean canPowerSaveStatic,
                                               boolean canPowerSaveInherit,
                                               boolean dynamicPowerSaverEnabled,
                                               boolean staticPowerSaverEnabled,
                                               boolean inheritPowerSaverEnabled,
                                               boolean derivedPowerSaverEnabled,
                                               Locale locale) {
        // Precedence: no capability at all, then derived, dynamic, inherited, static low power,
        // and finally static high performance. For example, only static capability with static
        // enabled gives STATIC_LOW_POWER; with static disabled it gives STATIC_HIGH_PERF.
        String powerSaverStr = null;
        if ((canPowerSaveDynamic == false) &&
            (canPowerSaveStatic == false) &&
            (canPowerSaveInherit == false))
            powerSaverStr = "NOT_SUPPORTED";
        else if (derivedPowerSaverEnabled)
        	powerSaverStr = "DERIVED";
        else if ((canPowerSaveDynamic) && (dynamicPowerSaverEnabled))
            powerSaverStr = "DYNAMIC_POWER";
        else if ((canPowerSaveInherit) && (inheritPowerSaverEnabled))
            powerSaverStr = "INHERIT_POWER_SAVINGS";
        else if ((canPowerSaveStatic) && (staticPowerSaverEnabled))
            powerSaverStr = "STATIC_LOW_POWER";
        else
            powerSaverStr = "STATIC_HIGH_PERF";
        return AemStringFetcher.getString(powerSaverStr, locale);
    }
    
    public static String mapMoidListToString(List<Long> moidList, Locale locale) {
        // Names are joined with ", ". An empty list yields "".
        StringBuffer resourceListBuffer = new StringBuffer();
        Iterator<Long> i = moidList.iterator();
        while(i.hasNext()) {
            resourceListBuffer.append(ConsoleUtils.getManageableElementName(i.next().longValue()));
            if(i.hasNext()) {
                resourceListBuffer.append(", ");
            }
        }
        String resourceList = resourceListBuffer.toString();
        // Lists longer than 80 characters are cut to their first 75 characters and wrapped in the
        // truncation template; for example, a 90-character list keeps 75 characters plus whatever
        // the template adds.
        if (resourceList.length() > 80)
            resourceList = AemStringFetcher.getString("TRUNCATED_NAME", locale, new Object[] { resourceList.substring(0, 75) });
        return resourceList;
    }
    
    public static String getPowerRedundancyAsString(EnergyManagedResource emr, Locale locale)
    {
        // Returns null for anything but a BladeCenter, which callers treat as "no row".
        if (!(emr instanceof BladeCenter))
        {
            return null;
        }
        BladeCenter bc = (BladeCenter)emr;
        BladeCenter.RedundancyMode rmode = bc.getRedundancyMode();
        // The redundancy mode supplies its own localized name.
        String returnStr = rmode.getName(locale);

        return returnStr;
    }
    
    public static String getMeteringResourcesAsString(EnergyManagedResource emr, AemDBServiceI aemDB, Locale locale) {
        List<Long> meteringResources = emr.getMeteringReferences();
        // The root list is walked in step with the metering list, so it must line up one-to-one
        // and in the same order, or the pairs mix up.
        List<Long> rootMeteringResources = ConsoleUtils.getRootMoids(meteringResources, aemDB);
        StringBuffer meteringResourceListBuffer = new StringBuffer();
        Iterator<Long> i = rootMeteringResources.iterator();
        Iterator<Long>  j = meteringResources.iterator();
        while(i.hasNext()) {
            long rootMoid = i.next();
            long meteringMoid = j.next();
            // An IPDU is shown by its own name; any other metering resource is shown as root name,
            // colon, resource name.
            if(aemDB.getResourceType(meteringMoid) == ResourceType.IPDU) {
                meteringResourceListBuffer.append(aemDB.getName(meteringMoid));
            } else {
                meteringResourceListBuffer.append(aemDB.getName(rootMoid));
                meteringResourceListBuffer.append(':');
                meteringResourceListBuffer.append(aemDB.getName(meteringMoid));
            }
            if(i.hasNext()) {
                meteringResourceListBuffer.append(", ");
            }
        }
        String meteringResourceList = meteringResourceListBuffer.toString();
        // Same 80-character limit and 75-character cut as mapMoidListToString.
        if (meteringResourceList.length() > 80)
            meteringResourceList = AemStringFetcher.getString("TRUNCATED_NAME", locale, new Object[] { meteringResourceList.substring(0, 75) });
        return meteringResourceList;
    }
    
    public static String getSupportLevel(ResourceCapabilities resCaps) {
        String supportLevel = "NOT_SUPPORTED";
        
        // An unknown level gives UNKNOWN, or UNKNOWN_DISCOVER_MC when the detail is DISCOVER_MC.
        // Otherwise the checks run in order: update needed, external only, full support, and the
        // default NOT_SUPPORTED.
        if (resCaps.isSupportLevelUnknown()) {
            supportLevel = "UNKNOWN";
            switch (resCaps.getSupportLevelDetails()) {
            case DISCOVER_MC:
                supportLevel = "UNKNOWN_DISCOVER_MC";
                break;
            default:
                break;
            }
        } else {
            if (resCaps.isUpdateNeededForSupport()) {
                supportLevel = "UPDATE_NEEDED";
            } else if (resCaps.isSupportExternalOnly()) {
                supportLevel = "EXTERNAL_ONLY";
            } else if (resCaps.isSupported()) {
                supportLevel = "FULL";
            }
        }
        
        return supportLevel;
    }

    public static String getSupportLevelLearnMoreTopic(String supportLevel) {
        // Only UNKNOWN_DISCOVER_MC has a help topic; null and every other level return null, which
        // makes addSupportLevelProp use the plain row.
        if (supportLevel == null) return null;
        if (supportLevel.equals("UNKNOWN_DISCOVER_MC")) {
            return "frb0_r_learn_more_unknown_support_level";
        } else {
            return null;
        }
    }

    /**
     * Returns "BTU/hour" or "watts" based on the EMR power 
     * measurement unit currently in use.  
     * 
     * @return a string representing either BTU/hour or watts depending on the EMR power 
     *         measurement unit currently in use.  
     */
    protected String getEmrPowerUnits()
    {
        // Any unit other than BTUHOUR maps to the watts template.
        return (this._aemRes.getEmr().getPowerMeasurementUnit() == PowerUnitType.BTUHOUR) ?
                "BTUS_HOUR_VALUE" : "WATTS_VALUE";
    }
    
    protected void addMaximumAllocatedPowerProp() 
    {
        // The resource is cast to AllocatedPowerI without a check, so callers must only use this
        // for resources that implement it.
        int maxAllocatedPower = ((AllocatedPowerI)_aemRes.getEmr()).getMaximumAllocatedPower();
        String powerUnits = this.getEmrPowerUnits();
        String maxAllocatedPowerStr = null;
        if (maxAllocatedPower != -1)
           maxAllocatedPowerStr = _numberFormatter.format(maxAllocatedPower);

        addReadOnlyProp(_prefix+MAXIMUM_ALLOCATED_POWER, 
                "MAXIMUM_ALLOCATED_POWER_LABEL", 
                maxAllocatedPowerStr,
                powerUnits);
    
    }

    protected void addMinimumAllocatedPowerProp() 
    {
        // Same unchecked cast as the maximum row; -1 gives an empty value.
        int minAllocatedPower = ((AllocatedPowerI)_aemRes.getEmr()).getMinimumAllocatedPower();
        String powerUnits = this.getEmrPowerUnits();
        String minAllocatedPowerStr = null;
        if (minAllocatedPower != -1)
           minAllocatedPowerStr = _numberFormatter.format(minAllocatedPower);

        addReadOnlyProp(_prefix+MINIMUM_ALLOCATED_POWER, 
                "MINIMUM_ALLOCATED_POWER_LABEL", 
                minAllocatedPowerStr,
                powerUnits);
    
    }

    protected void addAllocatedPowerPropForEmptySlot() 
    {
        // Both rows show "0" in the EMR's units and reuse the ids of the minimum and maximum
        // allocated rows, so a tab uses either this method or those two.
        String powerUnits = this.getEmrPowerUnits();
        addReadOnlyProp(_prefix+MINIMUM_ALLOCATED_POWER, 
                "MINIMUM_ALLOCATED_POWER_LABEL", 
                "0",
                powerUnits);
        addReadOnlyProp(_prefix+MAXIMUM_ALLOCATED_POWER, 
                "MAXIMUM_ALLOCATED_POWER_LABEL", 
                "0",
                powerUnits);        
    }
       
}
