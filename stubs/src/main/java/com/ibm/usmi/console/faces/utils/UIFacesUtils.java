package com.ibm.usmi.console.faces.utils;

import java.util.Iterator;
import java.util.Locale;

import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.component.html.HtmlCommandLink;
import javax.faces.component.html.HtmlPanelGrid;
import javax.faces.component.html.HtmlSelectOneMenu;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;

/* Stand-in for the console's faces helpers: the user's locale and session attributes, finding components, and
 * links and inputs that submit their form (the console's partial page refresh, done here by a whole submit). */
public class UIFacesUtils {
    public static Locale getLocale(FacesContext context) {
        if (context.getViewRoot() != null && context.getViewRoot().getLocale() != null) {
            return context.getViewRoot().getLocale();
        }
        return context.getExternalContext().getRequestLocale();
    }

    public static Object getSessionAttribute(String name) {
        return FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get(name);
    }

    /** The first component of the class in the current view, or null. */
    public static UIComponent findComponentInRoot(Class<?> type) {
        return find(FacesContext.getCurrentInstance().getViewRoot(), type);
    }

    private static UIComponent find(UIComponent base, Class<?> type) {
        if (type.isInstance(base)) {
            return base;
        }
        for (Iterator<?> kids = base.getFacetsAndChildren(); kids.hasNext();) {
            UIComponent found = find((UIComponent) kids.next(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static String getDefaultAjaxRefreshSubmitOnStart() { return ""; }

    public static String getDefaultAjaxRefreshSubmitOnComplete() { return ""; }

    /** Marks the input to be drawn again from its value on the next rendering. */
    public static void setRefreshMarker(UIInput input) {
        input.setSubmittedValue(null);
        input.setLocalValueSet(false);
    }

    /** The input submits its form on the event, so that the panel is drawn again with the new value. */
    public static void addAjaxBehavior(FacesContext context, HtmlPanelGrid grid, HtmlSelectOneMenu input,
            HtmlPanelGrid refreshed, String event, Object parameters, boolean immediate) {
        input.getAttributes().put(event, "this.form.submit();");
        input.setImmediate(immediate);
    }

    /** A link showing the label (the description as its title) that runs the action listener; the caller adds
     * it to a panel. */
    public static UIComponent addAjaxifiedLink(FacesContext context, String id, HtmlPanelGrid grid,
            HtmlPanelGrid refreshed, String label, Object description, MethodBinding actionListener,
            boolean ajax, boolean b1, Object o1, String style, Object o2, boolean b2) {
        HtmlCommandLink link = new HtmlCommandLink();
        link.setId(id);
        link.setValue(label);
        if (description instanceof String) {
            link.setTitle((String) description);
        }
        link.setActionListener(actionListener);
        link.setStyle(style);
        return link;
    }

    public static void addAjaxRefreshSubmit(FacesContext context, HtmlPanelGrid grid) {
        grid.getChildren().add(new com.ibm.faces.component.html.HtmlAjaxRefreshSubmit());
    }
}
