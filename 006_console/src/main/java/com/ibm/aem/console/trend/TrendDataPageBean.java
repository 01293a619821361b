/*
 * Backs the trend data page as a session-scoped JSF bean that holds the chosen target, time
 * interval and chart options, and pushes them into two chart descriptor objects that fetch power
 * and temperature data. The constructor finds the launch target and URL launch mode, creates both
 * descriptors and stores them in the portlet session under fixed keys, then runs onShowData once
 * so data is fetched at launch. Each Show Data request stops polling on both descriptors,
 * reapplies target, interval, custom range and options, and then makes one retrieveData call on
 * the power descriptor, handing it the temperature one. Popup dialogs built from JSF components
 * edit the custom interval and the chart options, and a saved copy of the options is restored on
 * Cancel. destroy tears down both descriptors and removes their session entries.
 */
package com.ibm.aem.console.trend;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.GroupException;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.resource.CappingSavingsCapableI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.aem.console.util.ConsoleUtils;
import com.ibm.aem.console.util.Log;
import com.ibm.aem.console.util.TimeUtils;
import com.ibm.faces.component.html.HtmlCommandExButton;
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
import com.ibm.usmi.console.widgets.navigator.utils.NavSessionScopedManagedBean;
import com.ibm.usmi.console.widgets.utils.UsmcUIUtils;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.task.ITask;
import com.ibm.usmi.services.task.ITaskService;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

import javax.faces.application.Application;
import javax.faces.component.html.HtmlOutputLabel;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.component.html.HtmlPanelGrid;
import javax.faces.component.html.HtmlSelectBooleanCheckbox;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.portlet.PortletSession;

/**
 * Bean for trend data page. This is the Trend Data task launch page.
 */
@Copyright("\n\nLicensed Materials - Property of Sample Systems Corp.\n\n(C) Copyright Sample Systems Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nSample Systems Corp.\n\n\n")
public class TrendDataPageBean extends NavSessionScopedManagedBean {

  /**
   * Choices for the interval drop-down. Each SelectItem value is an Integer id from 0 (custom) to
   * 11, added by the constructor in that order. The chosen id is kept in _selectedTimeId, not
   * here.
   */
  protected ArrayList /* SelectItem */ _timeList = new ArrayList(); // time interval options
  /**
   * Starts at 1, the second entry of _timeList. onCustomTimeOK sets it to 0. The id is passed
   * unchanged to setTimeInterval on both descriptors.
   */
  protected int _selectedTimeId = 1; // time interval selected from options
  /**
   * Date and time-of-day halves of a custom range. setPowerChartInfo and setTempChartInfo merge
   * each date with its time through TimeUtils.getDateTime. Only a non-null _startTime switches the
   * descriptors to the custom range, and the other three fields are read at that point too.
   */
  protected Date              _startDate        = null;
  protected Date              _startTime        = null;
  protected Date              _endDate          = null;
  protected Date              _endTime          = null;
  /**
   * Wraps the task found by id in the constructor. It stays null when the task service returns
   * none.
   */
  protected INavTask          _task             = null;
  /**
   * The current target. getMoid and getTargetName use it only when it holds exactly one node, so a
   * null, empty or multi-node list gives moid 0 and an empty name.
   */
  protected List<INavNode>    _targetSelection  = null;
  /**
   * Set once in the constructor from its own UsmiMeNode for the same element, so it never shares a
   * node object with _targetSelection.
   */
  protected List<INavNode>    _initialTargetSelection  = null;
  /**
   * Both chart flags become true after a successful retrieveData and false after a failed one. The
   * EL names showPowerChart and showTempChart read and write them.
   */
  protected boolean           _showPowerChart   = false;
  protected boolean           _showTempChart    = false;
  /**
   * Passed to retrieveData to say the set of columns may differ from the last fetch. It starts
   * true, is set again on a target change or on options OK, and is cleared at the end of each
   * onShowData.
   */
  protected boolean           _possibleColumnChanges = true;
  /**
   * Set by the constructor when a launch parameter named launchMode, in any case, has the value
   * true, in any case. isShowTargetChooser and isShowTargetName derive from it.
   */
  protected boolean           _urlLaunchMode    = false; // task launched from a URL
  /**
   * The live option values that the dialog checkboxes read and write through the is/set accessors
   * below. They reach the descriptors only when onShowData runs, so edits take effect on the next
   * Show Data.
   */
  protected ChartOptions      _options          = new ChartOptions(); // chart options selected

  /**
   * Non-null only while the options dialog is open. onOptions copies _options here and
   * onOptionsCancel makes the copy live again.
   */
  protected ChartOptions	  _savedOptions		= null; // save options in case of cancel
  
  // other fields:
  protected AemDBServiceI 	  _aemDB;
  /**
   * Descriptor objects that hold the settings for each chart. createChartInfo also puts them in
   * the portlet session under getPowerDataId and getTempDataId. Each is locked by its own monitor
   * while its settings change.
   */
  protected PowerChartDescriptor _powerChartInfo;
  protected TempChartDescriptor	 _tempChartInfo;
  
  /**
   * Source class name passed to the logp, entering and exiting log calls.
   */
  private static final String CLASSNAME = TrendDataPageBean.class.getName();

  /**
   * Default constructor 
   */
  public TrendDataPageBean() {
    // Any exception in the setup below is logged and turned into the trend data error message. The
    // bean is still created but may be only partly set up, for example with _task, the target or
    // the descriptors still null.
    try {
      // Get local AEM Database access
      _aemDB = AemConsoleActivator.getServices().getAemDBService();      
      
      // Must come after _aemDB is fetched because both descriptors are built with it. It also
      // reads the image path from the current FacesContext.
      createChartInfo();     

      // One locale is read here for all twelve labels.
      Locale locale = getLocale();

      // The ids 0 to 11 given here are what setTimeInterval later receives. The labels come from
      // localized strings.
      _timeList.add(new SelectItem(Integer.valueOf(0), AemStringFetcher.getString( "CUSTOM_INTERVAL", locale))); // custom interval
      _timeList.add(new SelectItem(Integer.valueOf(1), AemStringFetcher.getString( "LAST_HOUR", locale))); // 1 hour
      _timeList.add(new SelectItem(Integer.valueOf(2), AemStringFetcher.getString( "LAST_3_HOURS", locale))); // 3 hours
      _timeList.add(new SelectItem(Integer.valueOf(3), AemStringFetcher.getString( "LAST_6_HOURS", locale))); // 6 hours
      _timeList.add(new SelectItem(Integer.valueOf(4), AemStringFetcher.getString( "LAST_12_HOURS", locale))); // 12 hours
      _timeList.add(new SelectItem(Integer.valueOf(5), AemStringFetcher.getString( "LAST_24_HOURS", locale))); // 24 hours
      _timeList.add(new SelectItem(Integer.valueOf(6), AemStringFetcher.getString( "LAST_48_HOURS", locale))); // 48 hours
      _timeList.add(new SelectItem(Integer.valueOf(7), AemStringFetcher.getString( "LAST_WEEK", locale))); // 1 week
      _timeList.add(new SelectItem(Integer.valueOf(8), AemStringFetcher.getString( "LAST_2_WEEKS", locale))); // 2 weeks
      _timeList.add(new SelectItem(Integer.valueOf(9), AemStringFetcher.getString( "LAST_MONTH", locale))); // 1 month
      _timeList.add(new SelectItem(Integer.valueOf(10), AemStringFetcher.getString( "LAST_6_MONTHS", locale))); // 6 months
      _timeList.add(new SelectItem(Integer.valueOf(11), AemStringFetcher.getString( "LAST_YEAR", locale))); // 1 year

      // Get the trend data task
      ITaskService taskService = UsmiService.Task;
      // Looked up by its fixed task id. A null result leaves _task null and raises no error.
      ITask task = taskService.getByTaskID("com.ibm.aem.console.trendData");
      if (task != null) {
        _task = new UsmiTask(task);
      }

      // Get the node for the selected target
      IUserInterfaceActivationContext uiContext =
        (IUserInterfaceActivationContext)
        UIFacesUtils.getSessionAttribute(DefaultISCPageTask.ACTIVATION_CONTEXT_KEY);
      // Only the first activation target is used. An empty target list makes get(0) throw, and the
      // outer catch then shows the error message.
      IManageableElement target = uiContext.getTargets().get(0);
      if (target != null) {
        // The same element is wrapped twice, once for the live selection and once for the initial
        // one, so the two selections hold distinct node objects.
        UsmiMeNode targetNode = new UsmiMeNode(target);
        // singletonList gives a fixed one-element list, which meets the size()==1 test in getMoid
        // and getTargetName.
        List <INavNode> targetSelection = Collections.singletonList((INavNode)targetNode);
        setTargetSelection(targetSelection);
        
        UsmiMeNode initTargetNode = new UsmiMeNode(target);
        List <INavNode> initTargetSelection = Collections.singletonList((INavNode)initTargetNode);
        setInitialTargetSelection(initTargetSelection);        
      }

      // Check if in URL launch mode
      Map <String, String> launchParms = UsmcUIUtils.getLaunchParameters(FacesContext.getCurrentInstance());
      // Every key is scanned, rather than looked up directly, so that the parameter name matches
      // in any letter case.
      Iterator <String> i = launchParms.keySet().iterator();
      while(i.hasNext())
        {
          String parmName = i.next();
          // Name and value both compare without regard to case, so LAUNCHMODE=TRUE also turns on
          // URL launch mode. Any other value leaves the flag false.
          if (parmName.equalsIgnoreCase("launchMode") && launchParms.get(parmName).equalsIgnoreCase("true"))
            _urlLaunchMode = true;
        }
      // Initially, always show data
      onShowData();
    }
    catch (Exception e) {
      // The full exception and stack trace go to the log at SEVERE. The user sees only the
      // localized message.
      Log.logger.log(Level.SEVERE, "exception = " + e, e);
      ConsoleUtils.displayMessage("ID_ERROR_RETRIEVING_TREND_DATA", getLocale());
    }
  }

  /**
   * This method initiates the actions for the Show Data button.
   * It stores the options (time interval and what to show) in the power and
   * temp chart descriptors and then retrieves the data to display.
   * @return null. This disables the 'action' attribute.
   */
  public String onShowData()
    {
      // Clears earlier page messages so only errors from this request are shown. The moid test
      // below compares the descriptor's last target with the current selection; a change forces
      // possible column changes.
      ConsoleUtils.removeAllMessages();
      
      // Check if target changed, indicating a possible column change
      if(_powerChartInfo.getMoid() != getMoid())
        _possibleColumnChanges = true;
      
      // Save options to info objects
      setPowerChartInfo();
      // Info, then options, for the power chart, then the same for the temperature chart. All four
      // steps run before retrieveData so the single fetch below sees every new setting.
      setPowerChartOptions();
      setTempChartInfo();
      setTempChartOptions();
      
      // Initiate data acquisition
      try
        {
          // One call fetches for both charts: the power descriptor receives the temperature
          // descriptor and the column change flag. Both show flags are set true only if it returns
          // normally.
          _powerChartInfo.retrieveData(_tempChartInfo, _possibleColumnChanges);
          _showPowerChart = true;
          _showTempChart = true;
        }
      catch (GroupException ge)
        {
          if (Log.logger.isLoggable(Level.WARNING))
              Log.logger.log(Level.WARNING, "retrieveData exception = " + ge, ge);
          // A group failure gets its own localized headline, shown with the exception's details,
          // and both charts are hidden.
          ConsoleUtils.displayMessage(
                  AemStringFetcher.getString("ID_ERROR_GROUP_TREND_DATA", getLocale()) ,ge.getMessageDetails());
          _showPowerChart = false;
          _showTempChart = false;
        }      
      catch (AEMException ae)
        {
          if (Log.logger.isLoggable(Level.WARNING))
              Log.logger.log(Level.WARNING, "retrieveData exception = " + ae, ae);
          // Any other AEM failure uses the general trend data headline with the exception's
          // details and also hides both charts.
          ConsoleUtils.displayMessage(
                  AemStringFetcher.getString("ID_ERROR_RETRIEVING_TREND_DATA", getLocale()) ,ae.getMessageDetails());
          _showPowerChart = false;
          _showTempChart = false;
        }
        // Cleared whether or not the fetch worked. A retry after a failure passes false unless the
        // target changes or options OK runs again.
        _possibleColumnChanges = false;
      return null; // stay on this page
    }

  /**
   * Set info to be used for power chart (PowerChartDescriptor).
   */
  private void setPowerChartInfo()
    {
      // stop any previous polling and set up with new options
      synchronized(_powerChartInfo)
        {
          // Polling is stopped before any setting changes, under the same lock as the changes.
          _powerChartInfo.stopPollingNotification();
          _powerChartInfo.setMoid(getMoid());
          // getTargetName gives an empty string, and getMoid gives 0, when the selection is not
          // exactly one node.
          _powerChartInfo.setTitle(getTargetName());
          _powerChartInfo.setTimeInterval(getSelectedTimeId());
          // isPowerCapTypeOutput queries the database each time, so the cap type is checked afresh
          // on every Show Data.
          _powerChartInfo.setIsOutputPCap(isPowerCapTypeOutput());
          // A non-null _startTime is the only test for a custom range. When it is null, any start
          // and stop millis already on the descriptor are left as they were.
          if(_startTime != null) // custom time interval
            {
              // set time range
              long startTime = TimeUtils.getDateTime(_startDate, _startTime).getTime();
              // Each bound is a date plus a time of day merged by TimeUtils.getDateTime and turned
              // into epoch milliseconds.
              long endTime = TimeUtils.getDateTime(_endDate, _endTime).getTime();
              _powerChartInfo.setStartTimeMillis(startTime);
              _powerChartInfo.setStopTimeMillis(endTime);        
            }
        }
    }
  
  /**
   * Determine if the power cap of the current target is set on DC (output) power.
   * Blade servers always return false.
   */
  private boolean isPowerCapTypeOutput()
  {
    // The type is fetched first so a blade server returns false without loading the resource.
    EnergyManagedResource.ResourceType resourceType = _aemDB.getResourceType(getMoid());
    if(resourceType == EnergyManagedResource.ResourceType.BLADE_SERVER)
      return false;
    EnergyManagedResource emr = _aemDB.getBaseResource(getMoid(), resourceType);
    // Only resources that implement CappingSavingsCapableI carry cap settings. Any other resource,
    // or a null result, since instanceof is false for null, gives false.
    if((emr) instanceof CappingSavingsCapableI)
      {
        CappingSavingsCapableI capEMR = (CappingSavingsCapableI)_aemDB.getBaseResource(getMoid(), resourceType);
        // True only when cap settings exist and their type is DC power data. Null settings or any
        // other cap type give false.
        if((capEMR.getPowerCapSettings() != null) &&
            (capEMR.getPowerCapSettings().getPowerCapType() == AbstractData.AbstractDataType.TYPE_DC_POWER_DATA))
          return true;
        else
          return false;
      }
    else
      return false;   
  }
  
  /**
   * Set chart options used in PowerChartDescriptor
   */
  private void setPowerChartOptions()
    {
      synchronized(_powerChartInfo)
      {  
        // Copies each power option one to one. The event flags here come from the power chart's
        // own fields, not the temp-prefixed ones.
        _powerChartInfo.setShowInputPower(_options.showInputPower);
        _powerChartInfo.setShowInputPowerExt(_options.showInputPowerExt);
        _powerChartInfo.setShowInputPowerRange(_options.showInputPowerRange);
        _powerChartInfo.setShowOutputPower(_options.showOutputPower);
        _powerChartInfo.setShowCriticalEvents(_options.showCriticalEvents);
        _powerChartInfo.setShowOutputPowerRange(_options.showOutputPowerRange);
        _powerChartInfo.setShowWarningEvents(_options.showWarningEvents);
        _powerChartInfo.setShowPowerCap(_options.showPowerCap);
        _powerChartInfo.setShowInfoEvents(_options.showInfoEvents);
        _powerChartInfo.setShowPowerCapRange(_options.showPowerCapRange);
      } 
    }
  
  /**
   * Set info to be used for temp chart (TempChartDescriptor).
   */
  private void setTempChartInfo()
    {
      // stop any previous polling and set up with new options
      synchronized(_tempChartInfo)
        {
          // Same sequence as setPowerChartInfo, under the temperature descriptor's lock: stop
          // polling, then apply target, name and interval.
          _tempChartInfo.stopPollingNotification();
          _tempChartInfo.setMoid(getMoid());
          _tempChartInfo.setTitle(getTargetName());
          _tempChartInfo.setTimeInterval(getSelectedTimeId());
          // Same custom-range rule as the power chart. The bounds are computed again from the four
          // fields rather than shared.
          if(_startTime != null)  // custom time interval
            {
              // set time range
              long startTime = TimeUtils.getDateTime(_startDate, _startTime).getTime();
              long endTime = TimeUtils.getDateTime(_endDate, _endTime).getTime();
              _tempChartInfo.setStartTimeMillis(startTime);
              _tempChartInfo.setStopTimeMillis(endTime);        
            }
        }
    }
  
  /**
   * Set chart options used in TempChartDescriptor
   */
  private void setTempChartOptions()
    {
      synchronized(_tempChartInfo)
      {  
        // The temperature descriptor's critical, warning and info event setters take the
        // temp-prefixed ChartOptions fields, so the two charts keep separate event choices.
        _tempChartInfo.setShowAmbientTemp(_options.showAmbientTemp);
        _tempChartInfo.setShowAmbientTempRange(_options.showAmbientTempRange);
        _tempChartInfo.setShowAmbientTempExt(_options.showAmbientTempExt);
        _tempChartInfo.setShowCriticalEvents(_options.showTempCriticalEvents);
        _tempChartInfo.setShowExhaustTemp(_options.showExhaustTemp);
        _tempChartInfo.setShowExhaustTempRange(_options.showExhaustTempRange);
        _tempChartInfo.setShowHumidity(_options.showHumidity);
        _tempChartInfo.setShowHumidityRange(_options.showHumidityRange);
        _tempChartInfo.setShowHumidityExt(_options.showHumidityExt);
        _tempChartInfo.setShowDewPoint(_options.showDewPoint);
        _tempChartInfo.setShowDewPointRange(_options.showDewPointRange);
        _tempChartInfo.setShowDewPointExt(_options.showDewPointExt);
        _tempChartInfo.setShowWarningEvents(_options.showTempWarningEvents);
        _tempChartInfo.setShowEffectiveCPU(_options.showEffectiveCPU);
        _tempChartInfo.setShowActualCPUutilization(_options.showActualCPUutilization);
        _tempChartInfo.setShowLatentCPUutilization(_options.showLatentCPUutilization);
        _tempChartInfo.setShowInfoEvents(_options.showTempInfoEvents);
        _tempChartInfo.setShowAirFlow(_options.showAirFlow);
        _tempChartInfo.setShowAirFlowRange(_options.showAirFlowRange);
      } 
    }

  
  /**
   * Create info objects for saving data to be used for charts
   */
  private void createChartInfo()
    {
      // Get image path for icons
      String imagePath = null;
      // getResource gives a URL for the /images/ folder. On MalformedURLException, imagePath stays
      // null and both descriptors receive null.
      try {
          imagePath = FacesContext.getCurrentInstance().getExternalContext().getResource("/images/").toString();
      } catch (MalformedURLException me) {
          // image path stays null
      }
      
      // Both descriptors share the database service, the request locale and the image path.
      _powerChartInfo = new PowerChartDescriptor(_aemDB, getLocale(), imagePath);
      _tempChartInfo = new TempChartDescriptor(_aemDB, getLocale(), imagePath);
   
      PortletSession session = UsmcUIUtils.getPortletSession();
      // With no portlet session the descriptors are only logged as an error and not stored, so a
      // lookup by their keys will not find them.
      if (session == null)
        Log.logger.logp(Level.SEVERE, CLASSNAME, "createChartInfo", "PortletSession is null");
      else
        {
          // Fixed keys from getPowerDataId and getTempDataId, the same ones destroy removes.
          session.setAttribute(getPowerDataId(), _powerChartInfo);
          session.setAttribute(getTempDataId(), _tempChartInfo);
        }
    }
  
  /**
   * Destroys the power and temp chart info objects and removes them from the
   * portlet session.
   */
  @Override
  public void destroy()
    {
      String METHOD = "destroy";
      Log.logger.entering(CLASSNAME, METHOD);
      // super.destroy runs first. Each descriptor is then destroyed even when no session is found,
      // and its session entry is removed only if a session exists.
      super.destroy();
      PortletSession session = UsmcUIUtils.getPortletSession();
      
      // The null checks cover a constructor that threw before createChartInfo assigned the
      // descriptors.
      if (_powerChartInfo != null) {
        _powerChartInfo.destroy();
        if (session != null) {
          session.removeAttribute(getPowerDataId());
        }
      }
      if (_tempChartInfo != null) {
        _tempChartInfo.destroy();
        if (session != null) {
          session.removeAttribute(getTempDataId());
        }
      }
      Log.logger.exiting(CLASSNAME, METHOD);
    }

  /**
   * Get the moid of the current target
   * @return the moid. Returns 0 if nothing valid is selected. 
   */
  protected long getMoid()
    {
      // 0 stands for no valid selection.
      long moid = 0;
      if((_targetSelection != null) && (_targetSelection.size() == 1))
        {
          // The node's unique id is parsed as a decimal long, so an id of "1234" gives moid 1234.
          // A non-numeric id makes Long.parseLong throw NumberFormatException.
          moid = Long.parseLong(_targetSelection.get(0).getNodeId().getUniqueId());
        }
      return moid;
    }
  
  /**
   * Get the label or name of the current target
   * @return the name. If none, returns an empty string.
   */
  public String getTargetName()
    {
      String target = "";
      if((_targetSelection != null) && (_targetSelection.size() == 1))
        {
          // The node's display label becomes the chart title through setTitle.
          target = _targetSelection.get(0).getLabel();
        }
      return target;
    }
  
  /**
   * Set the target based on the target name. Not used. Returns without doing anything.
   */
  public void setTargetName(String targetName)
    {
    }
  
  /**
   * This method initiates a popup panel to allow entry of a custom time interval.
   * @param event
   */
  public void onCustomInterval(ActionEvent event) 
  {
    // give time settings popup 
    Application app = FacesContext.getCurrentInstance().getApplication();
    // The dialog holds explanation text, one blank cell, the custom time table built by TimeUtils
    // under the "trendData" prefix, and then the OK and Cancel grid.
    Locale locale = getLocale();
    // define overall popup grid
    HtmlPanelGrid ctPanel = new HtmlPanelGrid();
    ctPanel.setId("cutomTimeID");
    ctPanel.setWidth("100%");

    // give ranges explanation
    HtmlOutputText custDesc = new HtmlOutputText();
    custDesc.setValue(AemStringFetcher.getString("CUSTOM_SET_EXPLAIN", locale));
    ctPanel.getChildren().add(custDesc);
    // A blank cell separates the explanation from the time table.
    ConsoleUtils.addBlankGridCell(ctPanel, 1);

    // define table with time entries
    HtmlPanelGrid ctTable = TimeUtils.getCustomTimeTable("trendData", locale);
    // The time table's own components are created by TimeUtils; this method only places the table
    // in the panel.
    ctPanel.getChildren().add(ctTable);

    // add OK/Cancel buttons
    HtmlPanelGrid buttons = getCustomTimeButtons(app);
    ctPanel.getChildren().add(buttons);

    // show popup
    ConsoleThreadContext threadContext = ConsoleThreadContext.getCurrent();
    // The dialog is shown only when a console thread context exists. Without one the panel is
    // built and then dropped with no error.
    if (threadContext != null) {
    INavGuiService guiService = (INavGuiService)threadContext.getAttribute(INavGuiService.class.getName());
    // The GUI service is stored in the thread context under its interface name. The dialog title
    // is localized.
    guiService.showDialog(AemStringFetcher.getString("CUSTOM_TIME_SETTINGS_TITLE", locale), ctPanel);
    }
  }
  
  /**
   * Create buttons for time interval selection dialog
   * @param app
   * @return the grid with the OK and Cancel buttons
   */
  public HtmlPanelGrid getCustomTimeButtons(Application app) 
  {
    HtmlPanelGrid buttons = new HtmlPanelGrid();
    buttons.setId("buttonsID");
    // Two columns put OK and Cancel side by side.
    buttons.setColumns(2);
    buttons.setCellpadding("3");
    buttons.setCellspacing("0");
    buttons.setBorder(0);

    FacesContext context = FacesContext.getCurrentInstance();
    // OK button
    HtmlCommandExButton okButton = UsmcUIUtils.createAjaxifiedPanelDialogButton(context, 0, "okID", 
        AemStringFetcher.getString("OK", getLocale()),
        app.createMethodBinding("#{trendData.onCustomTimeOK}", new Class[] {ActionEvent.class }), true);
    // OK calls onCustomTimeOK through the #{trendData...} method binding, so the bean must be
    // reachable under the name trendData. The numeric arguments 0 and 1 differ per button and true
    // is passed to both.
    buttons.getChildren().add(okButton);

    // Cancel button
    HtmlCommandExButton cancelButton = UsmcUIUtils.createAjaxifiedPanelDialogButton(context, 1, "cancelID", 
        AemStringFetcher.getString("CANCEL", getLocale()),
        app.createMethodBinding("#{trendData.onCustomTimeCancel}", new Class[] {ActionEvent.class }), true);
    // Cancel is bound to onCustomTimeCancel the same way.
    buttons.getChildren().add(cancelButton);

    return buttons;
  }

  /**
   * This method sets the selected time interval to be the custom time interval (id 0). 
   * If custom time interval was canceled, the time interval is never set, so leave selected 
   * interval unchanged.
   * @param event
   */
  public void onCustomTimeOK(ActionEvent event) 
  {
    // hide dialog
    ConsoleThreadContext threadContext = ConsoleThreadContext.getCurrent();
    // The dialog is hidden only when a thread context exists, but the interval id below is set
    // either way.
    if (threadContext != null) {
      INavGuiService guiService = (INavGuiService)threadContext.getAttribute(INavGuiService.class.getName());
      guiService.hideDialog();
    }
    // Only the id changes here. The start and end fields are filled through their own setters, and
    // setPowerChartInfo uses them once _startTime is non-null.
    setSelectedTimeId(0);
    // update trend time interval field
    UsmcUIUtils.dynamicRefreshContainer(UsmcUIUtils.getPortletSession(), "timeGrid");
  }

  /**
   * This methods closes the custom time interval dialog.
   * @param event
   */
  public void onCustomTimeCancel(ActionEvent event) 
  {
    // hide dialog
    ConsoleThreadContext threadContext = ConsoleThreadContext.getCurrent();
    // Cancel only hides the dialog. The interval id and the date fields keep their values.
    if (threadContext != null) {
      INavGuiService guiService = (INavGuiService)threadContext.getAttribute(INavGuiService.class.getName());
      guiService.hideDialog();
    }
  }
  
  /**
   * Show popup for trend chart options. Set _savedOptions in case cancel is 
   * performed. This saved data must be copied to _options for a cancel.
   */
  public void onOptions(ActionEvent event) 
  {
    // save current options in case of cancel
    _savedOptions = new ChartOptions(_options);

    // give options popup 
    Application app = FacesContext.getCurrentInstance().getApplication();
    // define overall popup grid
    HtmlPanelGrid optionPanel = new HtmlPanelGrid();
    // _savedOptions, set above, is a field-by-field copy, so later writes to _options through the
    // checkboxes leave it unchanged.
    optionPanel.setId("chartOptionsID");
    optionPanel.setWidth("100%");

    // define table with options
    HtmlPanelGrid optionTable = getOptionTable(app);
    // The table is rebuilt on every open. Its checkboxes are bound through #{trendData...} to
    // accessors that write _options directly, so submitted edits land at once and only the saved
    // copy can undo them.
    optionPanel.getChildren().add(optionTable);

    // add OK/Cancel buttons
    HtmlPanelGrid buttons = getOptionsButtons(app);
    // OK and Cancel go last, below both option grids.
    optionPanel.getChildren().add(buttons);
    
    // show popup
    ConsoleThreadContext threadContext = ConsoleThreadContext.getCurrent();
    // As with the interval dialog, nothing is shown when no thread context exists, yet
    // _savedOptions has already been set.
    if (threadContext != null) {
      INavGuiService guiService = (INavGuiService)threadContext.getAttribute(INavGuiService.class.getName());
      guiService.showDialog(AemStringFetcher.getString("CHART_OPTIONS_TITLE", getLocale()), optionPanel);
    }
  }
  
  /**
   * Set up the table containing all the chart options for both chart types.
   * @param app
   * @return The table for the option dialog's panel
   */
  private HtmlPanelGrid getOptionTable(Application app)
  {
    // One column stacks, in order: explanation, blank cell, power heading, power option grid,
    // blank padding, temperature heading and temperature option grid.
    HtmlPanelGrid propTable = new HtmlPanelGrid();
    Locale        locale    = getLocale();
    propTable.setId("optTblID");
    propTable.setColumns(1);
    propTable.setCellpadding("3");
    propTable.setCellspacing("0");
    propTable.setBorder(0);

    HtmlOutputText optDesc = new HtmlOutputText();
    optDesc.setValue(AemStringFetcher.getString("TREND_OPTIONS_EXPLAIN", locale));
    propTable.getChildren().add(optDesc);
    ConsoleUtils.addBlankGridCell(propTable, 1);
    
    HtmlSelectBooleanCheckbox optCheckBox;
    // idPrefix forms the heading ids: "power" gives powerLabelID and powerCheckID, and it is
    // reused as "temp" later.
    String idPrefix = "power";
    // chart title/checkbox
    HtmlOutputLabel powerHeading = new HtmlOutputLabel();
    powerHeading.setId(idPrefix + "LabelID");
    powerHeading.setFor(idPrefix + "CheckID");
    powerHeading.setValue(AemStringFetcher.getString("POWER_CHART_TITLE", locale));
    powerHeading.setStyle("font-weight:bold");
    
    HtmlSelectBooleanCheckbox powerCheckBox = new HtmlSelectBooleanCheckbox();
    powerCheckBox.setId(idPrefix  + "CheckID");
    // The heading checkbox's value is bound to showPowerChart.
    powerCheckBox.setValueBinding("value", app.createValueBinding("#{trendData.showPowerChart}"));
    
    // table for the power chart heading
    HtmlPanelGrid powerHeadingTable = new HtmlPanelGrid();
    powerHeadingTable.setId("powerHeadTblID");
    powerHeadingTable.setColumns(1);
    powerHeadingTable.setCellpadding("3");
    powerHeadingTable.setCellspacing("0");
    powerHeadingTable.setBorder(0);
    powerHeadingTable.getChildren().add(powerHeading);

    // add power chart stuff to main table
    propTable.getChildren().add(powerHeadingTable);
    
    // table for the power chart checkbox options
    HtmlPanelGrid powerTable = new HtmlPanelGrid();
    powerTable.setId("powerTblID");
    // Four columns hold two checkbox-and-label pairs per row, because addOptionCheckBox adds two
    // cells per option. Ten power options make five rows.
    powerTable.setColumns(4);
    powerTable.setCellpadding("3");
    powerTable.setCellspacing("0");
    powerTable.setBorder(0);
    
    // add PowerChart options

    optCheckBox = addOptionCheckBox(powerTable, AemStringFetcher.getString("INPUT_POWER_OPT", locale), "avgInPower");
    optCheckBox.setValueBinding("value", app.createValueBinding("#{trendData.showInputPower}"));
    
    // The cap label depends on the output-cap flag set by the most recent setPowerChartInfo, not
    // on a fresh database check.
    if(_powerChartInfo.isOutputPCap())
      {
        optCheckBox = addOptionCheckBox(powerTable, AemStringFetcher.getString("POWER_CAP_OPT", locale), "powerCap");
      }
    else
      {
        optCheckBox = addOptionCheckBox(powerTable, AemStringFetcher.getString("POWER_CAP_INPUT_OPT", locale), "powerCap");
      }
    // Both label choices bind to the same showPowerCap property.
    optCheckBox.setValueBinding("value", app.createValueBinding("#{trendData.showPowerCap}"));

    optCheckBox = addOptionCheckBox(powerTable, AemStringFetcher.getString("INPUT_POWER_RANGE_OPT", locale), "inPowerRange");
    optCheckBox.setValueBinding("value", app.createValueBinding("#{trendData.showInputPowerRange}"));

    optCheckBox = addOptionCheckBox(powerTable, AemStringFetcher.getString("POWER_CAP_RANGE_OPT", locale), "powerCapRange");
    optCheckBox.setValueBinding("value", app.createValueBinding("#{trendData.showPowerCapRange}"));

    optCheckBox = addOptionCheckBox(powerTable, AemStringFetcher.getString("INPUT_POWER_EXT_OPT", locale), "avgInPowerExt");
    optCheckBox.setValueBinding("value", app.createValueBinding("#{trendData.showInputPowerExt}"));

    optCheckBox = addOptionCheckBox(powerTable, AemStringFetcher.getString("CRITICAL_EVENTS_OPT", locale), "powerCritEvent");
    optCheckBox.setValueBinding("value", app.createValueBinding("#{trendData.showCriticalEvents}"));

    optCheckBox = addOptionCheckBox(powerTable, AemStringFetcher.getString("OUTPUT_POWER_OPT", locale), "avgOutPower");
    optCheckBox.setValueBinding("value", app.createValueBinding("#{trendData.showOutputPower}"));

    optCheckBox = addOptionCheckBox(powerTable, AemStringFetcher.getString("WARNING_EVENTS_OPT", locale), "powerWarnEvent");
    optCheckBox.setValueBinding("value", app.createValueBinding("#{trendData.showWarningEvents}"));

    optCheckBox = addOptionCheckBox(powerTable, AemStringFetcher.getString("OUTPUT_POWER_RANGE_OPT", locale), "outPowerRange");
    optCheckBox.setValueBinding("value", app.createValueBinding("#{trendData.showOutputPowerRange}"));

    optCheckBox = addOptionCheckBox(powerTable, AemStringFetcher.getString("INFO_EVENTS_OPT", locale), "powerInfoEvent");
    optCheckBox.setValueBinding("value", app.createValueBinding("#{trendData.showInfoEvents}"));
    // Blank padding after the last power option.
    ConsoleUtils.addBlankGridCell(powerTable, 3);

    // add power chart stuff to main table
    propTable.getChildren().add(powerTable);
    
    // Blank padding between the power and temperature sections.
    ConsoleUtils.addBlankGridCell(propTable, 2);
    // here is the table for the temp chart's settings
    
    idPrefix = "temp";
    // chart title/checkbox
    HtmlOutputLabel tempHeading = new HtmlOutputLabel();
    tempHeading.setId(idPrefix + "LabelID");
    tempHeading.setFor(idPrefix + "CheckID");
    tempHeading.setValue(AemStringFetcher.getString("TEMP_CHART_TITLE", locale));
    tempHeading.setStyle("font-weight:bold");
    
    HtmlSelectBooleanCheckbox tempCheckBox = new HtmlSelectBooleanCheckbox();
    tempCheckBox.setId(idPrefix + "CheckID");
    // The heading checkbox's value is bound to showTempChart.
    tempCheckBox.setValueBinding("value", app.createValueBinding("#{trendData.showTempChart}"));
    
    // table for the temp chart heading
    HtmlPanelGrid tempHeadingTable = new HtmlPanelGrid();
    tempHeadingTable.setId("tempHeadTblID");
    tempHeadingTable.setColumns(1);
    tempHeadingTable.setCellpadding("3");
    tempHeadingTable.setCellspacing("0");
    tempHeadingTable.setBorder(0);
    tempHeadingTable.getChildren().add(tempHeading);

    // add temp chart stuff to main table
    propTable.getChildren().add(tempHeadingTable);
    
    // table for the temp chart checkbox options
    HtmlPanelGrid tempTable = new HtmlPanelGrid();
    tempTable.setId("tempTblID");
    // Also four columns: eighteen temperature options make nine rows.
    tempTable.setColumns(4);
    tempTable.setCellpadding("3");
    tempTable.setCellspacing("0");
    tempTable.setBorder(0);

    optCheckBox = addOptionCheckBox(tempTable, AemStringFetcher.getString("AMBIENT_TEMP_OPT", locale), "ambientTemp");
    optCheckBox.setValueBinding("value", app.createValueBinding("#{trendData.showAmbientTemp}"));   

    optCheckBox = addOptionCheckBox(tempTable, AemStringFetcher.getString("DEW_POINT_OPT", locale), "dewPoint");
    optCheckBox.setValueBinding("value", app.createValueBinding("#{trendData.showDewPoint}"));   

    optCheckBox = addOptionCheckBox(tempTable, AemStringFetcher.getString("AMBIENT_TEMP_RANGE_OPT", locale), "ambientTempRange");
    optCheckBox.setValueBinding("value", app.createValueBinding("#{trendData.showAmbientTempRange}"));   

    optCheckBox = addOptionCheckBox(tempTable, AemStringFetcher.getString("DEW_POINT_RANGE_OPT", locale), "dewPointRange");
    optCheckBox.setValueBinding("value", app.createValueBinding("#{trendData.showDewPointRange}"));   

    optCheckBox = addOptionCheckBox(tempTable, AemStringFetcher.getString("AMBIENT_TEMP_EXT_OPT", locale), "ambientTempExt");
    optCheckBox.setValueBinding("value", app.createValueBinding("#{trendData.showAmbientTempExt}"));   

    optCheckBox = addOptionCheckBox(tempTable, AemStringFetcher.getString("DEW_POINT_EXT_OPT", locale), "dewPointExt");
    optCheckBox.setValueBinding("value", app.createValueBinding("#{trendData.showDewPointExt}"));   

    optCheckBox = addOptionCheckBox(tempTable, AemStringFetcher.getString("EXHAUST_TEMP_OPT", locale), "exhaustTemp");
    optCheckBox.setValueBinding("value", app.createValueBinding("#{trendData.showExhaustTemp}"));   

    optCheckBox = addOptionCheckBox(tempTable, AemStringFetcher.getString("EFFECTIVE_CPU_OPT", locale), "effectCPU");
    optCheckBox.setValueBinding("value", app.createValueBinding("#{trendData.showEffectiveCPU}"));   

    optCheckBox = addOptionCheckBox(tempTable, AemStringFetcher.getString("EXHAUST_TEMP_RANGE_OPT", locale), "exhaustTempRange");
    optCheckBox.setValueBinding("value", app.createValueBinding("#{trendData.showExhaustTempRange}"));   

    optCheckBox = addOptionCheckBox(tempTable, AemStringFetcher.getString("ACTUAL_CPU_UTILIZATION_OPT", locale), "actualCPUutil");
    optCheckBox.setValueBinding("value", app.createValueBinding("#{trendData.showActualCPUutilization}"));   

    optCheckBox = addOptionCheckBox(tempTable, AemStringFetcher.getString("AIR_FLOW_OPT", locale), "airFlow");
    optCheckBox.setValueBinding("value", app.createValueBinding("#{trendData.showAirFlow}"));   

    optCheckBox = addOptionCheckBox(tempTable, AemStringFetcher.getString("LATENT_CPU_UTILIZATION_OPT", locale), "latentCPUutil");
    optCheckBox.setValueBinding("value", app.createValueBinding("#{trendData.showLatentCPUutilization}"));   

    optCheckBox = addOptionCheckBox(tempTable, AemStringFetcher.getString("AIR_FLOW_RANGE_OPT", locale), "airFlowRange");
    optCheckBox.setValueBinding("value", app.createValueBinding("#{trendData.showAirFlowRange}"));   

    // The critical, warning and info labels reuse the power chart's string keys but bind to the
    // temp-prefixed properties, so each chart keeps its own event settings.
    optCheckBox = addOptionCheckBox(tempTable, AemStringFetcher.getString("CRITICAL_EVENTS_OPT", locale), "tempCritEvent");
    optCheckBox.setValueBinding("value", app.createValueBinding("#{trendData.showTempCriticalEvents}"));   

    optCheckBox = addOptionCheckBox(tempTable, AemStringFetcher.getString("HUMIDITY", locale), "humidity");
    optCheckBox.setValueBinding("value", app.createValueBinding("#{trendData.showHumidity}"));   

    optCheckBox = addOptionCheckBox(tempTable, AemStringFetcher.getString("WARNING_EVENTS_OPT", locale), "tempWarnEvent");
    optCheckBox.setValueBinding("value", app.createValueBinding("#{trendData.showTempWarningEvents}"));   

    optCheckBox = addOptionCheckBox(tempTable, AemStringFetcher.getString("HUMIDITY_RANGE_OPT", locale), "humidityRange");
    optCheckBox.setValueBinding("value", app.createValueBinding("#{trendData.showHumidityRange}"));   

    optCheckBox = addOptionCheckBox(tempTable, AemStringFetcher.getString("INFO_EVENTS_OPT", locale), "tempInfoEvent");
    optCheckBox.setValueBinding("value", app.createValueBinding("#{trendData.showTempInfoEvents}"));   

    optCheckBox = addOptionCheckBox(tempTable, AemStringFetcher.getString("HUMIDITY_EXT_OPT", locale), "humidityExt");
    optCheckBox.setValueBinding("value", app.createValueBinding("#{trendData.showHumidityExt}"));   

    // Blank padding after the last temperature option.
    ConsoleUtils.addBlankGridCell(tempTable, 4);
    ConsoleUtils.addBlankGridCell(tempTable, 5);

    // add temp chart stuff to main table
    propTable.getChildren().add(tempTable);
    
    return propTable;
  }
  
  /**
   * Add a trend option. Creates the checkbox, adds it to the table, 
   * and creates its label.
   * @param propTable	The table to contain the option entry
   * @param label		The checkbox label
   * @param idPrefix	An identifying string for this object
   * @return the created checkbox
   */
  private HtmlSelectBooleanCheckbox addOptionCheckBox(HtmlPanelGrid propTable, String label, String idPrefix)
    {
      // Each call adds two cells, checkbox first and then label, so a four-column grid shows two
      // options per row.
      HtmlSelectBooleanCheckbox optCheckBox;
      optCheckBox = new HtmlSelectBooleanCheckbox();
      // Ids are idPrefix plus CheckID and LabelID, and the label's for attribute points at the
      // checkbox id. Each prefix in one dialog therefore needs to differ.
      optCheckBox.setId(idPrefix + "CheckID");
      propTable.getChildren().add(optCheckBox);
      
      HtmlOutputLabel optLabel = new HtmlOutputLabel();
      optLabel.setId(idPrefix + "LabelID");
      optLabel.setFor(idPrefix + "CheckID");
      optLabel.setValue(label);
      propTable.getChildren().add(optLabel);
      return optCheckBox;
    }

  /**
   * Create buttons for options panel
   * @param app
   * @return the grid with the OK and Cancel buttons
   */
  public HtmlPanelGrid getOptionsButtons(Application app) 
  {
    // Same layout and ids as getCustomTimeButtons. Only the bound actions differ.
    HtmlPanelGrid buttons = new HtmlPanelGrid();
    buttons.setId("buttonsID");
    buttons.setColumns(2);
    buttons.setCellpadding("3");
    buttons.setCellspacing("0");
    buttons.setBorder(0);

    FacesContext context = FacesContext.getCurrentInstance();
    // OK button
    HtmlCommandExButton okButton = UsmcUIUtils.createAjaxifiedPanelDialogButton(context, 0, "okID", 
        AemStringFetcher.getString("OK", getLocale()),
        app.createMethodBinding("#{trendData.onOptionsOK}", new Class[] {ActionEvent.class }), true);
    // OK is bound to onOptionsOK.
    buttons.getChildren().add(okButton);

    // Cancel button
    HtmlCommandExButton cancelButton = UsmcUIUtils.createAjaxifiedPanelDialogButton(context, 1, "cancelID", 
        AemStringFetcher.getString("CANCEL", getLocale()),
        app.createMethodBinding("#{trendData.onOptionsCancel}", new Class[] {ActionEvent.class }), true);
    // Cancel is bound to onOptionsCancel.
    buttons.getChildren().add(cancelButton);

    return buttons;
  }

  /**
   * This method closes the options dialog and marks that columns may be added
   * or removed.
   * @param event
   */
  public void onOptionsOK(ActionEvent event) 
  {
    // trash saved options
    _savedOptions = null;
    // Marks possible column changes so the next onShowData passes true to retrieveData, since the
    // chosen options may add or remove series.
    _possibleColumnChanges = true;
    
    // hide dialog
    ConsoleThreadContext threadContext = ConsoleThreadContext.getCurrent();
    if (threadContext != null) {
      INavGuiService guiService = (INavGuiService)threadContext.getAttribute(INavGuiService.class.getName());
      guiService.hideDialog();
    }
  }

  /**
   * This method restores the options to that before the options dialog was
   * opened, and closes the dialog.
   * @param event
   */
  public void onOptionsCancel(ActionEvent event) 
  {
    // restore options and dump temp copy
    _options = _savedOptions;
    // The copy taken in onOptions has just become the live object, dropping any edits the dialog
    // wrote through the bindings. The reference is then cleared.
    _savedOptions = null;
    
    // hide dialog
    ConsoleThreadContext threadContext = ConsoleThreadContext.getCurrent();
    if (threadContext != null) {
      INavGuiService guiService = (INavGuiService)threadContext.getAttribute(INavGuiService.class.getName());
      guiService.hideDialog();
    }
  }
  
  /**
   * Internal object for saving the selected chart options.
   */
  private class ChartOptions
    {
      /**
       * Defaults: every power option is on. Temperature options are on except the range options
       * and all three dew point ones.
       */
      protected boolean           showInputPower    = true;
      protected boolean           showInputPowerRange  = true;
      protected boolean           showInputPowerExt = true;
      protected boolean           showOutputPower   = true;
      protected boolean           showCriticalEvents  = true;
      protected boolean           showOutputPowerRange = true;
      protected boolean           showWarningEvents = true;
      protected boolean           showPowerCap      = true;
      protected boolean           showInfoEvents    = true; // power chart info data
      protected boolean           showPowerCapRange = true;
      protected boolean           showAmbientTemp   = true;
      protected boolean           showAmbientTempRange = false;
      protected boolean           showAmbientTempExt = true;
      protected boolean           showTempCriticalEvents  = true;
      protected boolean           showExhaustTemp   = true;
      protected boolean           showExhaustTempRange = false;
      protected boolean           showHumidity      = true;
      protected boolean           showHumidityRange = false;
      protected boolean           showHumidityExt   = true;
      protected boolean           showDewPoint      = false;
      protected boolean           showDewPointRange= false;
      protected boolean           showDewPointExt   = false;
      protected boolean           showTempWarningEvents = true;
      protected boolean           showEffectiveCPU  = true;
      protected boolean           showActualCPUutilization  = true;
      protected boolean           showLatentCPUutilization = true;
      protected boolean           showTempInfoEvents    = true; // temp chart info data
      protected boolean           showAirFlow       = true;
      protected boolean           showAirFlowRange  = false;

      public ChartOptions()
      {
        // nothing, use defaults above
      }
      
      /**
       * Copies every field one by one. A field added to this class needs a line here too, or
       * Cancel will not restore it.
       */
      public ChartOptions(ChartOptions options)
      {
        showInputPower = options.showInputPower;
        showInputPowerRange = options.showInputPowerRange;
        showInputPowerExt = options.showInputPowerExt;
        showOutputPower = options.showOutputPower;
        showCriticalEvents = options.showCriticalEvents;
        showOutputPowerRange = options.showOutputPowerRange;
        showWarningEvents = options.showWarningEvents;
        showPowerCap = options.showPowerCap;
        showInfoEvents = options.showInfoEvents;
        showPowerCapRange = options.showPowerCapRange;
        showAmbientTemp = options.showAmbientTemp;
        showAmbientTempRange = options.showAmbientTempRange;
        showAmbientTempExt = options.showAmbientTempExt;
        showTempCriticalEvents = options.showTempCriticalEvents;
        showExhaustTemp = options.showExhaustTemp;
        showExhaustTempRange = options.showExhaustTempRange;
        showHumidity = options.showHumidity;
        showHumidityRange = options.showHumidityRange;
        showHumidityExt = options.showHumidityExt;
        showDewPoint = options.showDewPoint;
        showDewPointRange= options.showDewPointRange;
        showDewPointExt = options.showDewPointExt;
        showTempWarningEvents = options.showTempWarningEvents;
        showEffectiveCPU = options.showEffectiveCPU;
        showActualCPUutilization = options.showActualCPUutilization;
        showLatentCPUutilization = options.showLatentCPUutilization;
        showTempInfoEvents = options.showTempInfoEvents;
        showAirFlow = options.showAirFlow;
        showAirFlowRange  = options.showAirFlowRange;
      }
    }
  // Getters and Setters
  public List<INavNode> getTargetSelection()
  {
    return _targetSelection;
  }

  public void setTargetSelection(List<INavNode> targetSelection)
  {
    // Replaces the list reference. The next onShowData compares the new moid with the descriptor's
    // to decide on column changes.
    _targetSelection = targetSelection;
  }

  public List<INavNode> getInitialTargetSelection()
  {
    return _initialTargetSelection;
  }

  public void setInitialTargetSelection(List<INavNode> targetSelection)
  {
    _initialTargetSelection = targetSelection;
  }

  public int getSelectedTimeId()
  {
    return _selectedTimeId;
  }

  public void setSelectedTimeId(int selectedTimeId)
  {
    // Any int is stored. The constructor's list uses 0 to 11, and 0 means custom.
    _selectedTimeId = selectedTimeId;
  }

  public Locale getLocale()
  {
    // Read from the current FacesContext on every call, so it follows the request's locale.
    return UIFacesUtils.getLocale(FacesContext.getCurrentInstance());
  }

  /**
   * Ignores its argument; getLocale always reads the request.
   */
  public void setLocale(Locale locale)
  {
  }
  
  public INavTask getTask()
  {
    return _task;
  }

  public void setTask(INavTask navTask)
  {
    _task = navTask;
  }

  public void setTimeList(Collection timeList)
  {
    // Copies the given collection into a new list.
    _timeList = new ArrayList(timeList);
  }

  public Collection getTimeList()
  {
    // Returns the live list, not a copy.
    return _timeList;
  }

  public Date getStartDate()
  {
      return _startDate;
  }

  public void setStartDate(Date startDate)
  {
      _startDate = startDate;
  }

  public Date getStartTime()
  {
      return _startTime;
  }

  public void setStartTime(Date startTime)
  {
      // A non-null start time is what later selects the custom range in both descriptors.
      _startTime = startTime;
  }

  public Date getEndDate()
  {
      return _endDate;
  }

  public void setEndDate(Date endDate)
  {
      _endDate = endDate;
  }

  public Date getEndTime()
  {
      return _endTime;
  }

  public void setEndTime(Date endTime)
  {
      _endTime = endTime;
  }

  // trend chart options                
  public boolean isShowInputPower()
  {
    // Each option accessor reads or writes a field of the current _options object, which
    // onOptionsCancel may replace with the saved copy.
    return _options.showInputPower;
  }

  public void setShowInputPower(boolean showAverageInputPower)
  {
    _options.showInputPower = showAverageInputPower;
  }

  public boolean isShowInputPowerRange()
  {
    return _options.showInputPowerRange;
  }

  public void setShowInputPowerRange(boolean showInputPowerRange)
  {
    _options.showInputPowerRange = showInputPowerRange;
  }

  public boolean isShowInputPowerExt()
  {
    return _options.showInputPowerExt;
  }

  public void setShowInputPowerExt(boolean showInputPowerExt)
  {
    _options.showInputPowerExt = showInputPowerExt;
  }

  public boolean isShowOutputPower()
  {
    return _options.showOutputPower;
  }

  public void setShowOutputPower(boolean showOutputPower)
  {
    _options.showOutputPower = showOutputPower;
  }

  public boolean isShowCriticalEvents()
  {
    return _options.showCriticalEvents;
  }

  public void setShowCriticalEvents(boolean showCriticalEvents)
  {
    _options.showCriticalEvents = showCriticalEvents;
  }

  public boolean isShowOutputPowerRange()
  {
    return _options.showOutputPowerRange;
  }

  public void setShowOutputPowerRange(boolean showOutputPowerRange)
  {
    _options.showOutputPowerRange = showOutputPowerRange;
  }

  public boolean isShowWarningEvents()
  {
    return _options.showWarningEvents;
  }

  public void setShowWarningEvents(boolean showWarningEvents)
  {
    _options.showWarningEvents = showWarningEvents;
  }

  public boolean isShowPowerCap()
  {
    return _options.showPowerCap;
  }

  public void setShowPowerCap(boolean showPowerCap)
  {
    _options.showPowerCap = showPowerCap;
  }

  public boolean isShowInfoEvents()
  {
    return _options.showInfoEvents;
  }

  public void setShowInfoEvents(boolean showInfoEvents)
  {
    _options.showInfoEvents = showInfoEvents;
  }

  public boolean isShowPowerCapRange()
  {
    return _options.showPowerCapRange;
  }

  public void setShowPowerCapRange(boolean showPowerCapRange)
  {
    _options.showPowerCapRange = showPowerCapRange;
  }

  public boolean isShowAmbientTemp()
  {
    return _options.showAmbientTemp;
  }

  public void setShowAmbientTemp(boolean showAmbientTemp)
  {
    _options.showAmbientTemp = showAmbientTemp;
  }

  public boolean isShowAmbientTempRange()
  {
    return _options.showAmbientTempRange;
  }

  public void setShowAmbientTempRange(boolean showAmbientTempRange)
  {
    _options.showAmbientTempRange = showAmbientTempRange;
  }

  public boolean isShowAmbientTempExt()
  {
    return _options.showAmbientTempExt;
  }

  public void setShowAmbientTempExt(boolean showAmbientTempExt)
  {
    _options.showAmbientTempExt = showAmbientTempExt;
  }

  public boolean isShowTempCriticalEvents()
  {
    return _options.showTempCriticalEvents;
  }

  public void setShowTempCriticalEvents(boolean showTempCriticalEvents)
  {
    _options.showTempCriticalEvents = showTempCriticalEvents;
  }
  
  public boolean isShowExhaustTemp()
  {
    return _options.showExhaustTemp;
  }

  public void setShowExhaustTemp(boolean showExhaustTemp)
  {
    _options.showExhaustTemp = showExhaustTemp;
  }

  public boolean isShowExhaustTempRange()
  {
    return _options.showExhaustTempRange;
  }

  public void setShowExhaustTempRange(boolean showExhaustTempRange)
  {
    _options.showExhaustTempRange = showExhaustTempRange;
  }

  public boolean isShowHumidity()
  {
    return _options.showHumidity;
  }

  public void setShowHumidity(boolean showHumidity)
  {
    _options.showHumidity = showHumidity;
  }
  
  public boolean isShowHumidityRange()
  {
    return _options.showHumidityRange;
  }

  public void setShowHumidityRange(boolean showHumidityRange)
  {
    _options.showHumidityRange = showHumidityRange;
  }

  public boolean isShowHumidityExt()
  {
    return _options.showHumidityExt;
  }

  public void setShowHumidityExt(boolean showHumidityExt)
  {
    _options.showHumidityExt = showHumidityExt;
  }
  
  public boolean isShowDewPoint()
    {
      return _options.showDewPoint;
    }

  public void setShowDewPoint(boolean show)
    {
      _options.showDewPoint = show;
    }

  public boolean isShowDewPointRange()
    {
      return _options.showDewPointRange;
    }

  public void setShowDewPointRange(boolean show)
    {
      _options.showDewPointRange = show;
    }

  public boolean isShowDewPointExt()
    {
      return _options.showDewPointExt;
    }

  public void setShowDewPointExt(boolean show)
    {
      _options.showDewPointExt = show;
    }

  public boolean isShowTempWarningEvents()
    {
      return _options.showTempWarningEvents;
    }

  public void setShowTempWarningEvents(boolean showTempWarningEvents)
    {
      _options.showTempWarningEvents = showTempWarningEvents;
    }

  public boolean isShowEffectiveCPU()
    {
      return _options.showEffectiveCPU;
    }

    public void setShowEffectiveCPU(boolean showEffectiveCPU)
    {
      _options.showEffectiveCPU = showEffectiveCPU;
    }

  public boolean isShowActualCPUutilization()
    {
      return _options.showActualCPUutilization;
    }

    public void setShowActualCPUutilization(boolean showActualCPUutilization)
    {
      _options.showActualCPUutilization = showActualCPUutilization;
    }

    public boolean isShowLatentCPUutilization()
    {
      return _options.showLatentCPUutilization;
    }

    public void setShowLatentCPUutilization(boolean showLatentCPUutilization)
    {
      _options.showLatentCPUutilization = showLatentCPUutilization;
    }

    public boolean isShowTempInfoEvents()
    {
      return _options.showTempInfoEvents;
    }

    public void setShowTempInfoEvents(boolean showTempInfoEvents)
    {
      _options.showTempInfoEvents = showTempInfoEvents;
    }
    
    public boolean isShowAirFlow()
    {
      return _options.showAirFlow;
    }

    public void setShowAirFlow(boolean showAirFlow)
    {
      _options.showAirFlow = showAirFlow;
    }
    
    public boolean isShowAirFlowRange()
    {
      return _options.showAirFlowRange;
    }

    public void setShowAirFlowRange(boolean showAirFlowRange)
    {
      _options.showAirFlowRange = showAirFlowRange;
    }
  public boolean isShowPowerChart()
  {
    return _showPowerChart;
  }

  public void setShowPowerChart(boolean showPowerChart)
  {
    _showPowerChart = showPowerChart;
  }

  public boolean isShowTempChart()
  {
    return _showTempChart;
  }

  public void setShowTempChart(boolean showTempChart)
  {
    _showTempChart = showTempChart;
  }

  /**
   * Determine if the target name should be a fixed or variable thing. For case where task 
   * launched from URL, target name is fixed, otherwise you can choose it.
   * @return true unless launched from URL
   */
  public boolean isShowTargetChooser()
  {
    // False only in URL launch mode.
    return (!_urlLaunchMode);
  }

  public void setShowTargetChooser(boolean showTargetName)
  {
    // no operation
  }

  /**
   * Determine if the target name should be a fixed or variable thing. For case where task 
   * launched from URL, target name is fixed, otherwise you can choose it.
   * @return true if launched from URL
   */
  public boolean isShowTargetName()
  {
    // The inverse of isShowTargetChooser, so exactly one of the two is true.
    return _urlLaunchMode;
  }

  public void setShowTargetName(boolean showTargetName)
  {
    // no operation
  }

  public String getPowerDataId()
  {
    // Session key under which createChartInfo stores the power descriptor and destroy removes it.
    return "POWER_DATA_ID";
  }

  public String getTempDataId()
  {
    // Session key for the temperature descriptor, used the same way.
    return "TEMP_DATA_ID";
  }

  public String getPowerChartWidth()
  {
    // Returns the chart's size constant plus 15 as a string. The other three size getters work the
    // same way.
    return Integer.toString(PowerChart.CHART_WIDTH + 15);
  }

  public String getPowerChartHeight()
  {
    return Integer.toString(PowerChart.CHART_HEIGHT + 15);
  }

  public String getTempChartWidth()
  {
    return Integer.toString(TempChart.CHART_WIDTH + 15);
  }

  public String getTempChartHeight()
  {
    return Integer.toString(TempChart.CHART_HEIGHT + 15);
  }
}
