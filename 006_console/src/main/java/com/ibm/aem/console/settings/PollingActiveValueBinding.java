/*
 * Binds a Boolean control on the settings page to the bean's polling-active flag. The bean's value
 * is returned as is, and a write goes through only when it is a Boolean or null. Across requests
 * the bean reference is saved and restored as attached state, following the base binding's state.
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
public class PollingActiveValueBinding extends BaseValueBinding
{
  protected SettingsPageBean _aemSetBean; 

  public PollingActiveValueBinding(SettingsPageBean aemSetBean)
  {
    super(false, Boolean.class);

    _aemSetBean = aemSetBean;
  }

  public Object getValue(FacesContext context)
    throws EvaluationException, PropertyNotFoundException
  {
    return _aemSetBean.getPollingActive();
  } 
  
  public void setValue(FacesContext context, Object value)
  {
    // Null is forwarded, leaving the flag null in the bean; a String such as "true" is not
    // converted and is ignored.
    if(value instanceof Boolean || value == null)
    {
      _aemSetBean.setPollingActive((Boolean)value);
    }
  }

  public void restoreState(FacesContext context, Object state)
  {
    // The two entries must come back in saveState's order: base state at index 0, the bean at
    // index 1.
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
