package com.ibm.aem.console.summary;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.faces.component.html.HtmlPanelBox;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.summary.ISummaryComponent;
import com.ibm.usmi.console.utils.ConsoleThreadContext;

import java.util.Locale;

import javax.faces.application.Application;
import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.component.html.HtmlPanelGrid;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

/**
 * The ConfigureSummaryComponent class provides the manage panel of
 * the summary page.
 */
@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n"+
"(C) Copyright Example Corp. 2008, 2011 All Rights Reserved.\n\n"+
"US Government Users Restricted Rights - Use, duplication or\n"+
"disclosure restricted by GSA ADP Schedule Contract with\n"+
"Example Corp.\n\n\n")

public class ConfigureSummaryComponent
	implements ISummaryComponent
{
	public static final String COMPONENT_ID = ConfigureSummaryComponent.class.getName();
	protected boolean _showComponent = true;
	
	/**
	 * Determines whether the component is shown to the current console user.
	 */
	public ConfigureSummaryComponent()
	{
    // The permission check runs once per instance, using the user on the current console thread.
    super();
    //
    // Show the component only if the console user may manage resources
    //
    _showComponent = AemConsoleActivator.getServices().getAemDBService().canManage(ConsoleThreadContext.getCurrent());
	}
	public String getComponentID()
	{
		return COMPONENT_ID;
	}

	/**
	 * Get the layout type, which is where the component should be
	 * placed in the range defined by the category.
	 */
	public LayoutType getLayout()
	{
		return LayoutType.LEFT;
	}

	/**
	 * Get the ID of the parent category, see {@link "getCategoryID()"}
	 */
	public String getParentCategoryID()
	{
		return ConfigureSummaryCategory.CATEGORY_ID;
	}

	/**
	 * This method is called to retrieve the UIComponent which
	 * will be part of the panel display. An empty panel is returned
	 * when the component is not shown.
	 */
	public UIComponent getUIComponent(Locale locale)
	{
	  HtmlPanelBox configContainer;
          // Users without manage rights get an empty, id-less panel, so no resource table is
          // looked up.
          if (!_showComponent)
          {
             configContainer = new HtmlPanelBox();        
             return configContainer;
          }
          
          // Requires an active FacesContext; called outside a JSF request this would fail.
          Application episodeApp  = FacesContext.getCurrentInstance().getApplication();	    
	    
	    // create the long description panel
	    configContainer = new HtmlPanelBox();
	    configContainer.setId("configContainerID");
	    configContainer.setLayout("pageDirection");
        configContainer.setStyleClass("summaryContentColumn");
	    configContainer.setWidth("100%");

	    /*
	     * Add the description text to the container
	     */
	    HtmlOutputText configExplain = new HtmlOutputText();
	    configExplain.setId("configExplain");
	    configExplain.setStyleClass("fullwidth");
	    configExplain.setValue(AemStringFetcher.getString("MANAGE_SUMMARY_EXPLAIN", locale));
	    configContainer.getChildren().add(configExplain);
	    
	    /*
         * Create the Resource Usage container
         */
        HtmlPanelBox  resUsageContainer = new HtmlPanelBox();
	    resUsageContainer.setId("configResUsageContainerID");
	    resUsageContainer.setLayout("pageDirection");
	    resUsageContainer.setStyle("margin-top: 7px;");
	    resUsageContainer.setCellpadding("0");
	    resUsageContainer.setCellspacing("0");
	    resUsageContainer.setWidth("100%");
	    
        /*
         * Create the Resources Using AEM Text 
         */
	    HtmlOutputText resourcesText = new HtmlOutputText();
        resourcesText.setId("configResourceTextID");
        resourcesText.setStyleClass("fullwidth");
        resourcesText.setValue(AemStringFetcher.getString("RESOURCES_USING_AEM_DESC", locale));
        resUsageContainer.getChildren().add(resourcesText);
	    
        /*
         * Add the resource usage container to the main container
         */
        configContainer.getChildren().add(resUsageContainer);

	    
	    /*
	     * Add the table displaying the summary of the resources to the configurationContainer
	     */
	    ValueBinding vb = episodeApp.createValueBinding("#{aemSummary.configResourceTable}");
	    // The managed bean aemSummary supplies the table; the cast assumes it returns an
	    // HtmlPanelGrid.
	    HtmlPanelGrid resourceTable = (HtmlPanelGrid)vb.getValue(FacesContext.getCurrentInstance());
	    
	    configContainer.getChildren().add(resourceTable);

	    return configContainer;
	}
	
	/**
	 * Should return the ranking of the component when displayed in the tree
	 */
	public int getUISortWeight()
	{		
		// Weight 3 orders this component within the manage category.
		return 3;
	}

}
