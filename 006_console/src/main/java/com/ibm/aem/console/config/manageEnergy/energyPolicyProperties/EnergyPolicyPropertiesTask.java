/*
 * Builds the property tab that shows a power policy's targets. The constructor loads the tab label
 * from the string bundle and marks the tab as not targeted. getUIComponent stacks three parts in a
 * one-column grid: an empty two-column grid, a line of introductory text in the thread's locale,
 * and a navigator table. The table's home is the targets collection with this policy ID as its
 * parameter, so the navigator builds that collection through its model extension.
 */
package com.ibm.aem.console.config.manageEnergy.energyPolicyProperties;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.IThreadContext;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.console.navigator.model.NavPropertyTabTask;
import com.ibm.usmi.console.widgets.UINavigator;

import java.util.Locale;

import javax.faces.component.html.HtmlOutputText;
import javax.faces.component.html.HtmlPanelGrid;

@Copyright("\n\nLicensed Materials - Property of Acme Widgets\n\n(C) Copyright Acme Widgets 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Widgets.\n\n\n")
public class EnergyPolicyPropertiesTask extends NavPropertyTabTask
{

	/**
	 * Passed unchanged to the table as its home parameter.
	 */
	private String _policyID;
	
	public EnergyPolicyPropertiesTask(String policyID)
	{
		super("TARGETS_LABEL", EnergyPolicyPropertiesTask.class.getClassLoader(),AemStringFetcher.getBundle());
		_policyID = policyID;
		setTargeted(false);
	}

	public Object getUIComponent()
	{    	
		HtmlPanelGrid container = new HtmlPanelGrid();

		container.setId("targetsTab_container");
		container.setColumns(1);
		container.setCellpadding("3");
		container.setCellspacing("0");
		container.setBorder(0);
		container.setWidth("100%");

		HtmlPanelGrid documentationContainer = new HtmlPanelGrid();
		documentationContainer.setId("targetTab_content");
		documentationContainer.setColumns(2);
		documentationContainer.setCellpadding("0");
		documentationContainer.setCellspacing("0");
		documentationContainer.setBorder(0);
		container.getChildren().add(documentationContainer);

		// First in this Tab is the display of some text that describes the features
		HtmlOutputText labelText = new HtmlOutputText();
		labelText.setId("targetsTab_outputText");
		labelText.setStyleClass("outputText");
		labelText.setValue(AemStringFetcher.getString("POWER_POLICY_TARGETS_TOP_INFO", getLocale()));
		container.getChildren().add(labelText);		
		
		// Next in this Tab is the table of targets of this power policy 
		UINavigator targetsTable = new UINavigator();
		targetsTable.setId("targets_table");
		targetsTable.setModelID("USMI");
		// The home ID and the home parameter together choose the collection and its policy; they
		// must match the ID that the extension handles.
		targetsTable.setHomeID(EnergyPolicyPropertiesTargetsCollection.ENERGY_POLICY_PROPERTIES_TARGETS_COLLECTION_ID);
		targetsTable.setHomeParms(_policyID);		
		targetsTable.setIncludeAjax(true);
		targetsTable.setIncludeContextChooser(false);
		targetsTable.setIncludeFilter(true);
		targetsTable.setIncludeMapView(false);
		targetsTable.setIncludeFooter("none");
		targetsTable.setIncludeNavigationalHistory(true);
		targetsTable.setHyperlinkNavigationalHistory(true);
		targetsTable.setIncludePropertiesView(true);
		targetsTable.setIncludeSearch(true);
		targetsTable.setIncludeSort(true);
		targetsTable.setIncludeToolbar(true);
		targetsTable.setIncludeEmbeddedNumRows(true);
		targetsTable.setNavigationPolicy("normal");
		targetsTable.setNonNavigationTasksAllowed(true);
		// Multiple selection lets the collection's remove task act on several targets at once.
		targetsTable.setSelectionPolicy("multiple");
		targetsTable.setWidth("100%");			
		container.getChildren().add(targetsTable);
		
		return container;

	}

	/**
	 * Does nothing, because no resources are held outside the component tree.
	 */
	public void destroyUIComponent(Object component)
	{
		
	}

	/**
	 * Reads the locale from the current thread context on each call, not a stored value.
	 */
	private Locale getLocale()
	{
		IThreadContext tcs = ThreadContextService.getCurrent();
		return tcs.getLocale();
	}	
}
