/*
 * Declares an Integer binding for a maximum polling database size field, but getValue always
 * returns null and setValue discards its input, so the bean is never read or changed through it.
 * The bean reference is still saved and restored as the second state entry after the base
 * binding's state.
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
public class MaxPollingDBSizeValueBinding extends BaseValueBinding
{
  protected SettingsPageBean _aemSetBean; 

  public MaxPollingDBSizeValueBinding(SettingsPageBean aemSetBean)
  {
    super(false, Integer.class);

    _aemSetBean = aemSetBean;
  }

  public Object getValue(FacesContext context)
    throws EvaluationException, PropertyNotFoundException
  {
    // The field always reads as null, whatever the bean holds.
    return null;
  } 
  
  /**
   * Any value, null included, is accepted and dropped; nothing is passed to the bean.
   */
  public void setValue(FacesContext context, Object value)
  {
       
  }

  public void restoreState(FacesContext context, Object state)
  {
    // The array needs two entries, in the order saveState writes them: base state first, then the
    // bean.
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
