package com.ibm.aem.console.navigator.proptab;

import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.faces.binding.BaseValueBinding;

import java.util.ArrayList;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.el.EvaluationException;
import javax.faces.el.PropertyNotFoundException;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class AemPropPollingIntervalValueBinding extends BaseValueBinding {
    protected AemPropertiesBean _aemPropBean;

    /**
     * Construct a value binding with the specified parameters
     * 
     */
    public AemPropPollingIntervalValueBinding(AemPropertiesBean aemPropBean) {
        super(false, Integer.class);
        _aemPropBean = aemPropBean;
    }

    /**
     * Return the object representing the value referenced by this
     * {@link ValueBinding}.
     * 
     * @param context
     *            <code>FacesContext</code> for the current request.
     * 
     * @exception EvaluationException
     *                if an exception occurs evaluating the property or base
     *                value
     * @exception PropertyNotFoundException
     *                if the requested property does not exist in the base
     *                value
     */
    @Override
    public Object getValue(FacesContext context) throws EvaluationException, PropertyNotFoundException {
        return _aemPropBean.getPollingInterval();
    }

    /**
     * Modify the value referenced by this {@link ValueBinding}.
     * 
     * @param context
     *            <code>FacesContext</code> for the current request.
     * @param value
     *            New value to be store
     */
    @Override
    public void setValue(FacesContext context, Object value) {
        // An Integer or null is passed to the bean, and null clears the interval. Any other type,
        // such as a Long, is ignored without an error.
        if (value instanceof Integer || value == null) {
            _aemPropBean.setPollingInterval((Integer) value);
        }
    }

    /**
     * Restores the state of this value binding.
     * 
     * @param context
     *            The faces context for this page request.
     * @param state
     *            The state of this value binding when saved by a save state
     *            invocation.
     */
    @Override
    public void restoreState(FacesContext context, Object state) {
        // The state array must have the layout written by saveState: index 0 holds the superclass
        // state and index 1 holds the bean. The two methods must change together.
        Object[] values = (Object[]) state;
        int n = 0;
        super.restoreState(context, values[n++]);

        _aemPropBean = (AemPropertiesBean) UIComponentBase.restoreAttachedState(context, values[n++]);
    }

    /**
     * Saves the state of this value binding.
     * 
     * @param context
     *            The faces context for this page request.
     * @return The state of this value binding.
     */
    @Override
    public Object saveState(FacesContext context) {
        // The order matters, because restoreState reads entries by position: superclass state
        // first, then the bean.
        ArrayList<Object> list = new ArrayList<Object>();
        list.add(super.saveState(context));

        list.add(UIComponentBase.saveAttachedState(context, _aemPropBean));

        return list.toArray();
    }
}
