/*
 * Builds the monitor panel of the summary page. The panel holds explanatory text, a
 * single-selection context chooser bound to the aemSummary bean's aemPropsTask and aemPropsTarget,
 * and a submit button whose action calls aemSummary.onShowAemProps. A script added after the
 * button defines onTargetChanged; the chooser calls it after a refresh, and it clears the button's
 * disabled flag. The component sits in the monitor category with LEFT layout and sort weight 2.
 */
package com.ibm.aem.console.summary;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.faces.component.html.HtmlCommandExButton;
import com.ibm.faces.component.html.HtmlPanelBox;
import com.ibm.usmi.console.faces.component.UIDefaultAction;
import com.ibm.usmi.console.faces.component.UIScript;
import com.ibm.usmi.console.summary.ISummaryComponent;
import com.ibm.usmi.console.widgets.UISimpleContextChooser;

import java.util.Locale;

import javax.faces.application.Application;
import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;

public class MonitorSummaryComponent implements ISummaryComponent
	{
	public static final String COMPONENT_ID = MonitorSummaryComponent.class.getName();

	public MonitorSummaryComponent ()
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
		return MonitorSummaryCategory.CATEGORY_ID;
		}

	@Override
	public UIComponent getUIComponent (Locale locale)
		{
		Application application = FacesContext.getCurrentInstance ().getApplication ();
		HtmlPanelBox container = new HtmlPanelBox ();
		container.setId ("monitorContainerID");
		container.setLayout ("pageDirection");
		container.setStyleClass ("summaryContentColumn");
		container.setWidth ("100%");
		HtmlOutputText explainText = new HtmlOutputText ();
		explainText.setId ("monitorExplainID");
		explainText.setStyleClass ("fullwidth");
		explainText.setValue (AemStringFetcher.getString ("AEM_PROPS_LINK_DESC", locale, new Object[] {AemStringFetcher.BrandingServiceStringType.AEM_ENTITY_IDENT_STR}));
		container.getChildren ().add (explainText);
		UISimpleContextChooser resourceCC = new UISimpleContextChooser ();
		resourceCC.setId ("propsContextChooserID");
		resourceCC.setModelID ("USMI");
		resourceCC.setIncludeRun (false);
		resourceCC.setSelectionPolicy ("single");
		resourceCC.setValueBinding ("task", application.createValueBinding("#{aemSummary.aemPropsTask}"));
		// The chosen element is written back through this binding to aemSummary.aemPropsTarget;
		// the single selection policy allows only one element.
		resourceCC.setValueBinding ("value", application.createValueBinding("#{aemSummary.aemPropsTarget}"));
		// This name must match the function the script below defines; renaming one without the
		// other leaves the call unresolved in the browser.
		resourceCC.setOnChangeAfterRefresh ("onTargetChanged();");
		container.getChildren ().add (resourceCC);
		HtmlCommandExButton button = new HtmlCommandExButton ();
		button.setId ("aemPropsButtonID");
		button.setType ("submit");
		button.setStyleClass("buttonRegular");
		button.setValue (AemStringFetcher.getString ("AEM_PROPS_BUTTON", locale,	new Object[] {AemStringFetcher.BrandingServiceStringType.AEM_ENTITY_IDENT_STR}));
		// The empty parameter array binds onShowAemProps as a no-argument method, which JSF
		// invokes when the submit button posts the form.
		MethodBinding buttonAction = application.createMethodBinding("#{aemSummary.onShowAemProps}", new Class[] {});
		button.setAction (buttonAction);
		UIDefaultAction action = new UIDefaultAction ();
		action.setId ("aemPropsButtonID_defaultAction");
		button.getChildren ().add (action);
		container.getChildren ().add (button);
		// Read after the button joins the container. The script embeds this ID as a literal, so it
		// must equal the ID the button is rendered with, or getElementById finds nothing.
		String buttonId = button.getClientId (FacesContext.getCurrentInstance ());
		// Client-side handler that re-enables the button when the chosen target changes
		UIScript onTargetChangedScript = new UIScript ();
		onTargetChangedScript.setId ("monitorSumComp_onTgtChgScript");
		onTargetChangedScript.getAttributes ().put ("type", "text/javascript");
		onTargetChangedScript.setValue ("function onTargetChanged() { " +
			" document.getElementById('" + buttonId + "').disabled = false;" + "}");
		container.getChildren ().add (onTargetChangedScript);
		return container;
		}

	@Override
	public int getUISortWeight ()
		{
		return 2;
		}
	}
