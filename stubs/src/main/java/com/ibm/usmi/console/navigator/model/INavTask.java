package com.ibm.usmi.console.navigator.model;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/* Stand-in for the console navigator model's task: an action offered on a table or its rows, run with the
 * targets and data parameters it was given. */
public interface INavTask {
    String getId();

    String getTitle(Locale locale);

    String getDescription(Locale locale);

    void setEnabled(boolean enabled);

    int getUIWeight();

    int getTaskType();

    void setTargets(List<INavNode> targetContext, List<INavNode> targets);

    void setDataParameters(List<com.ibm.sysmgmt.resource.collection.Property> dataParameters);

    void run(Map map) throws NavException;
}
