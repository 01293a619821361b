/*
 * Builds the JSF component tree for the properties tab of energy-managed resources. getUIComponent
 * gets a type-specific AemResource for the selected element and takes its highlights, details and
 * tasks grids. It wraps the highlights and tasks grids in bordered header tables through the
 * private helpers, and optionally gives details a bold header. Edit and Configure buttons are
 * appended only when the database service reports that the current console user can manage. An
 * unrecognized resource yields a page holding only an error message. The _aemDB field is set once
 * at construction and is used both for the target spec and for the permission check.
 */
package com.ibm.aem.console.navigator.proptab;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.faces.component.html.HtmlCommandExButton;
import com.ibm.faces.component.html.HtmlGraphicImageEx;
import com.ibm.faces.component.html.HtmlPanelBox;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.console.navigator.model.NavImage;
import com.ibm.usmi.console.utils.ConsoleThreadContext;
import com.ibm.usmi.console.utils.DefaultPropertyTabTask;
import com.ibm.usmi.console.widgets.navigator.utils.NavUtil;
import com.ibm.usmi.console.widgets.utils.UsmcUIUtils;
import com.ibm.usmi.services.manageableelement.IManageableElement;

import java.util.Locale;

import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlCommandButton;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.component.html.HtmlPanelGrid;
import javax.faces.context.FacesContext;

/**
 * This class implements the tab that displays properties of the AEM
 * resources
 */
@Copyright( value = "\n\nLicensed Materials - Property of Sample Vendor\n\n(C) Copyright Sample Vendor Inc. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nSample Vendor Inc.\n\n\n")
public class AemPropertiesTab extends DefaultPropertyTabTask
{
    // Image shown in the highlights header
    static final String HIGHLIGHTS_IMAGE_FILE = "/com/ibm/aem/console/highlight_obj.gif";

    // IDs for JSF controls.
    // In a JSF structure, each element must have a unique ID.
    private static final String PAGE_ID = "aemProps_page";
    private static final String PAGE_CONTENT_ID = "aemProps_pageContent";
    private static final String RIGHT_COLUMN_ID = "aemProps_rightColumn";
    private static final String HIGHLIGHTS_ID = "aemProps_highlights";
    private static final String HIGHLIGHTS_HEAD_TBL_OUT_ID = "aemProps_highlightHeadOut";
    private static final String HIGHLIGHTS_HEAD_TBL_IN_ID = "aemProps_highlightHeadIn";
    private static final String HIGHLIGHTS_IMAGE_ID = "aemProps_highlightsImage";
    private static final String HIGHLIGHTS_HEADER_ID = "aemProps_highlightsHeader";
    private static final String DETAILS_ID = "aemProps_details";
    private static final String DETAILS_HEADER_ID = "aemProps_detailsHeader";
    private static final String TASKS_ID = "aemProps_tasks";
    private static final String TASKS_HEADER_ID = "aemProps_tasksHeader";
    private static final String TASKS_HEAD_TBL_ID = "aemProps_tasksHeadTbl";
    private static final String TASKS_OUT_TBL_ID = "aemProps_tasksOut";
    private static final String BUTTONS_ID = "aemProps_buttons";
    private static final String EDIT_BUTTON_ID = "aemProps_editButton";
    private static final String CONFIGURE_BUTTON_ID = "aemProps_configButton";

    // AEM database
    protected AemDBServiceI _aemDB = AemConsoleActivator.getServices().getAemDBService();

    public AemPropertiesTab()
    {
        super();
    }

    /**
     * Returns the textual description of the property tab as specified in the
     * Task Registry
     * 
     * @param locale
     *            The locale to return
     * 
     * @return The description of the task
     */
    public String getDescription( Locale locale )
    {
        return AemStringFetcher.getString( "AEM_PROPERTIES_DESC", locale,
                                           AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR );
    }

    /**
     * Returns the ResourceListCriteria for which this tab is applicable
     * 
     * @return ResourceListCriteria
     */
    public ResourceListCriteria getTargetSpec()
    {
        // The database service decides which resources this tab applies to; the properties
        // criteria type selects the criteria set meant for this tab.
        return _aemDB.getResourceListCriteria( EnergyManagedResource.ResourceCriteria.LIST_CRITERIA_TYPE_PROPERTIES );
    }

    /**
     * Returns the task id of the property tab
     * 
     * @return The task id
     */
    public String getTaskID()
    {
        // The ID and category are fixed strings the console uses to register and place the tab, so
        // renaming them detaches the tab from its registry entry.
        return "com.ibm.aem.console.aemProperties";
    }

    /**
     * Returns the category of the task as specified in the Task Registry
     * 
     * @return The category
     */
    public String getCategory()
    {
        return "EnergyRootMenu";
    }

    /**
     * Returns the title of the property tab
     * 
     * @param locale
     *            The locale to return
     * 
     * @return The property tab title
     */
    public String getTitle( Locale locale )
    {
        // The locale parameter is not passed on; null is given instead, and the branding
        // entity-identifier string type selects the text.
        return AemStringFetcher.getString( "BRAND_SPECIFIC_STRING_DOES_NOT_USE_AEM_MRI",
                                           null,
                                           AemStringFetcher.BrandingServiceStringType.AEM_ENTITY_IDENT_STR );
    }

    /**
     * Returns null when the resource is recognized but yields no details grid, so callers must
     * accept a null component. me must be non-null, because both AemResource.getInstance and the
     * error branch call methods on it. The locale comes from the thread context, not from either
     * element.
     */
    public Object getUIComponent( IManageableElement me,
                                  IManageableElement targetContext )
    {
        HtmlPanelGrid page = null;

        // Get locale from the thread context
        Locale locale = ThreadContextService.getLocale();

        // Construct the appropriate AEM resource instance
        AemResource aemResource = AemResource.getInstance( me, targetContext );

        // getInstance returns null when the object ID maps to neither a base resource nor a group,
        // or when the base resource's type has no case in its switch.
        if( aemResource != null )
        {
            // Get the UI elements that comprise the properties tab
            HtmlPanelGrid highlights = (HtmlPanelGrid) aemResource.getHighlights();
            // These casts require every AemResource subclass to return an HtmlPanelGrid or null;
            // any other UIComponent type throws ClassCastException here. getDetails() delegates to
            // getDetails(null).
            HtmlPanelGrid details = (HtmlPanelGrid) aemResource.getDetails();
            HtmlPanelGrid tasks = (HtmlPanelGrid) aemResource.getTasks();

            // Indicates whether to add the details header
            boolean addDetailsHeader = aemResource.addDetailsHeader();

            // Details section must exist
            if( details != null )
            {
                // Top vertical alignment keeps the right column and the tasks panel aligned at
                // their top edges when their heights differ.
                HtmlPanelBox content = new HtmlPanelBox();
                content.setWidth( "100%" );
                content.setId( PAGE_CONTENT_ID );
                content.setValign( "top" );

                // The right column for Highlights, Details, and Tasks
                HtmlPanelGrid rightColumn = new HtmlPanelGrid();
                rightColumn.setId( RIGHT_COLUMN_ID );
                // A single column makes the highlights and details stack vertically instead of
                // sitting side by side.
                rightColumn.setColumns( 1 );

                // Only add the highlights component if it is non-NULL
                if( highlights != null )
                {
                    // Add highlights
                    rightColumn.getChildren().add( getHighlightsComponent( highlights, locale ) );
    
                    // Add details with or without a header
                    if( addDetailsHeader )
                    {
                        // addDetailsHeader is consulted only when highlights exist. Without
                        // highlights, the details grid is always added bare, even if the resource
                        // asks for a header.
                        rightColumn.getChildren().add( getDetailsComponent( details, locale ) );
                    }
                    else
                    {
                        rightColumn.getChildren().add( details );
                    }
                }
                else
                {
                    // No highlights component, just add the details component
                    rightColumn.getChildren().add( details );
                }
    
                // Children render in insertion order, so the right column always precedes the
                // tasks panel inside the content box.
                content.getChildren().add( rightColumn );
    
                // Add tasks
                if( tasks != null )
                {
                    content.getChildren().add( getTasksComponent( tasks, locale ) );
                }
    
                // Build the page
                page = new HtmlPanelGrid();
                page.setId( PAGE_ID );
                page.getChildren().add( content );
    
                // Permission is checked against the current console thread context, so two users
                // viewing the same resource can get different pages.
                boolean canManage = _aemDB.canManage( ConsoleThreadContext.getCurrent() );
                if( canManage )
                {
                    // If the resource supports neither edit nor configure, getButtons still
                    // returns a grid, but with zero columns and no children.
                    page.getChildren().add( getButtons( aemResource, _aemDB, locale ) );
                }
            }
        }
        else
        {
            // We do not recognize this resource, issue a meaningful message
            HtmlOutputText errorText = new HtmlOutputText();
            // The unsupported-resource message is formatted with the element's DisplayName
            // property, localized with the same thread locale.
            errorText.setValue( AemStringFetcher.getString( "AEM_RESOURCE_UNSUPPORTED",
                                                            locale,
                                                            me.getProperty( "DisplayName", locale ).getDisplayValue() ) );

            page = new HtmlPanelGrid();
            page.setId( PAGE_ID );
            page.getChildren().add( errorText );
        }

        // Null only in the path where a resource was found but its details grid was null; both
        // other paths assign a grid.
        return page;
    }

    /**
     * Produces a one-column table, the JSF default, with a bordered frame and row rules. Its first
     * row is a yellow header holding an icon and the bold label, and its second row is the
     * caller's highlights grid, inserted as is.
     */
    private UIComponent getHighlightsComponent( HtmlPanelGrid highlights,
                                               Locale locale )
    {
        HtmlPanelGrid highlightsTable = new HtmlPanelGrid();
        highlightsTable.setId( HIGHLIGHTS_ID );
        highlightsTable.setBorder( 1 );
        highlightsTable.setCellspacing( "0" );
        highlightsTable.setCellpadding( "0" );
        highlightsTable.setRules( "rows" );
        highlightsTable.setStyle( "border-color: #cccccc;" );

        // Add header to highlights table
        HtmlPanelGrid headerOuterTable = new HtmlPanelGrid();
        headerOuterTable.setId( HIGHLIGHTS_HEAD_TBL_OUT_ID );
        headerOuterTable.setBgcolor( "#ffffe7" );
        headerOuterTable.setWidth( "100%" );
        headerOuterTable.setCellpadding( "0" );
        headerOuterTable.setCellspacing( "0" );

        HtmlPanelGrid headerInnerTable = new HtmlPanelGrid();
        headerInnerTable.setId( HIGHLIGHTS_HEAD_TBL_IN_ID );
        headerInnerTable.setColumns( 2 );
        headerInnerTable.setBgcolor( "#ffffe7" );

        HtmlGraphicImageEx highlightsImage = new HtmlGraphicImageEx();
        highlightsImage.setId( HIGHLIGHTS_IMAGE_ID );
        // The image path is resolved in two steps, first by NavImage and then by NavUtil, and is
        // marked server-relative, so the value is not used as a literal URL.
        highlightsImage.setValue( NavUtil.getImageFileName( NavImage.getImagePath( HIGHLIGHTS_IMAGE_FILE ) ) );
        highlightsImage.setServerRelative( "true" );
        headerInnerTable.getChildren().add( highlightsImage );

        HtmlOutputText highLightsHeader = new HtmlOutputText();
        highLightsHeader.setId( HIGHLIGHTS_HEADER_ID );
        highLightsHeader.setStyle( "font-weight:bold;" );
        highLightsHeader.setValue( AemStringFetcher.getString( "HIGHLIGHTS",
                                                               locale ) );
        headerInnerTable.getChildren().add( highLightsHeader );

        headerOuterTable.getChildren().add( headerInnerTable );

        highlightsTable.getChildren().add( headerOuterTable );
        highlightsTable.getChildren().add( highlights );

        return highlightsTable;
    }

    /**
     * The details header reuses the text of the DISPLAY_MESSAGE_DETAILS_BUTTON key. The 15px top
     * margin separates this block from the highlights table above it.
     */
    private UIComponent getDetailsComponent( HtmlPanelGrid details,
                                            Locale locale )
    {
        HtmlPanelGrid detailsTable = new HtmlPanelGrid();
        detailsTable.setId( DETAILS_ID );
        detailsTable.setStyle( "margin-top:15px;" );

        HtmlOutputText detailsHeader = new HtmlOutputText();
        detailsHeader.setId( DETAILS_HEADER_ID );
        detailsHeader.setStyle( "font-weight:bold;" );
        detailsHeader.setValue( AemStringFetcher.getString( "DISPLAY_MESSAGE_DETAILS_BUTTON",
                                                            locale ) );
        detailsTable.getChildren().add( detailsHeader );
        detailsTable.getChildren().add( details );

        return detailsTable;
    }

    /**
     * Mirrors the highlights layout with a bordered, row-ruled frame and a full-width tinted
     * header row. The caller's tasks grid sits inside a separate full-width grey table, so the
     * tasks get their own background distinct from the header.
     */
    private UIComponent getTasksComponent( HtmlPanelGrid tasks,
                                          Locale locale )
    {
        HtmlPanelGrid tasksTable = new HtmlPanelGrid();
        tasksTable.setId( TASKS_ID );
        tasksTable.setBorder( 1 );
        tasksTable.setCellspacing( "0" );
        tasksTable.setCellpadding( "0" );
        tasksTable.setRules( "rows" );
        tasksTable.setStyle( "border-color: #cccccc;" );

        // Add header to tasks table
        HtmlPanelGrid tasksHeaderTable = new HtmlPanelGrid();
        tasksHeaderTable.setId( TASKS_HEAD_TBL_ID );
        tasksHeaderTable.setBgcolor( "#dcdfef" );
        tasksHeaderTable.setBorder( 0 );
        tasksHeaderTable.setWidth( "100%" );

        HtmlOutputText tasksHeader = new HtmlOutputText();
        tasksHeader.setId( TASKS_HEADER_ID );
        tasksHeader.setValue( AemStringFetcher.getString( "TASKS",
                                                          locale ) );

        tasksHeaderTable.getChildren().add( tasksHeader );

        tasksTable.getChildren().add( tasksHeaderTable );

        HtmlPanelGrid tasksOuterTable = new HtmlPanelGrid();
        tasksOuterTable.setId( TASKS_OUT_TBL_ID );
        tasksOuterTable.setBgcolor( "#f7f7f7" );
        tasksOuterTable.setWidth( "100%" );
        tasksOuterTable.setCellpadding( "0" );
        tasksOuterTable.setCellspacing( "0" );
        tasksOuterTable.getChildren().add( tasks );

        tasksTable.getChildren().add( tasksOuterTable );

        return tasksTable;
    }

    /**
     * Static and protected so other tabs can build the same buttons for any resource and database
     * service. The column count equals the number of supported buttons. For example, if edit is
     * supported and configure is not, the grid gets 1 column holding only the Edit button; with
     * both, it gets 2 columns in Edit, Configure order.
     */
    protected static HtmlPanelGrid getButtons( AemResource aemResource, AemDBServiceI aemDB, Locale locale )
    {
        int columnCount = 0;

        // Indicates whether the resource can be edited
        boolean supportsEdit = aemResource.canEdit();

        // Indicates whether the resource can be configured
        boolean supportsConfigure = aemResource.canConfigure();

        if( supportsEdit )
        {
            columnCount++;
        }

        if( supportsConfigure )
        {
            columnCount++;
        }

        // Create buttons container
        HtmlPanelGrid buttons = new HtmlPanelGrid();
        buttons.setId( BUTTONS_ID );
        buttons.setColumns( columnCount );
        buttons.setCellpadding( "3" );
        buttons.setCellspacing( "0" );
        buttons.setBorder( 0 );

        if( supportsEdit )
        {
            // The edit button opens a panel dialog whose method binding carries the database
            // service and the resource's MOID, so the dialog works by object ID rather than by the
            // manageable element.
            HtmlCommandExButton editButton = UsmcUIUtils.createPanelDialogLaunchButton(
                FacesContext.getCurrentInstance(),
                EDIT_BUTTON_ID,
                AemStringFetcher .getString( "EDIT_DOTS", locale ),
                new AemPropertiesEditMethodBinding( aemDB,
                                                    aemResource.getMoid() ),
                                                    true );
            // An immediate command runs its action during Apply Request Values, skipping
            // validation of other inputs on the page. Opening the dialog therefore cannot be
            // blocked by invalid field values.
            editButton.setImmediate( true );
            buttons.getChildren().add( editButton );
        }

        if( supportsConfigure )
        {
            HtmlCommandButton configureButton = new HtmlCommandButton();
            configureButton.setId( CONFIGURE_BUTTON_ID );
            // The same localized text serves as both tooltip and label.
            configureButton.setTitle( AemStringFetcher.getString( "CONFIGURE_DOTS", locale ) );
            configureButton.setValue( AemStringFetcher.getString( "CONFIGURE_DOTS", locale ) );

            // The configure task binding needs the manageable element and its target context.
            // These are set only when the resource was built through getInstance(me,
            // targetContext); a resource built from a MOID alone has them null unless the caller
            // sets them.
            configureButton.setActionListener( new AemTaskMethodBinding( "com.ibm.aem.console.configureDevice",
                                                                         aemResource.getMe(),
                                                                         aemResource.getTargetContext() ) );
            configureButton.setStyleClass( "buttonRegular" );

            buttons.getChildren().add( configureButton );
        }

        return buttons;
    }
}
