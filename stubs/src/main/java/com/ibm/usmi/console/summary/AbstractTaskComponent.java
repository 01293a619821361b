package com.ibm.usmi.console.summary;

import java.util.Locale;

import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.component.html.HtmlPanelGrid;

/* Stand-in for the console summary page's component that lists, under its label, the summary tasks registered
 * for it. */
public abstract class AbstractTaskComponent implements ISummaryComponent {
    private final String parentCategoryID;
    private final int uiSortWeight;

    public AbstractTaskComponent(String parentCategoryID, int uiSortWeight) {
        this.parentCategoryID = parentCategoryID;
        this.uiSortWeight = uiSortWeight;
    }

    public abstract String getLabel(Locale locale);

    public LayoutType getLayout() { return LayoutType.RIGHT; }

    public String getParentCategoryID() { return parentCategoryID; }

    public int getUISortWeight() { return uiSortWeight; }

    public UIComponent getUIComponent(Locale locale) {
        HtmlPanelGrid list = new HtmlPanelGrid();
        list.setColumns(1);
        HtmlOutputText heading = new HtmlOutputText();
        heading.setValue(getLabel(locale));
        list.getChildren().add(heading);
        for (ISummaryTask task : host.console.ConsoleExtensions.summaryTasks(getComponentID())) {
            if (task.isVisible()) {
                HtmlOutputText link = new HtmlOutputText();
                link.setValue(task.getLabel(locale));
                list.getChildren().add(link);
            }
        }
        return list;
    }
}
