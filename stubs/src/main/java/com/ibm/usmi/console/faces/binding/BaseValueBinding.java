package com.ibm.usmi.console.faces.binding;

import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

/* Stand-in for the console's base class of value bindings written in code: read-only or not, of a value type.
 * It is kept in the view state as itself (a serializable attached object: its subclasses have no constructor
 * without arguments, which a state holder needs to be made again); saveState and restoreState are what its
 * subclasses extend. */
public abstract class BaseValueBinding extends ValueBinding implements java.io.Serializable {
    private boolean readOnly;
    private Class<?> type;

    public BaseValueBinding(boolean readOnly, Class<?> type) {
        this.readOnly = readOnly;
        this.type = type;
    }

    public boolean isReadOnly(FacesContext context) { return readOnly; }

    public Class getType(FacesContext context) { return type; }

    public Object saveState(FacesContext context) { return new Object[] { readOnly, type }; }

    public void restoreState(FacesContext context, Object state) {
        readOnly = (Boolean) ((Object[]) state)[0];
        type = (Class<?>) ((Object[]) state)[1];
    }
}
