package com.ibm.usmi.console.summary;

import java.util.Locale;

/* Stand-in for the console summary page's task link: a label under a summary component that opens a task. */
public interface ISummaryTask {
    String getSummaryTaskID();

    String getTaskID();

    String getParentComponentID();

    String getLabel(Locale locale);

    int getUISortWeight();

    boolean isVisible();
}
