package com.ibm.aem.console.summary;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.license.AEMLicense;
import com.ibm.aem.common.polling.QueryData;
import com.ibm.aem.common.polling.ResourceInfo;
import com.ibm.aem.common.polling.UnitTypeConverter;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.aem.console.util.ConsoleUtils;
import com.ibm.aem.console.util.TimeUtils;
import com.ibm.faces.component.html.HtmlPanelBox;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.MessageException;
import com.ibm.usmi.console.faces.utils.UIFacesUtils;
import com.ibm.usmi.console.navigator.model.INavNode;
import com.ibm.usmi.console.navigator.model.INavTask;
import com.ibm.usmi.console.navigator.model.ext.UsmiService;
import com.ibm.usmi.console.navigator.model.ext.UsmiTask;
import com.ibm.usmi.console.utils.ConsoleThreadContext;
import com.ibm.usmi.console.widgets.navigator.utils.NavUtil;
import com.ibm.usmi.console.widgets.utils.UsmcUIUtils;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.task.ITask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.application.Application;
import javax.faces.component.html.HtmlCommandLink;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.component.html.HtmlPanelGrid;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

/**
 * This is a summary task bean for an aem details task (launches in a
 * ISC detail panel).
 */
@Copyright("\n\nLicensed Materials - Property of Sample Vendor\n\n(C) Copyright Sample Vendor Inc. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nSample Vendor Inc.\n\n\n")
public class AemSummaryPageBean
{
    private static final Logger logger =
        Logger.getLogger("com.ibm.aem.console.summary");

    static final String AEM_IMAGE_FILE = "images/PWXTask32x32.gif";

    /// our instance of the AEM database service
    protected AemDBServiceI _aemDB;

    /// our helper variable for showing/hiding settings link
    protected boolean _showSettingsLink = true;

    /// our AEM properties task
    protected INavTask _aemPropsTask=null;

    /// our AEM properties task target list
    protected List<INavNode> _aemPropsTarget=null;

    private HtmlPanelGrid _tvtOutputGrid=null;

    private String _imageFilePath;
    /**
     * Empty constructor
     */
    public AemSummaryPageBean()
    {
        // get our instance of the AEM database service
        _aemDB = AemConsoleActivator.getServices().getAemDBService();

        // if the user can change the AEM settings, show the "settings..." link
        _showSettingsLink = _aemDB.canManage(ConsoleThreadContext.getCurrent());

        // create an instance of the AEM properties page
        _aemPropsTask =
            new UsmiTask(UsmiService.Task.getByTaskID("com.ibm.aem.console.aemProps"));

        // initialize the image file path
        _imageFilePath = ConsoleUtils.getImagePath("AEM_IMAGE_LBOLT_LARGER", AEM_IMAGE_FILE);

	//TVT specific section begins here...
	Locale tvtLocale=null;
	String tvtRelease=null;

	// Retrieve the information about header components for this object
        Map<String,String> launchParms=UsmcUIUtils.getLaunchParameters(FacesContext.getCurrentInstance());
        // Launch parameter names are matched case-insensitively. If a name appears twice in
        // different cases, the last one the iterator returns wins.
        Iterator<String> i=launchParms.keySet().iterator();
        String parmName;
        while (i.hasNext())
        {
	    parmName=i.next();
	    if (parmName.equalsIgnoreCase("tvtLocale"))
	    {
		String parmValue=launchParms.get(parmName);
		// Only two shapes give a locale. "fr" becomes Locale("fr"), and "pt_br" or "pt-br" becomes
		// Locale("pt","BR") with the country upper-cased. Any other length, or a fifth-length
		// value without '-' or '_' at index 2, leaves tvtLocale null.
		int parmLength=parmValue.length();
		if (parmLength==2)
		    tvtLocale = new Locale(parmValue);
		else
		if (parmLength==5)
		{
		    char separatorChar = parmValue.charAt(2);
		    if (separatorChar == '-' || separatorChar == '_')
		    {
			String language=parmValue.substring(0,2);
			String country=parmValue.substring(3,5).toUpperCase();
			tvtLocale = new Locale(language,country);
		    }
		}
	    }
	    // tvtRelease is optional and stays null when the parameter is absent. It is only used if a
	    // locale was also parsed.
	    if (parmName.equalsIgnoreCase("tvtRelease"))
		tvtRelease=launchParms.get(parmName);
        } //end WHILE over launch parameters

        // The TVT grid is built only when a usable locale came in. While _tvtOutputGrid stays
        // null, getExplainText renders the normal explanation text.
        if (tvtLocale!=null)
	    initTvtOutputGrid(tvtLocale,tvtRelease);
    }

    /**
     * Returns the task used to activate and display details about
     * a management subsystem's properties.
     * @return        The targeted task used for the info aem task
     */
    public INavTask getAemPropsTask()
    {
        return (_aemPropsTask);
    }

    /**
     * Specifies the task to be used for displaying management subsystem
     * properties.

     * @param aemPropsTask Targeted task which shows AEM properties.The
     *                     detail panel must be a custom panel.
     */
    public void setAemPropsTask(INavTask aemPropsTask)
    {
        _aemPropsTask = aemPropsTask;
    }

    /**
     * Gets the Target info for AEM properties task.
     * @return        The target info for AEM properties task.
     */
    public List <INavNode> getAemPropsTarget()
    {
        return (_aemPropsTarget);
    }

    /**
     * Sets the Target info for AEM properties task.
     * @param aemPropsTarget.
     */
    public void setAemPropsTarget(List <INavNode> aemPropsTarget)
    {
        _aemPropsTarget= aemPropsTarget;
    }

    public Locale getLocale()
    {
        return UIFacesUtils.getLocale(FacesContext.getCurrentInstance());
    }

    public void setLocale(Locale locale)
    {
        // Nothing to set
    }

    /**
     * Returns the path to the large AEM Task icon.
     */
    public String getAemIcon()
    {
        if (logger.isLoggable(Level.FINEST))
            logger.finest("In AemSummaryPageBean.getAemIcon(); returning: " + _imageFilePath);
        return _imageFilePath;
    }

    /**
     * Returns the brand specific product name for Energy Management
     * Advanced Edition.
     */
    public String getAemProductName()
    {
        return AemStringFetcher.getString(
            "BRAND_SPECIFIC_STRING_DOES_NOT_USE_AEM_MRI",
            null,
            new Object[] { AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR });
    }

    /**
     * Method called when the user wants to see the AEM properties.
     * Activates the AEM properties task on the single selected target.
     */
    public void onShowAemProps()
    {
        IManageableElement target = null;
        // The properties task is activated only for exactly one target. A null list, an empty list
        // or several nodes do nothing. The node's unique id must parse as a long moid.
        if ((_aemPropsTarget != null) && (_aemPropsTarget.size() == 1))
        {
            // sizeof==1, so get the one moid passed into the task
            long moid =
                Long.parseLong(_aemPropsTarget.get(0).getNodeId().getUniqueId());

            // get the IManageableElement (if any) associated with the moid
            List<IManageableElement> meList =
                UsmiService.ManageableElement.getByID(Collections.singletonList(moid));

            // if we have something, make it our main target
            if ((meList != null) && (meList.size() == 1))
                target = meList.get(0);
        }

        // if we have a target, activate our task on it
        if (target != null)
            try
            {
                // get our task
                ITask aemTask = UsmiService.Task.getByTaskID("com.ibm.aem.console.aemProps");

                // activate task using the same target for both objects
                UsmiService.Task.activateTask(aemTask, target, Collections.singletonList(target));
            }
            catch(MessageException mex)
            {
                // here if we couldn't launch the task...just ignore
            }
    }

    /**
     * Method called when user clicks on one of the top 5 links.  Shows
     * the properties for the given resource.
     *
     * @param event System generated event
     */
    public void onResourceProps(ActionEvent event)
    {
        // The moid attribute is the Long stored on each link in getTop5Table. Both sides must keep
        // the same key and type, or the cast fails.
        Long moid = (Long)event.getComponent().getAttributes().get("moid");
        NavUtil.launchResourceNavigator(moid.toString(), "PROPERTIES");
    }

    /**
     * Get the appropriate license status text.
     *
     * @return the text used for the license status
     */
    public String getLicenseStatus()
    {
        // Any failure here, including a missing license or service, yields the key-error text, so
        // the page always gets some status string.
        try
        {
            // we want to show AEM 4.1 license
            AEMLicense license =
                AemConsoleActivator.getServices().getAemLicenseService().getAEM41License();

            // switch on status, returning the appropriate message
            Locale locale=getLocale();
            // Status codes map to messages: 1 full, 2 trial, 3 trial expired, 4 beta, 5 beta
            // expired, 6 not found, 7 key error, 8 trial not started. Any other code shows the
            // not-found text.
            switch (license.getStatus())
            {
                case 1:
                    return(AemStringFetcher.getString("LICENSE_FULL",
                                                      locale,
                                                      new Object[] { AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR }));

                case 2:
                    return(AemStringFetcher.getString("LICENSE_TRIAL",
                                                      locale,
                                                      new Object[] { license.getExpirationDate(locale),
                                                                     license.getRemainingDays() }));

                case 3:
                    return(AemStringFetcher.getString("LICENSE_TRIAL_EXPIRED",
                                                      locale,
                                                      new Object[] { license.getExpirationDate(locale) }));

                case 4:
                    return(AemStringFetcher.getString("LICENSE_BETA",
                                                      locale,
                                                      new Object[] { license.getExpirationDate(locale),
                                                                     license.getRemainingDays() }));

                case 5:
                    return(AemStringFetcher.getString("LICENSE_BETA_EXPIRED",
                                                      locale,
                                                      new Object[] { license.getExpirationDate(locale) }));

                case 6:
                    return(AemStringFetcher.getString("LICENSE_NOT_FOUND",
                                                      locale,
                                                      new Object[0]));
                case 7:
                    return(AemStringFetcher.getString("LICENSE_KEY_ERROR",
                                                      locale,
                                                      new Object[0]));
                case 8:
                    return(AemStringFetcher.getString("AEM_CONS_WELCOME_TRIAL_MODE_NOT_STARTED",
                                                      locale,
                                                      new Object[0]));

                default:
                    return(AemStringFetcher.getString("LICENSE_NOT_FOUND",
                                                      locale,
                                                      new Object[0]));
            }
        }
        catch (Throwable t)
        {
            // some other unspecified error - return a generic message
            return AemStringFetcher.getString("LICENSE_KEY_ERROR",
                                              getLocale(),
                                              new Object[0]);
        }
    }

    /**
     * Specifies the number of managed systems that used energy management
     * functions (power capping, power saving).
     *
     * @return   The usage string.
     */
    public String getLicenseUsageInfo()
    {
        // Counts systems with management active from the start of today up to the current time. If
        // the query fails, an empty string is returned so the page still renders.
        try
        {
            // get the number of systems who tried to cap or save
            // power since the beginning of today
            int mgmtCount =
                _aemDB.getQueryCount(QueryData.QueryCountType.RESOURCES_WITH_MANAGAMENT_ACTIVE,
                                     TimeUtils.getBeginningOfTodaySeconds(),
                                     TimeUtils.getTimeSeconds(-1));

            // return a localized string
            return (AemStringFetcher.getString("POWER_MGMT_USE_COUNT",
                                               getLocale(),
                                               new Object[] { mgmtCount }));

        }
        catch(Exception e)
        {
            // on any kind of exception return a blank string
            return "";
        }
    }

    /**
     * Is used to determine if the license purchase link should be shown.
     * If for some reason we can't find the purchase URL, the link won't be shown.
     */
    public boolean getShowLicenseHomePageLink()
    {
        // get the purchase URL string
        String ibmAEMURLString =
            ConsoleUtils.getURLPath("AEM_PURCHASE_LICENSE_URL");

        // get the license
        AEMLicense license =
            AemConsoleActivator.getServices().getAemLicenseService().getAEM41License();

        // do not show for license type 2
        if(license.getLicenseType() == 2)
            return false;
        else if ((ibmAEMURLString == null) || (ibmAEMURLString.length()==0))
            return false;
        else
            return true;
    }

    /**
     * Creates the grid control which shows how many resources have power
     * capping and power saving active, currently and since the beginning of today.
     *
     * @return the grid control containing the power cap/saver counts
     */
    public HtmlPanelGrid getConfigResourceTable()
    {
        Locale locale = getLocale();
	HtmlPanelGrid resourceTable = new HtmlPanelGrid();
	resourceTable.setId("configResourceTableID");
	resourceTable.setCellpadding("0");
	resourceTable.setCellspacing("0");
	// The grid has two columns and fills children row by row. The add order below is therefore the
	// layout: headings "currently | today", then power cap "current | today", then power saver
	// "current | today". Reordering the adds moves values under the wrong heading.
	resourceTable.setColumns(2);
	resourceTable.setWidth("100%");

        // add a label for the current row
	HtmlOutputText currentText = new HtmlOutputText();
	currentText.setId("configCurrentlyLabelID");
	currentText.setStyleClass("fullwidth");
	currentText.setValue(AemStringFetcher.getString("CURRENTLY",
                                                        locale,
                                                        new Object[0]));
	currentText.setStyle("margin-top: 20px; font-weight: bold;");
	resourceTable.getChildren().add(currentText);

        // add a label for the last 24 hour row
	HtmlOutputText manage24Text = new HtmlOutputText();
	manage24Text.setId("configLast24LabelID");
	manage24Text.setStyleClass("fullwidth");
	manage24Text.setValue(AemStringFetcher.getString("WITHIN_24_HOURS",
                                                         locale,
                                                         new Object[0]));
	manage24Text.setStyle("margin-top: 20px; font-weight: bold; ");
	resourceTable.getChildren().add(manage24Text);

	try
	{
            // get a list of query types
            List<QueryData.QueryCountType> queryTypes = new ArrayList<QueryData.QueryCountType>();
            queryTypes.add(QueryData.QueryCountType.RESOURCES_WITH_POWER_CAP_ACTIVE);
            queryTypes.add(QueryData.QueryCountType.RESOURCES_WITH_POWER_SAVER_ACTIVE);

            // get the current power (cap, save) count
            int currentCounts[]  = _aemDB.getQueryCount(queryTypes);
            // A result array shorter than the two requested types shows the missing counts as 0,
            // instead of indexing past the end.
            int powerCapCurrent  = currentCounts.length != 0 ? currentCounts[0] : 0;
            int powerSaverCurrent = currentCounts.length > 1 ? currentCounts[1] : 0;

            // get cap/save for today
            int powerCapToday = _aemDB.getQueryCount(QueryData.QueryCountType.RESOURCES_WITH_POWER_CAP_ACTIVE,
                                                     TimeUtils.getBeginningOfTodaySeconds(),
                                                     TimeUtils.getTimeSeconds(-1));
            int powerSaverToday = _aemDB.getQueryCount(QueryData.QueryCountType.RESOURCES_WITH_POWER_SAVER_ACTIVE,
                                                       TimeUtils.getBeginningOfTodaySeconds(),
                                                       TimeUtils.getTimeSeconds(-1));

            // get text associated with current power cap
	    HtmlOutputText pCapLabelText = new HtmlOutputText();
	    pCapLabelText.setId("configPCapID1");
	    pCapLabelText.setStyleClass("fullwidth");
	    pCapLabelText.setValue(AemStringFetcher.getString("POWER_CAP_COUNT_VALUE",
                                                              getLocale(),
                                                              new Object[] { powerCapCurrent }));
	    // The current cap value must go in before the today value so it lands in the "currently"
	    // column.
	    resourceTable.getChildren().add(pCapLabelText);

            // get text associated with power cap for today
	    HtmlOutputText pCapLabelText2 = new HtmlOutputText();
	    pCapLabelText2.setId("configPCapID2");
	    pCapLabelText2.setStyleClass("fullwidth");
	    pCapLabelText2.setValue(AemStringFetcher.getString("POWER_CAP_COUNT_VALUE",
                                                               getLocale(),
                                                               new Object[] { powerCapToday }));
	    resourceTable.getChildren().add(pCapLabelText2);

            // get text associated with current power saver
	    HtmlOutputText pSaveLabelText = new HtmlOutputText();
	    pSaveLabelText.setId("configPowerSaveID1");
	    pSaveLabelText.setStyleClass("fullwidth");
	    pSaveLabelText.setValue(AemStringFetcher.getString("POWER_SAVER_COUNT_VALUE",
                                                               getLocale(),
                                                               new Object[] { powerSaverCurrent }));
	    resourceTable.getChildren().add(pSaveLabelText);

            // get text associated with power saver for today
	    HtmlOutputText pSaveLabelText2 = new HtmlOutputText();
	    pSaveLabelText2.setId("configPowerSaveID2");
	    pSaveLabelText2.setStyleClass("fullwidth");
	    pSaveLabelText2.setValue(AemStringFetcher.getString("POWER_SAVER_COUNT_VALUE",
                                                                getLocale(),
                                                                new Object[] { powerSaverToday }));
	    resourceTable.getChildren().add(pSaveLabelText2);
	}
	catch (Exception e)
	{
	    // After a failed query the grid holds only the two heading labels.
	    logger.log(Level.WARNING, "Error retrieving counts ", e);
	}
	return resourceTable;
    }

    /**
     * Gets the status of power usage for the last 24 hours
     *
     * @return The status of the top 5 power users for the last 24 hours
     */
    public HtmlPanelBox getStatusPower24Hours()
    {
        return getTop5Table(QueryData.QueryType.TOP5_HIGH_AVG_INPUT_POWER_VALUES,
                            TimeUtils.getBeginningOfTodaySeconds(),
                            "powerToday",
                            "WITHIN_24_HOURS");
    }

    /**
     * Gets the status of power usage for the last 30 days
     *
     * @return The status of the top 5 power users for the last 30 days
     */
    public HtmlPanelBox getStatusPower30Days()
    {
        return getTop5Table(QueryData.QueryType.TOP5_HIGH_AVG_INPUT_POWER_VALUES,
                            TimeUtils.getPreviousDaysSeconds(30),
                            "power30",
                            "WITHIN_30_DAYS");
    }

    /**
     * Gets the temperature status for the last 24 hours
     *
     * @return The status of the top 5 warm ambient temperatures for today
     */
    public HtmlPanelBox getStatusTemp24Hours()
    {
        return getTop5Table(QueryData.QueryType.TOP5_HIGH_AMBIENT_TEMP_VALUES,
                            TimeUtils.getBeginningOfTodaySeconds(),
                            "todayTemp",
                            "WITHIN_24_HOURS");
    }

    /**
     * Gets the status for the last 30 days
     *
     * @return The status of the top 5 warm ambient temperatures over the last 30 days
     */
    public HtmlPanelBox getStatusTemp30Days()
    {
        return getTop5Table(QueryData.QueryType.TOP5_HIGH_AMBIENT_TEMP_VALUES,
                            TimeUtils.getPreviousDaysSeconds(30),
                            "temp30",
                            "WITHIN_30_DAYS");
    }

    /**
     * Gets the status since the given begin time for the given
     * temperature or power query type.  Returns a panelBox
     * with up to 5 entries describing the status of the top 5
     * users of the resource in question.
     *
     * @return The status of the resource in question
     */
    public HtmlPanelBox getTop5Table(QueryData.QueryType queryType, int beginTime, String prefix,
                                     String columnHeadingKey)
    {
	// The four status boxes share this builder. Their prefixes keep component ids distinct when
	// the boxes appear on one page.
	FacesContext       context = FacesContext.getCurrentInstance();
	Application        app     = context.getApplication();
        Locale             locale  = getLocale();

	// The main container for the objects we are creating for the table
	HtmlPanelBox top5Container = new HtmlPanelBox();
	top5Container.setId(prefix + "top5TableID");
	top5Container.setCellpadding("0");
	top5Container.setCellspacing("0");
	top5Container.setLayout("pageDirection");
        top5Container.setWidth("85%");

	HtmlOutputText top5HeadingText = new HtmlOutputText();
	top5HeadingText.setId(prefix + "top5HeadingTextID");
	top5HeadingText.setValue(AemStringFetcher.getString(columnHeadingKey,
                                                            locale,
                                                            new Object[0]));
	top5Container.getChildren().add(top5HeadingText);

	try
	{
	    List<ResourceInfo> top5Info = _aemDB.getQueryData(queryType,
                                                              beginTime,
                                                              TimeUtils.getTimeSeconds(-1));

	    // with more than 5 entries, show 4 links and summarize the rest
	    int linksToShow = top5Info.size();
	    // With at most 5 results, every entry gets a link. With more, 4 links are shown and the
	    // rest are summarized on one line. For example, 7 results give 4 links plus a line
	    // covering 3 others, and 5 results give 5 links and no summary.
	    if (linksToShow > 5)
		linksToShow = 4;

	    Iterator<ResourceInfo> iter = top5Info.iterator();
	    for (int resourcesShown = 0; resourcesShown < linksToShow; resourcesShown++)
	    {
		ResourceInfo ri = iter.next();

                long   moid     = ri.getMoid();
                String valueKey = getValueKey(ri.getUnitType());
                String emrName  = ConsoleUtils.getManageableElementName(moid);
                // Names longer than 20 characters are cut to their first 15 characters and wrapped
                // by the TRUNCATED_NAME message.
                if (emrName.length() > 20)
                    emrName =
                        AemStringFetcher.getString("TRUNCATED_NAME",
                                                   locale,
                                                   new Object[] { emrName.substring(0, 15) });

                // first display a link to an emr that is exceptional
                HtmlCommandLink top5Link = new HtmlCommandLink();
                // The index suffix keeps each link id unique within the box.
                top5Link.setId(prefix + "top5LinkID" + resourcesShown);
                top5Link.setValue(AemStringFetcher.getString(valueKey,
                                                             locale,
                                                             new Object[] { ri.getValueAsFloat(),
                                                                            emrName }));
                top5Link.setImmediate(true);
                // The expression names the managed bean as aemSummary. The listener resolves only
                // while the bean is registered under that name.
                top5Link.setActionListener(app.createMethodBinding(
                                               "#{aemSummary.onResourceProps}",
                                               new Class[] { ActionEvent.class }));
                top5Link.setStyleClass("summaryLink");
                top5Link.setStyle("standardIndent");
                // The stored moid is read back by onResourceProps when the link is clicked.
                top5Link.getAttributes().put("moid", moid);
                top5Container.getChildren().add(top5Link);
	    }

	    // and then display the description of our 'others'
	    int remaining = top5Info.size() - linksToShow;
	    // remaining is non-zero only when more than 5 results came back, and then it is at least
	    // 2.
	    if (remaining != 0)
	    {
		// The iterator now sits on the first unlinked entry, the 5th by rank. Its value and the
		// count of remaining entries fill the summary message.
		ResourceInfo ri = iter.next();
		String otherKey = getOtherKey(ri.getUnitType());

		HtmlOutputText otherDescription = new HtmlOutputText();
		otherDescription.setId(prefix + "top5OtherID");
		otherDescription.setValue(AemStringFetcher.getString(otherKey,
                                                                     locale,
                                                                     new Object[] { ri.getValueAsFloat(), remaining }));
		otherDescription.setStyle("standardIndent");
		top5Container.getChildren().add(otherDescription);
	    }
	}
	catch (Exception e)
	{
	}
        return top5Container;
    }

    /**
     * Translates a unitType into a valueKey used to look up in the MRI
     * file.  This valueKey is used to display the top5[n]
     * table value for that unit type.
     *
     * @param unitType	  The unit type of the displayed value
     *
     * @return The valueKey in the MRI file used for these value types
     */
    private String getValueKey(UnitTypeConverter.UnitType unitType)
    {
        // The unit type selects which message formats the value, so watts, BTU/hour, Celsius and
        // Fahrenheit each keep their own unit text.
        if (unitType == UnitTypeConverter.UnitType.WATTS)
            return "TOP_5_POWER_VALUE";

        else if (unitType == UnitTypeConverter.UnitType.CELSIUS)
            return "TOP_5_TEMP_VALUE";

        else if (unitType == UnitTypeConverter.UnitType.FAHRENHEIT)
            return "TOP_5_TEMP_F_VALUE";

        else if (unitType == UnitTypeConverter.UnitType.BTUHOURS)
            return "TOP_5_POWER_BTU_VALUE";
        else
            return null;
    }

    /**
     * Translates a unitType into a otherKey used to look up in the MRI
     * file.  This otherKey is used to display the 'other' value that
     * shows how many more emr's are in the top 5 list.
     *
     * @param unitType	  The unit type of the displayed value
     *
     * @return The no-longer-a-top-5 stats value in the MRI file used for these value types
     */
    private String getOtherKey(UnitTypeConverter.UnitType unitType)
    {
        // These keys pair one-to-one with those in getValueKey, one per unit type.
        if (unitType == UnitTypeConverter.UnitType.WATTS)
            return "TOP_5_POWER_OTHER_VALUE";

        else if (unitType == UnitTypeConverter.UnitType.CELSIUS)
            return "TOP_5_TEMP_OTHER_VALUE";

        else if (unitType == UnitTypeConverter.UnitType.FAHRENHEIT)
            return "TOP_5_TEMP_F_OTHER_VALUE";

        else if (unitType == UnitTypeConverter.UnitType.BTUHOURS)
            return "TOP_5_POWER_BTU_OTHER_VALUE";
        else
            return null;
    }

    /// Use to determine if the settings page link should be
    /// visible or not.
    public boolean isShowSettingsLink()
    {
        return _showSettingsLink;
    }

    /// Specifies whether the settings page link should be
    /// visible or not.
    ///
    /// @param showSettingsLink true to show the link
    public void setShowSettingsLink(boolean showSettingsLink)
    {
        _showSettingsLink = showSettingsLink;
    }

    /**
     * Method called when the user wants to change AEM settings.
     * Bring up the appropriate task.
     *
     * @param event System generated event
     */
    public void onSettings(ActionEvent event)
    {
        ITask settingsTask =
            UsmiService.Task.getByTaskID("com.ibm.aem.console.aemSettings");
        if (settingsTask != null)
            try
            {
                // launch a task
                UsmiService.Task.activateTask(settingsTask, null, null);
            }
            catch(MessageException mex)
            {
            }
    }

    /**
     * Initialize the output grid array containing data required for generating the
     * TVT input files.
     *
     * @param tvtLocale  locale whose MRI information is dumped
     * @param tvtRelease release whose MRI information is dumped
     */
	private void initTvtOutputGrid(Locale tvtLocale, String tvtRelease)
	{
            _tvtOutputGrid = new HtmlPanelGrid();
            // Each string returned for the locale and release becomes one output text row in the
            // grid.
            Vector<String> mriStrings=ConsoleUtils.dumpMriInfo(tvtLocale,tvtRelease);
            Iterator<String> i=mriStrings.iterator();
            while (i.hasNext())
            {
		HtmlOutputText mriString = new HtmlOutputText();
		mriString.setValue(i.next());
		_tvtOutputGrid.getChildren().add(mriString);
            }
	} //end initTvtOutputGrid

	/**
	 * The grid is built on demand in getExplainText, so anything set here is discarded.
	 */
	public void setExplainText(HtmlPanelGrid explainText){}

    public HtmlPanelGrid getExplainText()
    {
		// In TVT mode the MRI dump replaces the explanation text entirely.
		if (_tvtOutputGrid==null)
		{

		    HtmlPanelGrid explainTextGrid = new HtmlPanelGrid();
			explainTextGrid.setId("explainTextGrid");
			explainTextGrid.setColumns(1);
			HtmlOutputText explainText = new HtmlOutputText();
			explainText.setId("aemDesc");
			explainText.setStyleClass("outputText");
			explainText.setValue(AemStringFetcher.getString("AEM_SUMMARY_EXPLAIN",
	            								getLocale(),
	            								new Object[0]));
	     explainTextGrid.getChildren().add(explainText);
	     return explainTextGrid;
    }

    //if we have a TVT output grid, return it...
    return _tvtOutputGrid;
    } //end getExplainText
}
