/*
 * Builds the license panel of the summary page as a JSF component tree, and tells the summary
 * framework where it belongs: the category returned by getParentCategoryID, the LEFT layout and
 * sort weight 5. getUIComponent assembles a vertical panel with three parts: the license status
 * text, an optional purchase link, and a nested box holding the usage text. The status and usage
 * texts get their values from the aemSummary bean through value bindings, so they are resolved at
 * render time and not when the tree is built.
 */
package com.ibm.aem.console.summary;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.console.util.ConsoleUtils;
import com.ibm.faces.component.html.HtmlOutputLinkEx;
import com.ibm.faces.component.html.HtmlPanelBox;
import com.ibm.usmi.console.summary.ISummaryComponent;

import java.util.Locale;

import javax.faces.application.Application;
import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.context.FacesContext;

public class LicenseSummaryComponent implements ISummaryComponent
	{
	/**
	 * Fully qualified class name, so the ID stays unique as long as the class name does; other
	 * summary entries can name this component through the constant.
	 */
	public static final String COMPONENT_ID = LicenseSummaryComponent.class.getName();
	
	public LicenseSummaryComponent ()
		{
		super ();
		}
	
	@Override
	public String getComponentID ()
		{
		return COMPONENT_ID;
		}
	
	@Override
	public LayoutType getLayout ()
		{
		return LayoutType.LEFT;
		}
	
	@Override
	public String getParentCategoryID ()
		{
		return LicenseSummaryCategory.CATEGORY_ID;
		}
	
	@Override
	public UIComponent getUIComponent (Locale locale)
		{
		// Needs an active JSF request, because FacesContext.getCurrentInstance returns null
		// outside one and the chained getApplication call would then throw.
		Application application = FacesContext.getCurrentInstance ().getApplication ();
		HtmlPanelBox container = new HtmlPanelBox ();
		container.setId ("licenseContainerID");
		container.setLayout ("pageDirection");
		container.setStyleClass ("summaryContentColumn");
		container.setWidth ("100%");
		HtmlOutputText licenseStatusText = new HtmlOutputText ();
		licenseStatusText.setId ("licenseStatusID");
		licenseStatusText.setValueBinding ("value", application.createValueBinding("#{aemSummary.licenseStatus}"));
		container.getChildren ().add (licenseStatusText);
		// Looks up the purchase URL by key; the check below treats null and whitespace-only
		// results such as "  " alike and adds no link for them.
		String urlPath = ConsoleUtils.getURLPath ("AEM_PURCHASE_LICENSE_URL");
		// Purchase link only shown when a purchase URL is configured
		if ((urlPath != null) && (urlPath.trim ().length () > 0))
			{
			HtmlOutputLinkEx homeLink = new HtmlOutputLinkEx ();
			HtmlOutputText title = new HtmlOutputText ();
			title.setId ("homeLinkTitleID");
			title.setStyleClass ("outputText");
			title.setValue (AemStringFetcher.getString ("LICENSE_PURCHASE", locale, new Object[0]));
			homeLink.getChildren ().add (title);
			homeLink.setStyleClass ("summaryLink");
			homeLink.setId ("homeLinkID");
			homeLink.setValue (urlPath);
			homeLink.setStyle ("margin-top: 7px;");
			// A configured URL is not enough on its own: the link is drawn only when the bean's
			// showLicenseHomePageLink also evaluates to true at render time. Target _blank opens
			// the link in a new browser window.
			homeLink.setValueBinding ("rendered", application.createValueBinding("#{aemSummary.showLicenseHomePageLink}"));
			homeLink.setTarget ("_blank");
			container.getChildren ().add (homeLink);
			}
		// Usage text gets its own box with zero padding and spacing. The box is added last, so it
		// always follows the status text and any purchase link.
		HtmlPanelBox usageContainer = new HtmlPanelBox ();
		usageContainer.setId ("usageContainerID");
		usageContainer.setLayout ("pageDirection");
		usageContainer.setStyle ("margin-top: 7px;");
		usageContainer.setCellpadding("0");
		usageContainer.setCellspacing("0");
		usageContainer.setWidth ("100%");
		HtmlOutputText licenseUsageText = new HtmlOutputText ();
		licenseUsageText.setId ("licenseUsageTextID");
		licenseUsageText.setValueBinding ("value", application.createValueBinding("#{aemSummary.licenseUsageInfo}"));
		usageContainer.getChildren ().add (licenseUsageText);
		container.getChildren ().add (usageContainer);
		return container;
		}
	
	@Override
	public int getUISortWeight ()
		{
		return 5;
		}
	}
