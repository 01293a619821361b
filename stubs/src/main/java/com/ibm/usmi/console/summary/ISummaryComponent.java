package com.ibm.usmi.console.summary;

import java.util.Locale;

import javax.faces.component.UIComponent;

/* Stand-in for the console summary page's component: a block of a category, placed by its layout and weight. */
public interface ISummaryComponent {
    enum LayoutType { LEFT, RIGHT, FULL }

    String getComponentID();

    LayoutType getLayout();

    String getParentCategoryID();

    UIComponent getUIComponent(Locale locale);

    int getUISortWeight();
}
