package com.ibm.usmi.console.faces.model;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for the console wizard's ordered set of page beans. */
public abstract class AbstractWizardPageSet {
    private final List<IWizardPage> pages = new ArrayList<IWizardPage>();

    protected void addBean(IWizardPage page) { pages.add(page); }

    public List<IWizardPage> getPages() { return pages; }
}
