/*
 * Binds an Integer field on the settings page to the bean's polling interval. Reads return the
 * bean's value unchanged, and writes accept only Integer or null. The bean reference is kept
 * across requests as attached state stored after the base binding's state.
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
public class PollingIntervalValueBinding extends BaseValueBinding
{
  protected SettingsPageBean _aemSetBean; 

  public PollingIntervalValueBinding(SettingsPageBean aemSetBean)
  {
    super(false, Integer.class);

    _aemSetBean = aemSetBean;
  }

  public Object getValue(FacesContext context)
    throws EvaluationException, PropertyNotFoundException
  {
    return _aemSetBean.getPollingInterval();
  } 
  
  public void setValue(FacesContext context, Object value)
  {
    // Null passes through and clears the interval in the bean; a value of any other type leaves
    // the bean as it was.
    if(value instanceof Integer || value == null)
    {
      _aemSetBean.setPollingInterval((Integer)value);
    }
  }

  public void restoreState(FacesContext context, Object state)
  {
    // Index 0 holds the base binding's state and index 1 the bean, matching the order saveState
    // uses.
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
