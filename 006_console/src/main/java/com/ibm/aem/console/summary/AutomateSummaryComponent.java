package com.ibm.aem.console.summary;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.console.monitor.AemThresholds;
import com.ibm.faces.component.html.HtmlPanelBox;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.summary.ISummaryComponent;

import java.util.Locale;

import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlOutputText;

/**
 * The AutomateSummaryComponent class provides the automation panel of
 * the summary page.
 */
@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n"+
"(C) Copyright Example Corp. 2008, 2011 All Rights Reserved.\n\n"+
"US Government Users Restricted Rights - Use, duplication or\n"+
"disclosure restricted by GSA ADP Schedule Contract with\n"+
"Example Corp.\n\n\n")

public class AutomateSummaryComponent
	implements ISummaryComponent
{
	/**
	 * The fully qualified class name serves as the identifier, so renaming or moving the class
	 * changes the ID that tasks and the framework match on.
	 */
	public static final String COMPONENT_ID = AutomateSummaryComponent.class.getName();
	
	/**
	 * Get the id of the component used in unique identification.
	 */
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
		// Places this component in the left column of the range its category defines.
		return LayoutType.LEFT;
	}

	/**
	 * Get the ID of the parent category, see {@link "getCategoryID()"}
	 */
	public String getParentCategoryID()
	{	    
		return AutomateSummaryCategory.CATEGORY_ID;
	}

	/**
	 * Builds the UI component holding the automation description and the
	 * threshold usage count.
	 */
	public UIComponent getUIComponent(Locale locale)
	{ 
	    // create the container for the component
	    HtmlPanelBox  container = new HtmlPanelBox();
	    // Fixed JSF component ids, so this tree must be added only once per view or the ids would
	    // clash.
	    container.setId("autoContainer");
	    container.setLayout("pageDirection");
	    container.setStyleClass("summaryContentColumn");
	    container.setWidth("100%");
	    
	    /*
	     * Create the Description text
	     */
	    HtmlOutputText autoDesc = new HtmlOutputText();
	    autoDesc.setId("autoDesc");
	    // The branding short name is passed as a message argument, so the localized text names the
	    // product through the branding service.
	    autoDesc.setValue(AemStringFetcher.getString("EVENT_AUTOMATION_DESC", locale, 
		        new Object[] {AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR}));
	    autoDesc.setStyleClass("fullwidth");
	    autoDesc.setStyle("margin-top: 7px;");
        container.getChildren().add(autoDesc);
	    
        /*
         * Create the Thresholds container
         */
        HtmlPanelBox  thresholdsContainer = new HtmlPanelBox();
	    thresholdsContainer.setId("thresholdsContainerID");
	    thresholdsContainer.setLayout("pageDirection");
	    thresholdsContainer.setStyle("margin-top: 7px;");
	    thresholdsContainer.setCellpadding("0");
	    thresholdsContainer.setCellspacing("0");
	    thresholdsContainer.setWidth("100%");
	    
        /*
         * Create the Thresholds Text 
         */
	    HtmlOutputText thresholdsText = new HtmlOutputText();
        thresholdsText.setId("thresholdsTextID");
        thresholdsText.setStyleClass("fullwidth");
        // The threshold count is read each time the component is built, so the figure is current
        // as of page rendering.
        thresholdsText.setValue(AemStringFetcher.getString("THRESHOLD_USE_COUNT", locale, 
        		new Object[] {AemThresholds.getThresholdCount()}));
        thresholdsContainer.getChildren().add(thresholdsText);
        
        /*
         * Add the thresholds container to the main container
         */
        container.getChildren().add(thresholdsContainer);

	    return container;
	}

	/**
	 * Get the UI tree search ranking weight of the managed element.
	 */
	public int getUISortWeight()
	{	    
		// Sorts relative to the other components in the automation category; lower weights are
		// assumed to come first.
		return 4;
	}
}
