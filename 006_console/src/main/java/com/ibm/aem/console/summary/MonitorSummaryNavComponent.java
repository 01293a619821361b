/*
 * Builds a full-width navigator panel for the monitor category: explanatory text above a navigator
 * over the USMI model, rooted at GROUP:AEM_GROUPS and showing 4 rows. Unlike the other monitor
 * panel it uses FULL layout and binds nothing to a backing bean, so every value is fixed when the
 * tree is built.
 */
package com.ibm.aem.console.summary;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.faces.component.html.HtmlPanelBox;
import com.ibm.usmi.console.summary.ISummaryComponent;
import com.ibm.usmi.console.widgets.UINavigator;

import java.util.Locale;

import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlOutputText;

public class MonitorSummaryNavComponent implements ISummaryComponent
	{
	public static final String COMPONENT_ID = MonitorSummaryNavComponent.class.getName();

	public MonitorSummaryNavComponent ()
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
		return LayoutType.FULL;
		}

	@Override
	public String getParentCategoryID ()
		{
		return MonitorSummaryCategory.CATEGORY_ID;
		}

	@Override
	public UIComponent getUIComponent (Locale locale)
		{
		HtmlPanelBox container = new HtmlPanelBox ();
		container.setId ("monitorNavContainerID");
		container.setLayout ("pageDirection");
		container.setWidth ("100%");
		container.setStyle("margin-top: 7px;");
		HtmlOutputText explainText = new HtmlOutputText ();
		explainText.setId ("monitorNavExplainID");
		explainText.setStyleClass ("fullwidth");
		explainText.setValue (AemStringFetcher.getString ("MONITOR_SUMMARY_EXPLAIN", locale, new Object[] {AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR}));
		container.getChildren ().add (explainText);
		// Fixed settings: navigation policy launch, non-navigation tasks allowed, properties view
		// and expand thumbnail on, context chooser and navigation history off.
		UINavigator navigator = new UINavigator ();
		navigator.setId ("monitorAemGroupID");
		navigator.setModelID("USMI");
		navigator.setNonNavigationTasksAllowed (true);
		navigator.setNavigationPolicy ("launch");
		navigator.setIncludePropertiesView (true);
		navigator.setIncludeContextChooser (false);
		navigator.setIncludeNavigationalHistory(false);
		navigator.setRows (4);
		navigator.setRendered (true);
		navigator.setWidth ("100%");
		// The starting node is a literal string, so if that group's ID changes elsewhere, this
		// line must change with it.
		navigator.setHomeID("GROUP:AEM_GROUPS");
		navigator.setIncludeExpandThumbnail (true);
		container.getChildren ().add (navigator);
		return container;
		}

	@Override
	public int getUISortWeight ()
		{
		return 2;
		}
	}
