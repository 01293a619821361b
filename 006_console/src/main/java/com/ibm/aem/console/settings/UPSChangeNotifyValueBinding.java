/*
 * Binds the UPS change-notification option of a SettingsPageBean to a JSF component as an Integer.
 * getValue reports the option of the bean's GlobalSettingsAccess.UPSChangeNotify value, and
 * setValue rebuilds that value with UPSChangeNotify.convert. The bean is the binding's only state
 * and travels through saveState and restoreState after the base binding's state.
 */
package com.ibm.aem.console.settings;

import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.faces.binding.BaseValueBinding;

import java.util.ArrayList;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.el.EvaluationException;
import javax.faces.el.PropertyNotFoundException;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n" +
    "(C) Copyright IBM Corp. 2011 All Rights Reserved.\n\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract with\n" +
    "IBM Corp.\n\n\n")
public class UPSChangeNotifyValueBinding extends BaseValueBinding
{

	protected SettingsPageBean _aemSetBean;

	public UPSChangeNotifyValueBinding(SettingsPageBean aemSetBean)
	{
		super(false, Integer.class);
		_aemSetBean = aemSetBean;
	}

	public Object getValue(FacesContext context) throws EvaluationException,
			PropertyNotFoundException
	{
		// Requires the bean to hold a non-null UPSChangeNotify; the option it returns is what the
		// component sees.
		return _aemSetBean.getUPSChangeNotify().getOption();
	}

	public void setValue(FacesContext context, Object value) {
		// Only Integer input is converted and stored; null and other types are ignored.
		if (value instanceof Integer)
			_aemSetBean.setUPSChangeNotify(GlobalSettingsAccess.UPSChangeNotify.convert((Integer)value));
	}

	public void restoreState(FacesContext context, Object state)
	{
		// Index 0 goes to the superclass and index 1 is the bean, the order saveState uses.
		int i = 0;
		Object[] values = (Object[]) state;
		super.restoreState(context, values[i++]);
		_aemSetBean = (SettingsPageBean) UIComponentBase.restoreAttachedState(
				context, values[i++]);
	}

	public Object saveState(FacesContext context)
	{
		ArrayList<Object> list = new ArrayList<Object>();
		list.add(super.saveState(context));
		list.add(UIComponentBase.saveAttachedState(context, _aemSetBean));
		return list.toArray();
	}
	
}
