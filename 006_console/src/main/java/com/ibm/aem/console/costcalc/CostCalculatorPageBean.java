package com.ibm.aem.console.costcalc;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.PowerData;
import com.ibm.aem.common.resource.CostCalculatorI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Group;
import com.ibm.aem.common.resource.LabelPowerInI;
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
import com.ibm.usmi.console.faces.utils.UIFacesUtils;
import com.ibm.usmi.console.navigator.model.INavGuiService;
import com.ibm.usmi.console.navigator.model.INavNode;
import com.ibm.usmi.console.navigator.model.INavTask;
import com.ibm.usmi.console.navigator.model.ext.UsmiMeNode;
import com.ibm.usmi.console.navigator.model.ext.UsmiService;
import com.ibm.usmi.console.navigator.model.ext.UsmiTask;
import com.ibm.usmi.console.utils.ConsoleThreadContext;
import com.ibm.usmi.console.utils.DefaultISCPageTask;
import com.ibm.usmi.console.widgets.chart.component.UIChart;
import com.ibm.usmi.console.widgets.navigator.utils.NavSessionScopedManagedBean;
import com.ibm.usmi.console.widgets.utils.UsmcUIUtils;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.task.ITask;
import com.ibm.usmi.services.task.ITaskService;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import javax.faces.application.Application;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.component.html.HtmlPanelGrid;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.portlet.PortletSession;

@Copyright(
    "\n" +
    "\n" +
    "Licensed Materials - Property of Sample Vendor\n" +
    "\n" +
    "(C) Copyright Sample Vendor 2008, 2011 All Rights Reserved.\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract with\n" +
    "Sample Vendor.\n" +
    "\n" +
    "\n"
)

/**
 * This bean back the faces pages in cost calculation perspective
 */
public class CostCalculatorPageBean extends NavSessionScopedManagedBean {

	public static final String METER_DATA_ID = "METER_DATA_ID";
    
	protected boolean _showEnergySections = false;
	protected boolean _showNameplate = false;
	protected boolean _showPropLink = true;
	protected HtmlPanelGrid _meterImageGrid = null;
	protected String  _meterDataId = null;
	protected ArrayList _timeList = new ArrayList(); 
    
	
	/**
	 * The default of 1 matches the "last hour" entry in _timeList.
	 */
	protected int  _selectedTimeId = 1;
	protected Date _startDate;
	protected Date _startTime;
	protected Date _endDate;
	protected Date _endTime;

	// readonly fields, displayed on the page
	protected String _priceKWh;
	protected String _currencyType;
	protected String _costCalcDesc;
	protected Float _coolingRate;
	protected String _powerUnitSuffix;
	
	protected String _nameplateCost;
	protected String _meteredCost;
	protected String _nameplateEnergy;
	protected String _meteredEnergy;

	protected INavTask _task = null;
	
	protected List<INavNode> _targetSelection = null ;                    
    protected List<INavNode> _initialTargetSelection = null;
    
    protected AemDBServiceI _aemDB;
    
    protected EnergyMeterChartDescriptor _energyMeterChartInfo;
    
    private static final String CLASSNAME = CostCalculatorPageBean.class.getName();
    
    
    
    public CostCalculatorPageBean() {
        
		try {

			Locale locale = getLocale();

			ITaskService taskService = UsmiService.Task;
			ITask task = taskService.getByTaskID("com.ibm.aem.console.costCalculator");
			if (task != null) {
				_task = new UsmiTask(task);
			}
			
			_aemDB = AemConsoleActivator.getServices().getAemDBService();			
			
			// users who can manage resources get a description pointing to the per-resource
			// editor for the cost calculation properties; everyone else gets a purely
			// informational description
            _showPropLink = _aemDB.canManage(ConsoleThreadContext.getCurrent());
            if (_showPropLink) {
             _costCalcDesc = AemStringFetcher.getString("COST_CALC_DESC", locale, new Object[0]);   
            }else {
              _costCalcDesc = AemStringFetcher.getString("COST_CALC_DESC_NO_PROPS", locale, new Object[0]);   
            }
            
            // global settings, used to display energy units in per definite power-consumption format - Watts or Btu
			GlobalSettingsAccess globalSettingsObj = _aemDB.getGlobalSettings();
			GlobalSettingsAccess.PowerUnitType puType = globalSettingsObj.getPowerUnits();
			// The unit suffix is read once per bean, so a later change to the global power-unit
			// setting is not shown until a new bean is created.
			_powerUnitSuffix = puType == GlobalSettingsAccess.PowerUnitType.WATTS ? AemStringFetcher.getString("PRICE_PER_UNIT_UNITS_KWH", getLocale(), new Object[0]) : AemStringFetcher.getString("PRICE_PER_UNIT_UNITS_MBTU", getLocale(), new Object[0]);
            
			// create power data chart info, will use it in onCalculate method behaviour
			createChartInfo();
			/* fill selections dropdown menu */
			_timeList.add(new SelectItem(Integer.valueOf(0), AemStringFetcher.getString("CUSTOM_INTERVAL", locale, new Object[0])));
			_timeList.add(new SelectItem(Integer.valueOf(1), AemStringFetcher.getString("LAST_HOUR", locale, new Object[0])));
			_timeList.add(new SelectItem(Integer.valueOf(2), AemStringFetcher.getString("LAST_3_HOURS", locale, new Object[0])));
			_timeList.add(new SelectItem(Integer.valueOf(3), AemStringFetcher.getString("LAST_6_HOURS", locale, new Object[0])));
			_timeList.add(new SelectItem(Integer.valueOf(4), AemStringFetcher.getString("LAST_12_HOURS", locale, new Object[0])));
			_timeList.add(new SelectItem(Integer.valueOf(5), AemStringFetcher.getString("LAST_24_HOURS", locale, new Object[0])));
			_timeList.add(new SelectItem(Integer.valueOf(6), AemStringFetcher.getString("LAST_48_HOURS", locale, new Object[0])));
			_timeList.add(new SelectItem(Integer.valueOf(7), AemStringFetcher.getString("LAST_WEEK", locale, new Object[0])));
			_timeList.add(new SelectItem(Integer.valueOf(8), AemStringFetcher.getString("LAST_2_WEEKS", locale, new Object[0])));
			_timeList.add(new SelectItem(Integer.valueOf(9), AemStringFetcher.getString("LAST_MONTH", locale, new Object[0])));
			_timeList.add(new SelectItem(Integer.valueOf(10), AemStringFetcher.getString("LAST_6_MONTHS", locale, new Object[0])));
			_timeList.add(new SelectItem(Integer.valueOf(11), AemStringFetcher.getString("LAST_YEAR", locale, new Object[0])));
			
			
			// default resource to be the one used to display power consumption info
			// override the default context with more specific resource
            IUserInterfaceActivationContext uiContext = (IUserInterfaceActivationContext ) UIFacesUtils.getSessionAttribute(DefaultISCPageTask.ACTIVATION_CONTEXT_KEY);
            // This expects the activation context to carry at least one target. An empty list
            // throws here, and the catch below then leaves the selection unset.
            IManageableElement target = uiContext.getTargets().get(0);  
            if (target != null) {
               UsmiMeNode targetNode = new UsmiMeNode (target);                    
               List<INavNode> targetSelection = Collections.singletonList((INavNode) targetNode);
               setTargetSelection(targetSelection);
               
               UsmiMeNode initTargetNode = new UsmiMeNode (target);                    
               List<INavNode> initTargetSelection = Collections.singletonList((INavNode) initTargetNode);
               setInitialTargetSelection(initTargetSelection);
             }

           
		} catch (Exception e) {
			// After a failure here the bean keeps whatever fields were set before the exception.
			// For example, _aemDB and _energyMeterChartInfo may be null, and later actions depend
			// on them.
			Log.logger.log(Level.SEVERE, "exception = " + e ,e);
			// initialize failed, should ideally cause error page but doesn't seem to be possible
		}

	}
	
    /**
     * Returns node for which energy data is being calculated
     * @return node for which energy data is being calculated
     */
    public List<INavNode> getTargetSelection() {
        return _targetSelection;
    }

    /**
     * Sets current node for which energy data is being calculated
     * @param targetSelection  current node for which energy data is being calculated
     */
    public void setTargetSelection(List<INavNode> targetSelection) {
        _targetSelection = targetSelection;
        // both power meter and nameplate display are based on same source
        // determine is we have a resource that has both capabilities 
        long moid = getMoid();
        // _showNameplate stays false unless a base resource that is a LabelPowerInI is found.
        _showNameplate = false;
        EnergyManagedResource emr = _aemDB.getBaseResource(moid, _aemDB.getResourceType(moid));               
        if (emr !=  null) {
            if (emr instanceof LabelPowerInI) { 
                _showNameplate = true;
            }else
            {
              _showNameplate = false;  
            }
        }
    }
    
    
    protected long getMoid() {
        
        long moid=0;
        // The moid is 0 unless exactly one node is selected. Callers treat 0 as "nothing
        // selected". The node's unique id must be numeric, or parseLong throws.
        if (_targetSelection !=null && _targetSelection.size() == 1) {        	
            moid = Long.parseLong((  _targetSelection.get(0)).getNodeId().getUniqueId());              
        }		        
        return moid;
    }

	
    /**
     * Invoked on Calculate button
     * 
     * @return navigation rule 
     */
	public String onCalculate() {
		Locale locale = getLocale();
		
		// remove any messages that exist so the below flows can display new messages
		ConsoleUtils.removeAllMessages();
		
		long moid = getMoid(); // in case of energy data is calculated for a reource it is a resource moid, otherwise it is a group's
		if (moid == 0) {
			ConsoleUtils.displayMessage("ID_MESSAGE_ERROR_SELECT_RESOURCE", locale);
			setShowEnergySections(false);
			return null;
		}
		
		EnergyManagedResource emr = null;
		Group group = null;
		
		// group or resource? 
		emr  = _aemDB.getBaseResource(moid, _aemDB.getResourceType(moid), true);		
		// A moid is looked up as a resource first and only then as a group, so a resource wins if
		// both exist.
		if (emr == null) {
           group = _aemDB.getGroup(moid);
		}
		
		if (emr ==null && group ==null) {
          // neither a resource nor a group
	      ConsoleUtils.displayMessage("ID_MESSAGE_ERROR_INVALID_RESOURCE", locale);
	      setShowEnergySections(false);
	      return null;
	    }
		 
		
		Float priceKWh = validateCostProps(emr,group,locale);
		// Unconfigured cost settings do not stop the calculation. The price becomes 0, so the
		// energy figures still show and the costs format as zero.
		if (priceKWh == null) {
			priceKWh = 0f;
			setCoolingRate(0f);
			setCurrencyType(CurrencyUtils.getCurrencyCode(locale));
		}
		// convert to Btu's if needed
		Float displayPriceKWh = priceKWh;
		if (ConsoleUtils.isInBTUHourMode()) {
			// In BTU/hour mode the price is scaled up by one million, so 0.00002 becomes 20. The
			// scaled value is only shown; both cost calculations use the unscaled price.
			displayPriceKWh = priceKWh * 1E06F;
		}
				
				
		AbstractDataCollection data;

		
		try {
			
			if (Log.logger.isLoggable(Level.FINEST)) {
				Log.logger.logp(Level.FINEST,CLASSNAME,"onCalculate","startTime  " +new  Date(getStartTimeSeconds()*1000L));
				Log.logger.logp(Level.FINEST,CLASSNAME,"onCalculate","stopTime  " + new  Date(getEndTimeSeconds()*1000L));
			}
			// The true flag asks for data on a per-resource basis even when the moid is a group.
			data = _aemDB.getAverageIntervalPowerData(getStartTimeSeconds(), getEndTimeSeconds(),
					true,  // we need this per unit calculation, always calculate on resource basis ( as opposed groups)             		   
					moid
					);
			
            if (Log.logger.isLoggable(Level.FINEST)) {
            	Log.logger.logp(Level.FINEST,CLASSNAME,"onCalculate", "power data " + data.getInputData().getAvgPower());
            }			
		} catch (AEMException ae) {
			
			// no recent values in DB for the specified interval	
			if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.log(Level.FINE, "CostCalculatorPageBean.onCalculate() no data available for the specified interval for moid: " + moid );
            }
			ConsoleUtils.displayMessage(
					AemStringFetcher.getString("ID_MESSAGE_NO_METER_VALUES", locale, new Object[0]), ae.getMessageDetails());
			setShowEnergySections(false);
			return null;			
		}

		// The currency formatter is built after validateCostProps, because it reads the currency
		// type that call sets.
		Object currencyFormatter = getCurrencyFormatter(locale);
		// Energy is shown with at most three decimals; for example, 1.23456 displays as 1.235 in
		// an English locale.
		NumberFormat energyFormatter = NumberFormat.getNumberInstance(locale);
		energyFormatter.setMaximumFractionDigits(3);
		setPriceKWh(formatCurrencyValue(displayPriceKWh, currencyFormatter));
		
		// get the hour count between start and end times
		float hourCount = TimeUtils.getHourCount(getStartTimeSeconds(), getEndTimeSeconds());

		// calculate meter values
		calcMeteredValues(data, hourCount, priceKWh, energyFormatter, currencyFormatter, locale);		
		// calculate nameplate values
		calcNameplateValues(emr, hourCount, priceKWh, energyFormatter, currencyFormatter, locale);

		// Clearing the grid makes getMeterImageGrid build a new chart component on the next
		// render, so the chart picks up the values just calculated.
		_meterImageGrid = null; // free up the panel grid so that new page components get created
			
		//Always refresh chart data as it will have updated values in either btu or watts
		 _energyMeterChartInfo.refreshChart();	//reload with new values		
		
		setShowEnergySections(true); 			          

		return null;
	}


	/**
     * Calculate metered value 
     * 
     * @param powerData PollingData power data
     * @param hourCount hour count between start and end times
     * @param priceKWh price per KWh
     * @param energyFormatter  energy format
     * @param currencyFormatter  currency format
     * @param locale locale
     */
	protected void calcMeteredValues(AbstractDataCollection powerData, float hourCount, 
			                         Float priceKWh, NumberFormat energyFormatter, 
			                         Object currencyFormatter, Locale locale) {
		
		PowerData pd = powerData.getInputData();
		GlobalSettingsAccess.PowerUnitType put = powerData.getPowerMeasurementUnit();
		
		Float meteredPower = pd.getAvgPower();
        // Energy is average power times the length of the interval in hours. For example, 500 W
        // over 3 hours gives 1500.
        Float meteredEnergy = (meteredPower) * hourCount;

        // convert watts to killowatts
        if (put == GlobalSettingsAccess.PowerUnitType.WATTS) {
        	// Only watt readings are divided by 1000, so 1500 Wh becomes 1.5 kWh. BTU readings
        	// keep the scale they came in with.
        	meteredEnergy = meteredEnergy / 1000;
        }
        
        // set metered energy
		String unitsKey = put == GlobalSettingsAccess.PowerUnitType.BTUHOUR ? "BTUS_VALUE" : "KILOWATT_HOUR_VALUE";
		setMeteredEnergy(AemStringFetcher.getString(unitsKey, locale, new Object[] { energyFormatter.format(meteredEnergy)}));
		
		// get total metered cost
		Float totalMeteredCost = (meteredEnergy * priceKWh) + ((meteredEnergy * priceKWh) * getCoolingRate());
		setMeteredCost(formatCurrencyValue(totalMeteredCost, currencyFormatter));
		
		// The chart descriptor receives the converted energy, so the chart and the text show the
		// same scale.
		_energyMeterChartInfo.setMeteredEnergy(meteredEnergy);
		
	}
	

	/**
     * Calculate nameplate energy values 
     * 
     * @param emr  expected to be labelpow type of resource
     * @param hourCount hour count between start and end times
     * @param priceKWh price per KWh
     * @param energyFormatter  energy format
     * @param currencyFormatter  currency format
     * @param locale locale
     */
	protected void calcNameplateValues(EnergyManagedResource emr, float hourCount, 
			                         Float priceKWh, NumberFormat energyFormatter, Object currencyFormatter, Locale locale) {
		
		if (isShowNameplate()){
			
			// This cast holds only because _showNameplate is set to true only when the base
			// resource is a LabelPowerInI.
			LabelPowerInI nameplateEmr = (LabelPowerInI ) emr; // pow that can provide nameplate info

			// set nameplate energy
			int nameplatePower = nameplateEmr.getLabelPowerIn();
			// A value of -1 means the resource reports no nameplate rating. In that case the
			// nameplate section is hidden instead of computing with -1.
			if (nameplatePower != -1) { 
				GlobalSettingsAccess.PowerUnitType put = emr.getPowerMeasurementUnit();
				String unitsKey = put == GlobalSettingsAccess.PowerUnitType.BTUHOUR ? "BTUS_VALUE" : "KILOWATT_HOUR_VALUE";
				// The nameplate rating is treated as constant power for the whole interval. For
				// example, 750 W over 2 hours gives 1500, which is 1.5 after the watt conversion
				// below.
				Float nameplateEnergy = nameplatePower * hourCount;

				// convert watts to killowatts
				if (put == GlobalSettingsAccess.PowerUnitType.WATTS) {  
					nameplateEnergy = nameplateEnergy / 1000;
				}

				setNameplateEnergy(AemStringFetcher.getString(unitsKey, locale, new Object[] { energyFormatter.format(nameplateEnergy)}));

				// get total nameplate cost 
				Float totalNameplateCost = (nameplateEnergy * priceKWh) + ((nameplateEnergy * priceKWh) * getCoolingRate());
				setNameplateCost(formatCurrencyValue(totalNameplateCost, currencyFormatter));

				_energyMeterChartInfo.setNameplateEnergy(nameplateEnergy);
			}else {
				// clean up the ui now we know there is no nameplate info	
				this.setShowNameplate(false);
			}
		}
		

		
	}
	
	
	/**
	 * Called once from facelet to set this grid to a page
	 * @param meterImageGrid  HtmlPanelGrid 
	 */
	public void setMeterImageGrid(HtmlPanelGrid meterImageGrid) {
		_meterImageGrid = meterImageGrid;
	}
	
	

	/**
	 * Returns HtmlPanelGrid containing the UIChart used to display the meter image
	 * @return HtmlPanelGrid HtmlPanelGrid containing the UIChart used to display the meter image
	 */
	public HtmlPanelGrid getMeterImageGrid() {
		// The grid is built lazily and reused until onCalculate clears it. The facelet may also
		// supply its own grid through the setter.
		if (_meterImageGrid == null) {
			// this should only happen first time this panel is needed. After that it should be instantiated
			_meterImageGrid = new HtmlPanelGrid();
			_meterImageGrid.setId("meterGrid");
			_meterImageGrid.setColumns(1);
	    
			// create chart that will be put in the grid
			UIChart meterChart = new UIChart();
			meterChart.setId("meterChart");       
			meterChart.setChartType(EnergyMeterChart.CHART_ID);
			meterChart.setDataModelId("AEM");
			meterChart.setDataId(getMeterDataId());
			meterChart.setHeight(Integer.toString(EnergyMeterChart.CHART_HEIGHT));
			meterChart.setWidth(Integer.toString(EnergyMeterChart.CHART_WIDTH));
			// PNG is required here so that the height and width set above control the image size.
			meterChart.setImageFormat("PNG");  // must use png in order to control image dimensions
			meterChart.setDisplayAxisTitles(false);
			meterChart.setDisplayChartTitle(false);
			meterChart.setDisplayLegend(false);

			_meterImageGrid.getChildren().add(meterChart);
		}
		return _meterImageGrid;
	}
	
	
	/**
	  * Create EnergyMeterChartInfo and add it to session map.
	  */
	private void  createChartInfo() {

		_energyMeterChartInfo = new EnergyMeterChartDescriptor(getLocale());
		PortletSession session = UsmcUIUtils.getPortletSession();
		// The chart descriptor is stored in the portlet session under the fixed METER_DATA_ID. The
		// chart finds its data through the same id via setDataId, so there is one descriptor per
		// session. destroy removes it.
		session.setAttribute(getMeterDataId(), _energyMeterChartInfo);
		
	}
	

	  /**
	   * Remove EnergyMeterChartInfo from session map.
	   */
	  @Override
	  public void destroy() {

		  super.destroy();
		  
		  // Removal is skipped when the descriptor was never created, for example when the
		  // constructor failed before createChartInfo ran.
		  if (_energyMeterChartInfo != null) {
			  PortletSession session = UsmcUIUtils.getPortletSession();
			  if (session != null)
				  session.removeAttribute(getMeterDataId());
		  }
	  }	  
	  
	  
	/**
	 * Used to show the cost properties in a perResource editor dialog. In cases of single resource selection
	 * it shows an editable properties page. If a group was the target selection a readonly properties page will 
	 * come up
	 * @param event button event
	 */
	public void onCostProps(ActionEvent event) {
		Locale locale = getLocale();
		long moid = getMoid(); // in case of energy data is calculated for a reource it is a resource moid, otherwise it is a group's
		if (moid == 0) {
			ConsoleUtils.displayMessage("ID_MESSAGE_ERROR_SELECT_RESOURCE", locale);
			setShowEnergySections(false);
			return;
		}
		
		long costMoid = moid;
		
		EnergyManagedResource emr = null;		
		Group group = null;
		
		// group or resource? 
		emr  = _aemDB.getBaseResource(moid, _aemDB.getResourceType(moid), true);		
		if (emr == null) {
           group = _aemDB.getGroup(moid);
		}else if (!emr.isCostCalcCapable()) {
            // we want display root properties since all 
		    //cost properties are hosted on the root
		    
		    long rootMoid = emr.getRootMoid();
		    // Cost properties of a resource that cannot hold them are edited on its root. The
		    // dialog is built for the root's moid while the selection stays unchanged.
		    costMoid = rootMoid;
		}
		if (emr == null && group == null) {
          // neither a resource nor a group
          ConsoleUtils.displayMessage("ID_MESSAGE_ERROR_INVALID_RESOURCE", locale);
          setShowEnergySections(false);
          return;
        }
		
		HtmlPanelGrid costPropsPanel = new HtmlPanelGrid();
		costPropsPanel.setId("costCalc_propsDialog");
		costPropsPanel.setWidth("100%");
		
		// the properties table
		HtmlPanelGrid propTable = null;
		AemPropertiesBean aemPropBean = new AemPropertiesBean(costMoid,locale); 
		AemResource resource = AemResource.getInstance(costMoid,_aemDB,locale);
		if (resource != null) {	
			propTable = (HtmlPanelGrid)resource.getDetails(aemPropBean);
		}
		// If no resource is found for costMoid, propTable stays null and null is added as a child
		// here.
		costPropsPanel.getChildren().add(propTable);

		// the buttons (standard panel dialog buttons are used by default)   
		HtmlPanelGrid buttons = EditPropertiesMethodBinding.getButtons(locale,aemPropBean);   				
		costPropsPanel.getChildren().add(buttons);

		ConsoleThreadContext threadContext = ConsoleThreadContext.getCurrent();
		if (threadContext != null) {						
			// The dialog opens only when a console thread context exists; otherwise the call does
			// nothing.
			INavGuiService guiService = (INavGuiService) threadContext.getAttribute(INavGuiService.class.getName());			
		    guiService.showDialog(AemStringFetcher.getString("EDIT_PROPERTIES", locale, new Object[0]), costPropsPanel);                                  
		}
	}


	/**
	 * Validates that the cost based values exist. The server reports a sentinel value of -1 if
	 * they aren't present. The currency type will default to the locale if it isn't present.
	 * @param emr  EnergyManagedResource
	 * @param group Group
	 * @param locale locale
	 * @return null if the values aren't present, otherwise the price KWh is returned
	 */
	protected Float validateCostProps(EnergyManagedResource emr, Group group, Locale locale) {

		CostCalculatorI ccResource = null;
		
		if (emr != null) {
		  
		  EnergyManagedResource rootEmr = emr;
		  // a resource that can't hold cost settings uses the ones of its root resource
		  if (!emr.isCostCalcCapable()) {
             long rootMoid = emr.getRootMoid();
             // A resource that is its own root is not fetched again. It is used as is, even though
             // it cannot hold cost settings itself.
             if (rootMoid != emr.getMoid()) {        	 
          	  rootEmr = _aemDB.getBaseResource(rootMoid, _aemDB.getResourceType(rootMoid), true);
          	  
             } 
          }
		  // The resource, or its root, must implement CostCalculatorI; otherwise this cast throws
		  // ClassCastException.
		  ccResource  = (CostCalculatorI) rootEmr; 
		}else {
			
			ccResource = group;
		}
			
		Float priceKWh = null;
		Float coolingRateMultiplier = null;
		String priceCurrencyType = null;
		
		priceKWh = ccResource.getPriceKWh();
		coolingRateMultiplier = ccResource.getCoolingMultiplier();
		priceCurrencyType = ccResource.getPriceCurrencyType();
		
		// A value of -1 in either field means it is not configured. Either one being missing
		// rejects both, and the currency and cooling rate are then left as they were.
		if ((priceKWh.floatValue() == -1) // this is set if not configured on the server
				|| (coolingRateMultiplier.floatValue() == -1)) { // this is set if not configured on the server
			return null;
		}

		setCoolingRate(coolingRateMultiplier);
		// An empty currency setting falls back to the locale's currency code.
		if (priceCurrencyType == null) {
			priceCurrencyType = CurrencyUtils.getCurrencyCode(locale);
		}
		setCurrencyType(priceCurrencyType);
		
		return priceKWh;
	}


	/**
	 * Create currency formatter
	 * @param locale  session locale
	 * @return  currency formatter 
	 */
	protected Object getCurrencyFormatter(Locale locale) {

		// ICU is tried first, then java.text. If the currency code is not recognised by a library,
		// that formatter is dropped, so the result is null when neither library accepts the code.
		Object formatter = null;
		
		// Verify that it can create currency type from the currency code
		try {
			formatter = NumberFormat.getCurrencyInstance(locale);
		} catch (Exception ex) {
		}
		
		if (formatter != null) {
			Currency currency = null;
			try {
				currency = Currency.getInstance(getCurrencyType());
			} catch (Exception ex) {
			}
			if (currency != null) {
				((NumberFormat)formatter).setCurrency(currency);
			} else {
				formatter = null;
			}
		} 
		
		// fall back to java.text.NumberFormat
		if (formatter == null) {
			try {
				formatter = java.text.NumberFormat.getCurrencyInstance(locale);
			} catch (Exception ex) {
			}
			
			if (formatter != null) {
				java.util.Currency currency = null;
				try {
					currency = java.util.Currency.getInstance(getCurrencyType());
				} catch (Exception ex) {
				}
				if (currency != null) {
					((java.text.NumberFormat)formatter).setCurrency(currency);
				} else {
					formatter = null;
				}
			} 
		}
		return formatter;
	}

	
	/**
	 * Format currency value as a String.
	 * @param value Float
	 * @param formatter CurrencyFormatter
	 * @return formatted currency value as a String
	 */
	protected String formatCurrencyValue(Float value, Object formatter) {
		// The formatter may come from either library, so the type is checked before formatting.
		// The two NumberFormat classes are unrelated. Without a formatter a plain number is shown.
		if (formatter == null) {
			return NumberFormat.getNumberInstance(getLocale()).format(value.doubleValue());
		}
		if (formatter instanceof NumberFormat) {  
			return ((NumberFormat)formatter).format(value.doubleValue());
		} else {
			return ((java.text.NumberFormat)formatter).format(value.doubleValue());
		}
	}
	
	
	/**
	 * Invoked when the custom interval is selected. We display a custom time panel to the user for them to
	 *     pick a time range.
	 */
	public void onCustomInterval(javax.faces.event.ActionEvent event) {
		Application app = FacesContext.getCurrentInstance().getApplication();
		Locale locale = getLocale();
			
		HtmlPanelGrid ctPanel = new HtmlPanelGrid();
		ctPanel.setId("cutomTimeID");
		ctPanel.setWidth("100%");
		
		HtmlOutputText custDesc = new HtmlOutputText();
		custDesc.setValue(AemStringFetcher.getString("CUSTOM_SET_EXPLAIN", locale, new Object[0]));
		ctPanel.getChildren().add(custDesc);
		
		ConsoleUtils.addBlankGridCell(ctPanel, 1);
		
		HtmlPanelGrid ctTable = TimeUtils.getCustomTimeTable("costCalc", locale);
		ctPanel.getChildren().add(ctTable);
        
		HtmlPanelGrid buttons = getCustomTimeButtons(app);
		ctPanel.getChildren().add(buttons);
        
		ConsoleThreadContext threadContext = ConsoleThreadContext.getCurrent();
		if (threadContext != null) {						
			INavGuiService guiService = (INavGuiService) threadContext.getAttribute(INavGuiService.class.getName());			
		    guiService.showDialog(AemStringFetcher.getString("CUSTOM_TIME_SETTINGS_TITLE", locale, new Object[0]), ctPanel);                                  
		}        
	}

	/**
	 * Returns ok and cancel buttons for the dialog used to retrieve the times of the custom interval. The ok button
	 *   will do an ajax submit for the values and cancel button will just hide the dialog.
	 * @param app Application
	 * @return command buttons used for custom interval dialog 
	 */
	public HtmlPanelGrid getCustomTimeButtons(Application app) {        
		HtmlPanelGrid buttons = new HtmlPanelGrid();
		buttons.setId("buttonsID");
		buttons.setColumns(2);
		buttons.setCellpadding("3");
		buttons.setCellspacing("0");
		buttons.setBorder(0);
		
		FacesContext context = FacesContext.getCurrentInstance();
		
		HtmlCommandExButton okButton =UsmcUIUtils.createAjaxifiedPanelDialogButton(context, 
		    0, "okID", AemStringFetcher.getString("OK", getLocale(), new Object[0]), 
		    app.createMethodBinding("#{costCalc.onCustomTimeOK}", new Class[] { javax.faces.event.ActionEvent.class }), 
		    true);
		buttons.getChildren().add(okButton);
		HtmlCommandExButton cancelButton = UsmcUIUtils.createAjaxifiedPanelDialogButton(context, 1, "cancelID", 
		    AemStringFetcher.getString("CANCEL", getLocale(), new Object[0]), 
		    app.createMethodBinding("#{costCalc.onCustomTimeCancel}", new Class[] { javax.faces.event.ActionEvent.class }), 
		    true);
		buttons.getChildren().add(cancelButton);
        
		return buttons;
	}

	/**
	 * Invoked from the dialog after the custom time dates are all set. After this code completes we 
	 *    automatically update the menu to the custom interval selection.
	 * @param event ActionEvent
	 */
	public void onCustomTimeOK(ActionEvent event) {
		// make it disappear, and after that set setSelectedTimeId(0)
		ConsoleThreadContext threadContext = ConsoleThreadContext.getCurrent();
		if (threadContext != null) {						
			INavGuiService guiService = (INavGuiService) threadContext.getAttribute(INavGuiService.class.getName());			
		    guiService.hideDialog();                                  
		}
		// Selecting id 0 makes the next calculation use the dates entered in the dialog. The time
		// grid is then refreshed so the menu shows the custom choice.
		setSelectedTimeId(0);
		UsmcUIUtils.dynamicRefreshContainer (UsmcUIUtils.getPortletSession(), "timeGrid");		
	}
	
	
	/**
	 * Invoked from the dialog for times after the cancel button is pressed
	 */
	public void onCustomTimeCancel(ActionEvent event) {
		ConsoleThreadContext threadContext = ConsoleThreadContext.getCurrent();
		if (threadContext != null) {						
			INavGuiService guiService = (INavGuiService) threadContext.getAttribute(INavGuiService.class.getName());			
		    guiService.hideDialog();                                  
		}
	}	
	
	
	/**
	 * Get the starting interval time to use in the query for values. If the custom interval
	 *    is set then the start date/time is used to generate the query start time, otherwise
	 *    the default time from the menu will be used.
	 * @return the start time in seconds
	 */	
	private int getStartTimeSeconds() {
		// Id 0 is the custom interval. Without a chosen start time it falls back to the last hour.
		// The start date is used only together with the start time.
		if (getSelectedTimeId() == 0) {
			// get seconds between now and selected start time
			if (_startTime != null) {
				return TimeUtils.getTimeSeconds(_startDate, _startTime);
			}
			// default time is the last hour
			return TimeUtils.getTimeSeconds(1);
		}
		
		// get seconds between now and time prior
		return TimeUtils.getTimeSeconds(getSelectedTimeId());
	}

	/**
	 * Get the ending interval time to use in the query for values. If the custom interval
	 *    is set then the end date/time is used to generate the query end time, otherwise
	 *    the time is set to the current date and time.
	 * @return the end time in seconds
	 */	
	private int getEndTimeSeconds() {
		if (getSelectedTimeId() == 0) {
			// use the selected stop date and time
			if (_endTime != null) {
				return TimeUtils.getTimeSeconds(_endDate, _endTime);
			}
			// when custom time and no stop set then default is now
			return TimeUtils.getTimeSeconds(-1);
		}
		
		// otherwise use the current time
		return TimeUtils.getTimeSeconds(-1);
	}
	
	/* ************************************************
	 * Getters and setters 
	 ************************************************* */

 	public void setShowNameplate(boolean showNameplate) {
		_showNameplate = showNameplate;
	 }
	 
	public boolean isShowNameplate() {
			return _showNameplate;
	}

	public List<INavNode> getInitialTargetSelection() {
		return _initialTargetSelection;
	}
	
	public void setInitialTargetSelection(List<INavNode> targetSelection) {
		_initialTargetSelection = targetSelection;
	}
	
	public Locale getLocale() {
		return UIFacesUtils.getLocale(FacesContext.getCurrentInstance());
	}

	/**
	 * The locale always comes from the current FacesContext, so any value set here is ignored.
	 */
	public void setLocale(Locale locale) {
		// do nothing, the locale is always read from the request
	}

	/**
	 * Get the faces task associated to this perspective.
	 * @return the task
	 */
	public INavTask getTask() {
		return _task;
	}

	/**
	 * Set the faces task for this bean for the current session.
	 * @param task the task
	 */
	public void setTask(INavTask task) {
		_task = task;
	}
	
	public void setTimeList(Collection timeList) {
		// The list is copied, so later changes to the caller's collection do not affect the menu.
		_timeList = new ArrayList(timeList);
	}
	public Collection getTimeList() {
		return _timeList;
	}
	public int getSelectedTimeId() {
		return _selectedTimeId;
	}
	public void setSelectedTimeId(int selectedTimeId) {
		_selectedTimeId = selectedTimeId;
	}

	public Date getStartDate() {
		return _startDate;
	}
	public void setStartDate(Date startDate) {
		_startDate = startDate;
	}
	public Date getStartTime() {
		return _startTime;
	}
	public void setStartTime(Date startTime) {
		_startTime = startTime;
	}
	public Date getEndDate() {
		return _endDate;
	}
	public void setEndDate(Date endDate) {
		_endDate = endDate;
	}
	public Date getEndTime() {
		return _endTime;
	}
	public void setEndTime(Date endTime) {
		_endTime = endTime;
	}

	public boolean isShowEnergySections() {
		return _showEnergySections;
	}
	public void setShowEnergySections(boolean showEnergySections) {
	   _showEnergySections = showEnergySections;
	}
	public boolean isShowPropLink() {
		return _showPropLink; 
	}
	public void setShowPropLink(boolean showPropLink) {
		_showPropLink = showPropLink;
    }
	public String getPriceKWh() {
		return _priceKWh;
	}
	public void setPriceKWh(String priceKWh) {
		_priceKWh = priceKWh;
    }
	public String getCurrencyType() {
		return _currencyType;
	}
	public void setCurrencyType(String currencyType) {
		_currencyType = currencyType;
    }
	public Float getCoolingRate() {
		return _coolingRate;
	}
	public void setCoolingRate(Float coolingRate) {
		_coolingRate = coolingRate;
    }
	public String getNameplateEnergy() {
		return _nameplateEnergy;
	}
	public void setNameplateEnergy(String nameplateEnergy) {
		_nameplateEnergy = nameplateEnergy;
    }
	public String getMeteredEnergy() {
		return _meteredEnergy;
	}
	public void setMeteredEnergy(String meteredEnergy) {
		_meteredEnergy = meteredEnergy;
    }
	public String getMeteredCost() {
		return _meteredCost;
	}
	public void setMeteredCost(String meteredCost) {
		_meteredCost = meteredCost;
    }
	public String getNameplateCost() {
		return _nameplateCost;
	}
	public void setNameplateCost(String nameplateCost) {
		_nameplateCost = nameplateCost;
    }
	
	/**
	 * Every bean instance returns the same id, which is the session key shared by the chart and
	 * createChartInfo.
	 */
	public String getMeterDataId() {
		return METER_DATA_ID;
    }


	public String getPowerUnitSuffix() {
		return _powerUnitSuffix;
	}
	
	public String getCostCalcDesc(){
		return _costCalcDesc;
	}
   public void setcostCalcDesc(String costCalcDesc){
		_costCalcDesc = costCalcDesc;
   }
}
