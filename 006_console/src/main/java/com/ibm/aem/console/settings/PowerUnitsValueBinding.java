/*
 * Binds the power unit choice on the settings page to the bean's power unit setting, exchanging it
 * as an integer code. Reads turn the bean's unit object into its code with getUnitType, and writes
 * turn an Integer code back into a unit with PowerUnitType.convert. The bean reference is kept
 * across requests as attached state after the base binding's state.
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

@Copyright()
public class PowerUnitsValueBinding extends BaseValueBinding
{
  protected SettingsPageBean _aemSetBean; 

  public PowerUnitsValueBinding(SettingsPageBean aemSetBean)
  {
    super(false, Integer.class);

    _aemSetBean = aemSetBean;
  }

  public Object getValue(FacesContext context)
    throws EvaluationException, PropertyNotFoundException
  {
    // The page sees the numeric unit code, not the unit object itself.
    return new Integer(_aemSetBean.getPowerUnits().getUnitType());
  } 
  
  public void setValue(FacesContext context, Object value)
  {
    // Only Integer input is used; null or any other type leaves the unit unchanged, so the page
    // cannot clear it. How an unknown code is handled is up to PowerUnitType.convert.
    if(value instanceof Integer)
    {
      _aemSetBean.setPowerUnits(GlobalSettingsAccess.PowerUnitType.convert((Integer)value));
    }
  }

  public void restoreState(FacesContext context, Object state)
  {
    Object[] values = (Object[])state;
    int i = 0;
    super.restoreState(context, values[i++]);
    // Index 0 holds the base state and index 1 the bean, as saveState writes them.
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
