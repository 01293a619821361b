/*
 * Binds the price field on the settings page to the bean's price per kWh, scaling the value by one
 * million when the console is in BTU/hour mode. The mode is checked again on every read and write,
 * so a value written in one mode is read back on the same scale only while the mode stays
 * unchanged. The bean reference is carried between requests as attached state after the base
 * binding's state.
 */
package com.ibm.aem.console.settings;

import com.ibm.aem.console.util.ConsoleUtils;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.faces.binding.BaseValueBinding;

import java.util.ArrayList;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.el.EvaluationException;
import javax.faces.el.PropertyNotFoundException;

@Copyright()
public class PriceKWhValueBinding extends BaseValueBinding
{
  protected SettingsPageBean _aemSetBean; 

  public PriceKWhValueBinding(SettingsPageBean aemSetBean)
  {
    super(false, Float.class);

    _aemSetBean = aemSetBean;
  }

  public Object getValue(FacesContext context)
    throws EvaluationException, PropertyNotFoundException
  {
    Float floatValue = _aemSetBean.getPriceKWh();
    // A missing price is returned as null, with no scaling.
    if(floatValue == null)
      return floatValue;
    // Example: a stored 0.00012 is shown as 120.0 in BTU/hour mode and as 0.00012 otherwise.
    if(isInBTUHourMode())
      //In BTU/hour mode the shown price is the stored price times one million.
      floatValue = floatValue * 1000000.0f;
    
    return floatValue;
  } 
  
  public void setValue(FacesContext context, Object value)
  {
    if(value instanceof Float || value == null)
    {
      Float floatValue = (Float)value;
      // Null skips the scaling and sets the bean's price to null; other types never get past the
      // check above.
      if(value != null)
      {
        // Example: entering 120.0 in BTU/hour mode stores 0.00012. The division is done in float,
        // so the value shown after a round trip may differ in its last digits.
        if(isInBTUHourMode())
          //In BTU/hour mode the entered price is divided by one million before storing.
          floatValue = floatValue / 1000000.0f;
      }
      _aemSetBean.setPriceKWh(floatValue);
    }
  }

  public void restoreState(FacesContext context, Object state)
  {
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

  /**
   * Being protected, this check can be overridden; as written it asks ConsoleUtils afresh on every
   * call.
   */
  protected boolean isInBTUHourMode()
  {
    return ConsoleUtils.isInBTUHourMode();
  }    
}
