package com.ibm.usmi.console.summary;

import java.util.Locale;

/* Stand-in for the console summary page's category: a titled section holding summary components. */
public interface ISummaryCategory {
    String getCategoryID();

    String getLabel(Locale locale);

    String getDescription(Locale locale);

    int getUISortWeight();
}
