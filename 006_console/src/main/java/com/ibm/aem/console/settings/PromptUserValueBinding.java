/*
 * Connects a JSF component's Boolean value to the prompt-user setting of a SettingsPageBean,
 * reading and writing through the bean's getter and setter. The bean reference is the binding's
 * only state, and saveState and restoreState carry it across requests along with the base
 * binding's own state, in a fixed two-slot order.
 */
package com.ibm.aem.console.settings;

import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.faces.binding.BaseValueBinding;

import java.util.ArrayList;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.el.EvaluationException;
import javax.faces.el.PropertyNotFoundException;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n"
                + "(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n"
                + "US Government Users Restricted Rights - Use, duplication or\n"
                + "disclosure restricted by GSA ADP Schedule Contract with\n"
                + "IBM Corp.\n\n\n")
public class PromptUserValueBinding extends BaseValueBinding
{

   /**
    * Bean that every read and write goes to; restoreState replaces it, so saveState must include
    * it.
    */
   protected SettingsPageBean _aemSetBean;

   public PromptUserValueBinding(SettingsPageBean aemSetBean)
   {
      super(false, Boolean.class);
      _aemSetBean = aemSetBean;
   }

   public Object getValue(FacesContext context) throws EvaluationException,
                   PropertyNotFoundException
   {
      return _aemSetBean.getPromptUser();
   }

   public void setValue(FacesContext context, Object value)
   {
      // Only a Boolean or null reaches the bean; any other type, such as a String, is dropped
      // without an error and the setting stays unchanged.
      if (value instanceof Boolean || value == null)
         _aemSetBean.setPromptUser((Boolean) value);
   }

   public void restoreState(FacesContext context, Object state)
   {
      // Slot 0 holds the base binding's state and slot 1 the bean, the same order saveState writes
      // them in; reordering either method breaks restoring.
      int i = 0;
      Object[] values = (Object[]) state;
      super.restoreState(context, values[i++]);
      _aemSetBean = (SettingsPageBean) UIComponentBase.restoreAttachedState(
                      context, values[i++]);
   }

   public Object saveState(FacesContext context)
   {
      // Returned as an Object array so restoreState can index it; the superclass state must stay
      // first.
      ArrayList<Object> list = new ArrayList<Object>();
      list.add(super.saveState(context));
      list.add(UIComponentBase
                      .saveAttachedState(context, _aemSetBean));
      return list.toArray();
   }

}
