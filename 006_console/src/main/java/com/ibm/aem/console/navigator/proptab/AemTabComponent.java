package com.ibm.aem.console.navigator.proptab;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.Locale;

import javax.faces.component.UIComponent;

/**
 * A class that provide common display features to all AEM tab components
 */
@Copyright( value = "\n\nLicensed Materials - Property of Sample Vendor\n\n(C) Copyright Sample Vendor Inc. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nSample Vendor Inc.\n\n\n")
public abstract class AemTabComponent
{
    // Indicates whether this tab component has relevant content
    protected boolean _hasContent = false;

    // AEM database
    protected AemDBServiceI _aemDB;

    // The component ID prefix
    protected String _prefix;

    // The locale to use
    protected Locale _locale;

    /**
     * Creates the tab component
     * 
     * @param aemDB
     *            The AEM DB Service that this tab component needs for operations
     * @param prefix
     *            The prefix to use on all control IDs
     * @param locale
     *            The locale to use for this component
     */
    public AemTabComponent( AemDBServiceI aemDB, String prefix, Locale locale )
    {
        // These fields are set once, and subclasses use them when building their components.
        _aemDB = aemDB;
        _prefix = prefix;
        // The prefix is expected to be applied to every control ID in the subclass, so that
        // several components can share one JSF tree without ID clashes.
        _locale = locale;
    }

    /**
     * Indicates if this tab component has content to display.
     * 
     * @return boolean indicating if this tab component has something to
     *         display.  The value defaults to false for all subclasses that do
     *         not explicitly set it to true.
     */
    public boolean hasContent()
    {
        // The page can use this to skip a component that has nothing to render.
        return _hasContent;
    }

    /**
     * Returns the UI component to be displayed for this tab panel
     * 
     * @return The UI component for this tab component
     */
    public abstract UIComponent getComponent();
}
