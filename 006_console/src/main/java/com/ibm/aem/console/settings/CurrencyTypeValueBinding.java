/*
 * Binds the currency choice on the settings page to the bean's currency type string. On write, the
 * browser-default option is stored as an empty string, and any non-String value, null included,
 * leaves the bean unchanged. Save and restore keep the bean reference as the second state entry
 * after the base binding's state.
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
public class CurrencyTypeValueBinding extends BaseValueBinding
{
  /**
   * Option value for the browser's own currency; setValue never stores it but swaps it for an
   * empty string.
   */
  public static final String BROWSER_DEFAULT = "browserDefault";
  private SettingsPageBean _aemSetBean; 

  public CurrencyTypeValueBinding(SettingsPageBean aemSetBean)
  {
    super(false, String.class);

    _aemSetBean = aemSetBean;
  }

  public Object getValue(FacesContext context)
    throws EvaluationException, PropertyNotFoundException
  {
    // The stored string is returned as is, so an empty value is not turned back into
    // BROWSER_DEFAULT here.
    return _aemSetBean.getCurrencyType();
  } 
  
  public void setValue(FacesContext context, Object value)
  {
    if(value instanceof String)
    {
      String currencyType = (String)value;
      // Example: selecting "browserDefault" stores "", while "USD" is stored unchanged.
      if(currencyType.equals(BROWSER_DEFAULT))
        currencyType = "";  //The default.
      _aemSetBean.setCurrencyType(currencyType);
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
}
