/*
 * Maps the thermal-units setting of a SettingsPageBean, stored as a
 * GlobalSettingsAccess.ThermalUnitType, to an Integer that a JSF component can use. Reads unwrap
 * the type to its unit number. Writes convert an Integer back through ThermalUnitType.convert
 * before handing it to the bean. saveState and restoreState keep the bean reference across
 * requests.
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

@Copyright("\n\nLicensed Materials - Property of IBM\n\n"
                + "(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n"
                + "US Government Users Restricted Rights - Use, duplication or\n"
                + "disclosure restricted by GSA ADP Schedule Contract with\n"
                + "IBM Corp.\n\n\n")
public class ThermalUnitsValueBinding extends BaseValueBinding
{

   protected SettingsPageBean _aemSetBean;

   public ThermalUnitsValueBinding(SettingsPageBean aemSetBean)
   {
      super(false, Integer.class);
      _aemSetBean = aemSetBean;
   }

   public Object getValue(FacesContext context) throws EvaluationException,
                   PropertyNotFoundException
   {
      // Wraps the unit number of the bean's ThermalUnitType in a new Integer; the bean must return
      // a non-null unit type, or this throws NullPointerException.
      return new Integer(_aemSetBean.getThermalUnits().getUnitType());
   }

   public void setValue(FacesContext context, Object value)
   {
      // Unlike the Boolean and Float bindings, this does not forward null: any non-Integer value,
      // null included, leaves the stored units unchanged. What convert yields for an unknown
      // number depends on ThermalUnitType.
      if (value instanceof Integer)
      {
         GlobalSettingsAccess.ThermalUnitType units = GlobalSettingsAccess.ThermalUnitType
                         .convert((Integer) value);
         _aemSetBean.setThermalUnits(units);
      }
   }

   public void restoreState(FacesContext context, Object state)
   {
      // Mirrors saveState: slot 0 is the base binding's state and slot 1 the saved bean.
      int i = 0;
      Object[] values = (Object[]) state;
      super.restoreState(context, values[i++]);
      _aemSetBean = (SettingsPageBean) UIComponentBase.restoreAttachedState(
                      context, values[i++]);
   }

   public Object saveState(FacesContext context)
   {
      // Two entries, the base state and then the bean; restoreState relies on this order.
      ArrayList<Object> list = new ArrayList<Object>();
      list.add(super.saveState(context));
      list.add(UIComponentBase
                      .saveAttachedState(context, _aemSetBean));
      return list.toArray();
   }

}
