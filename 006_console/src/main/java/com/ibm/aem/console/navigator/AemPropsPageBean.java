/*
 * Holds session-scoped state for the properties navigator page. On construction it reads the task
 * activation context from the session and, when the first target exists, stores that target's
 * object ID as the root and builds the home parameter string from it. The page reads the locale
 * from the current faces context.
 */
package com.ibm.aem.console.navigator;

import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.faces.utils.UIFacesUtils;
import com.ibm.usmi.console.utils.DefaultISCPageTask;
import com.ibm.usmi.console.widgets.navigator.utils.NavSessionScopedManagedBean;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.util.Locale;

import javax.faces.context.FacesContext;

@Copyright("\n\nLicensed Materials - Property of Exemplar Systems\n\n(C) Copyright Exemplar Systems 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExemplar Systems.\n\n\n")
public class AemPropsPageBean extends NavSessionScopedManagedBean {

    public AemPropsPageBean() {
        IUserInterfaceActivationContext taskContext =
            (IUserInterfaceActivationContext)
                UIFacesUtils.getSessionAttribute(DefaultISCPageTask.ACTIVATION_CONTEXT_KEY);

        // Only the first target is used, which matches the single-target task that opens this
        // page; if it is null, root stays 0 and home parameters stay null.
        IManageableElement pdme = taskContext.getTargets().get(0);
        if (null != pdme) {
        	// Must run before setHomeParms, because the parameter string reads _root; an object ID
        	// of 42 yields "root=42,hint=PROPERTIES".
        	setRoot(pdme.getObjectID());
            setHomeParms("root=" + _root + ",hint=PROPERTIES");
        }
    }

    public Locale getLocale() {
        // The locale is read from the current faces context on every call instead of being kept in
        // the bean.
        return(UIFacesUtils.getLocale(FacesContext.getCurrentInstance()));
    }

    public void setLocale(Locale locale) {
    }

    public long getRoot() {
        return(_root);
    }

    public void setRoot(long root) {
    	_root = root;
    }

    public String getHomeParms() {
        return(_homeParms);
    }

    public void setHomeParms(String homeParms) {
        _homeParms = homeParms;
    }

    protected long _root;
    protected String _homeParms;
}
