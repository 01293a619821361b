package com.ibm.aem.console.navigator.proptab;

import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.faces.binding.BaseValueBinding;

import java.util.ArrayList;
import java.util.List;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.el.EvaluationException;
import javax.faces.el.PropertyNotFoundException;

@Copyright("\n"
		+ "\n"
		+ "Licensed Materials - Property of IBM\n"
		+ "\n"
		+ "(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n"
		+ "\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with\n"
		+ "IBM Corp.\n"
		+ "\n"
		+ "\n")
public class AemPropVoltageValueBinding extends BaseValueBinding {

	/**
	 * Shared with the properties page; writes through this binding are seen by the bean's commit,
	 * and the reference is saved and restored with the component state.
	 */
	protected AemPropertiesBean _aemPropBean;

	/**
	 * Creates a new instance of a value binding to retrieve the voltage
	 * value.
	 * 
	 * @param aemPropBean The properties bean containing the value.
	 */
	public AemPropVoltageValueBinding(AemPropertiesBean aemPropBean) {
 		// The value type is Float, matching what getVoltage returns and what setValue accepts.
 		super(false, Float.class);
		
		_aemPropBean = aemPropBean;
	}

	/*
	 * (non-Javadoc) 
	 * 
	 * @see javax.faces.el.ValueBinding#getValue(javax.faces
	 *      .context.FacesContext)
	 */
	public Object getValue(FacesContext context) throws EvaluationException,
			PropertyNotFoundException {
		return _aemPropBean.getVoltage();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.faces.el.ValueBinding#setValue(javax.faces.
	 *      context.FacesContext, java.lang.Object)
	 */
	public void setValue(FacesContext context, Object value) {
		// Other value types are silently ignored. A null is passed on, and the bean stores it as
		// -1, which reads back as null.
		if (value instanceof Float || value == null) {
			_aemPropBean.setVoltage((Float) value);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.usmi.console.faces.binding.BaseValueBinding#restoreState(javax.faces.context.FacesContext, java.lang.Object)
	 */
	public void restoreState(FacesContext context, Object state) {
		Object values[] = (Object[]) state;
		int i = 0;
		// The restore order must match saveState: the superclass state at index 0, then the bean
		// at index 1.
		super.restoreState(context, values[i++]);
		this._aemPropBean = (AemPropertiesBean) UIComponentBase.restoreAttachedState(context, values[i++]);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.usmi.console.faces.binding.BaseValueBinding#saveState(javax.faces.context.FacesContext)
	 */
	public Object saveState(FacesContext context) {
		// store the parent class state variables and the propertiesBean reference in the state object array
		List states = new ArrayList();
		// The order of this list fixes the indexes that restoreState reads, so both methods must
		// change together.
		states.add(super.saveState(context));
		states.add(UIComponentBase.saveAttachedState(context, this._aemPropBean));
		return states.toArray();
	}

}
