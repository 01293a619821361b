package com.ibm.usmi.console.navigator.model;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/* Stand-in for the console navigator model's task base class: an id, the enabled state, a weight and the
 * targets and data parameters a run works on. */
public class NavTaskAdapter implements INavTask {
    private final String id;
    private boolean enabled = true;
    private int uiWeight;
    protected List<INavNode> targetContext;
    protected List<INavNode> targets;
    protected List<com.ibm.sysmgmt.resource.collection.Property> dataParameters;

    public NavTaskAdapter(String id) { this.id = id; }

    public String getId() { return id; }

    public String getTitle(Locale locale) { return id; }

    public String getDescription(Locale locale) { return null; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public int getUIWeight() { return uiWeight; }

    public void setUIWeight(int uiWeight) { this.uiWeight = uiWeight; }

    public int getTaskType() { return 0; }

    public void setTargets(List<INavNode> targetContext, List<INavNode> targets) {
        this.targetContext = targetContext;
        this.targets = targets;
    }

    public void setDataParameters(List<com.ibm.sysmgmt.resource.collection.Property> dataParameters) {
        this.dataParameters = dataParameters;
    }

    public void run(Map map) throws NavException {
    }
}
