package com.ibm.usmi.console.widgets.utils;

import java.util.Map;

import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.portlet.PortletSession;

import com.ibm.faces.component.html.HtmlCommandExButton;
import com.ibm.sysmgmt.utils.ThreadContextService;

/* Stand-in for the console widget helpers: the portlet session and launch parameters of the request being served,
 * and the buttons of panel dialogs. */
public class UsmcUIUtils {
    /** The portlet session of the current request, from its thread context. */
    public static PortletSession getPortletSession() {
        return ThreadContextService.getCurrent().getPortletRequest().getPortletSession();
    }

    /** The parameters the page was opened with. */
    @SuppressWarnings("unchecked")
    public static Map<String, String> getLaunchParameters(FacesContext context) {
        return context.getExternalContext().getRequestParameterMap();
    }

    /** The web host draws the whole page again on each request, so no container needs a separate refresh. */
    public static void dynamicRefreshContainer(PortletSession session, String containerId) {
    }

    public static String getBehaviorActionForDialogLaunchButton() { return "submit"; }

    public static String getTargetActionForDialogLaunchButton() {
        return com.ibm.usmi.console.widgets.UIUsmcForm.getJavaScriptContainerClientId();
    }

    /** A submit button of a panel dialog (0: OK, 1: Cancel, ...) that submits the dialog's entries (by a partial
     * submit when ajax; here a whole one) and runs the action listener. */
    public static HtmlCommandExButton createAjaxifiedPanelDialogButton(FacesContext context, int index, String id,
            String label, MethodBinding actionListener, boolean ajax) {
        HtmlCommandExButton button = new HtmlCommandExButton();
        button.setId(id);
        button.setType("submit");
        button.setValue(label);
        button.setActionListener(actionListener);
        return button;
    }

    /** A button that opens a panel dialog, built by the action. */
    public static HtmlCommandExButton createPanelDialogLaunchButton(FacesContext context, String id, String label,
            MethodBinding action, boolean immediate) {
        HtmlCommandExButton button = new HtmlCommandExButton();
        button.setId(id);
        button.setType("submit");
        button.setValue(label);
        button.setAction(action);
        button.setImmediate(immediate);
        return button;
    }
}
