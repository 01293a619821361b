package com.ibm.usmi.console.faces.binding;

import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;

/* Stand-in for the console's base class of method bindings written in code, kept in the view state as itself (a
 * serializable attached object, as BaseValueBinding). */
public abstract class BaseMethodBinding extends MethodBinding implements java.io.Serializable {
    public Class getType(FacesContext context) { return Object.class; }

    public Object saveState(FacesContext context) { return null; }

    public void restoreState(FacesContext context, Object state) {
    }
}
