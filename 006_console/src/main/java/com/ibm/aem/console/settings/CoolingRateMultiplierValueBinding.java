/*
 * Binds a Float field on the settings page to the bean's cooling rate multiplier. Reads pass the
 * bean's value straight through, and writes forward only Float or null values. The bean reference
 * is carried across requests as attached state, stored after the base binding's own state.
 */
package com.ibm.aem.console.settings;

import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.faces.binding.BaseValueBinding;

import java.util.ArrayList;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.el.EvaluationException;
import javax.faces.el.PropertyNotFoundException;

@Copyright()
public class CoolingRateMultiplierValueBinding extends BaseValueBinding
{
  protected SettingsPageBean _aemSetBean; 

  public CoolingRateMultiplierValueBinding(SettingsPageBean aemSetBean)
  {
    super(false, Float.class);

    _aemSetBean = aemSetBean;
  }

  public Object getValue(FacesContext context)
    throws EvaluationException, PropertyNotFoundException
  {
    return _aemSetBean.getCoolingRateMultiplier();
  } 
  
  public void setValue(FacesContext context, Object value)
  {
    // Null is passed on, so a cleared field sets the bean value to null; a Double, String or any
    // other type is dropped without an error.
    if(value instanceof Float || value == null)
    {
      _aemSetBean.setCoolingRateMultiplier((Float)value);
    }
  }

  public void restoreState(FacesContext context, Object state)
  {
    // The array must hold at least two entries in the order saveState writes them: index 0 for the
    // base state, index 1 for the bean.
    Object[] values = (Object[])state;
    int i = 0;
    super.restoreState(context, values[i++]);
    _aemSetBean = (SettingsPageBean)UIComponentBase.restoreAttachedState(context, values[i++]);
  }
    
  public Object saveState(FacesContext context)
  {
    ArrayList<Object> list  = new ArrayList<Object>(); 
    list.add(super.saveState(context));
    list.add(UIComponentBase.saveAttachedState(context, _aemSetBean));
    return list.toArray();
  }  
}
