package com.ibm.usmi.console.widgets;

import com.ibm.usmi.console.widgets.contextchooser.SimpleContextChooserBean;

/* Stand-in for the console's simple context chooser widget: a drop-down of target contexts, kept by its bean. */
public class UISimpleContextChooser extends javax.faces.component.UIInput {
    private final SimpleContextChooserBean bean = new SimpleContextChooserBean();
    private String modelID;
    private boolean includeRun;
    private String selectionPolicy;
    private String onChangeAfterRefresh;

    public SimpleContextChooserBean getSimpleContextChooserBean() { return bean; }

    public void setModelID(String modelID) { this.modelID = modelID; }

    public void setIncludeRun(boolean includeRun) { this.includeRun = includeRun; }

    public void setSelectionPolicy(String selectionPolicy) { this.selectionPolicy = selectionPolicy; }

    public void setOnChangeAfterRefresh(String script) { this.onChangeAfterRefresh = script; }
}
