/*
 * Builds the status panel for the left column of a summary category: a vertical box with two
 * labelled two-column grids, one for power and one for temperature. The tables inside the grid
 * cells are not built here. They are fetched from the aemSummary managed bean through JSF value
 * bindings, so that bean must resolve in the current FacesContext when getUIComponent runs. The
 * component reports its class name as its ID, belongs to the category named by
 * StatusSummaryCategory, and has sort weight 1.
 */
package com.ibm.aem.console.summary;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.faces.component.html.HtmlPanelBox;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.summary.ISummaryComponent;

import java.util.Locale;

import javax.faces.application.Application;
import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.component.html.HtmlPanelGrid;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n" +
        "(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with\n" +
        "IBM Corp.\n\n\n")
public class StatusSummaryComponent implements ISummaryComponent
{
	/**
	 * Taken from the fully qualified class name, so every instance reports the same ID.
	 */
	public static final String COMPONENT_ID = StatusSummaryComponent.class.getName();
	
	public StatusSummaryComponent(){}

	public String getComponentID() {
		return COMPONENT_ID;
	}

	public LayoutType getLayout() {
		return LayoutType.LEFT;
	}

	public String getParentCategoryID() {
		return StatusSummaryCategory.CATEGORY_ID;
	}

	/**
	 * Must run inside a JSF request, because the FacesContext comes from getCurrentInstance(). The
	 * locale only affects the two header texts. Each call builds and returns a new container.
	 */
	public UIComponent getUIComponent(Locale locale) {

		FacesContext context = FacesContext.getCurrentInstance();
        Application app = context.getApplication();

        HtmlPanelBox statusContainer = new HtmlPanelBox();
        statusContainer.setId("statusContainerID");
        // "pageDirection" stacks the children vertically, so the order of the add calls below is
        // the order on screen: power header, power grid, temperature header, temperature grid.
        statusContainer.setLayout("pageDirection");
        statusContainer.setStyleClass("summaryContentColumn");
        statusContainer.setWidth("100%");

        //Power table header.
        HtmlOutputText hpTableHeader = new HtmlOutputText();
        hpTableHeader.setId("statusHighPowerTextID");
        hpTableHeader.setValue(AemStringFetcher.getString("TOP_POWER_RESOURCES", locale));
        hpTableHeader.setStyle("margin-top: 20px;");
        statusContainer.getChildren().add(hpTableHeader);

        //Table holding the 24 hours and 30 days power tables.
        HtmlPanelGrid highPowerTable = new HtmlPanelGrid();
        highPowerTable.setId("statusHighPowerTableID");
        highPowerTable.setCellpadding("0");
        highPowerTable.setCellspacing("5");
        // With two columns, the first table added fills the left cell and the second fills the
        // right, so the 24-hour and 30-day tables sit side by side.
        highPowerTable.setColumns(2);
        highPowerTable.setWidth("100%");
        statusContainer.getChildren().add(highPowerTable);

        //Get the UIComponents from the summary bean.
        ValueBinding vbpower30Day = app.createValueBinding("#{aemSummary.statusPower24Hours}");
        HtmlPanelBox pow24HoursTable = (HtmlPanelBox)vbpower30Day.getValue(FacesContext.getCurrentInstance());
        highPowerTable.getChildren().add(pow24HoursTable);

        ValueBinding vbpower30Days = app.createValueBinding("#{aemSummary.statusPower30Days}");
        HtmlPanelBox pow30DaysTable = (HtmlPanelBox)vbpower30Days.getValue(FacesContext.getCurrentInstance());
        highPowerTable.getChildren().add(pow30DaysTable);
        
        //temperature table header.
        HtmlOutputText hotTableHeader = new HtmlOutputText();
        hotTableHeader.setId("statusHighTempTextID");
        hotTableHeader.setValue(AemStringFetcher.getString("HOTTEST_TEMERATURE_RESOURCES", locale));
        hotTableHeader.setStyle("margin-top: 20px;");
        statusContainer.getChildren().add(hotTableHeader);

        //Table holding the 24 hours and 30 days temperature tables.
        HtmlPanelGrid highTempTable = new HtmlPanelGrid();
        highTempTable.setId("statusHighTempTableID");
        highTempTable.setCellpadding("0");
        highTempTable.setCellspacing("5");
        highTempTable.setColumns(2);
        highTempTable.setWidth("100%");
        statusContainer.getChildren().add(highTempTable);

        //Get the UIComponents from the summary bean.
        ValueBinding vbtem24Hours = app.createValueBinding("#{aemSummary.statusTemp24Hours}");
        // Same pattern as the power row: the 24-hour table goes in the left cell and the 30-day
        // table in the right.
        HtmlPanelBox temp24HoursTable = (HtmlPanelBox)vbtem24Hours.getValue(FacesContext.getCurrentInstance());
        highTempTable.getChildren().add(temp24HoursTable);

        ValueBinding vbtem30Days = app.createValueBinding("#{aemSummary.statusTemp30Days}");
        HtmlPanelBox temp30DaysTable = (HtmlPanelBox)vbtem30Days.getValue(FacesContext.getCurrentInstance());
        highTempTable.getChildren().add(temp30DaysTable);
        
        return statusContainer;
	}

	/**
	 * Weight used to order this component among the others in its parent category.
	 */
	public int getUISortWeight() {
		return 1;
	}

}
