/*
 * Opens a help topic when a console method binding is invoked. The constructor stores a topic id,
 * and invoke combines it with a fixed help document id and passes the result to the navigator GUI
 * service kept in the current thread's context, which launches the help.
 */
package com.ibm.aem.console.navigator.proptab;

import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.console.faces.binding.BaseMethodBinding;
import com.ibm.usmi.console.navigator.model.INavGuiService;
import com.ibm.usmi.console.navigator.model.INavHelpId;
import com.ibm.usmi.console.navigator.model.NavHelpId;

import javax.faces.context.FacesContext;
import javax.faces.el.EvaluationException;
import javax.faces.el.MethodNotFoundException;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class AemLearnMoreMethodBinding extends BaseMethodBinding {

    /**
     * Set only by the constructor and may be null if the caller passes null.
     */
    String _topicId = null;

    public AemLearnMoreMethodBinding(String topicId) {
        _topicId = topicId;
    }

    /**
     * The context and args are ignored, so the same topic opens on every call.
     */
    public Object invoke(FacesContext context, Object[] args) throws EvaluationException, MethodNotFoundException {

        INavHelpId _helpId = new NavHelpId("com.ibm.aem.console.base.helps.doc", _topicId);
        // The service is stored under its interface's class name, so invoke needs a thread whose
        // context holds it; without it the reference is null and the next line throws
        // NullPointerException.
        INavGuiService _navService = (INavGuiService) ThreadContextService.getCurrent().getAttribute(INavGuiService.class.getName());
        _navService.launchHelp(_helpId);

        // Returns null because launching help produces no result value.
        return null;
    }

}
