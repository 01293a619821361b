/*
 * Handles the action buttons of the settings edit page, picking an action from the ID of the
 * component that fired the event. Apply commits the bean's values and leaves the page open, and
 * Restore Defaults resets the bean without committing. OK commits and then closes the page, while
 * any other ID, Cancel included, closes it without committing. The bean reference is kept between
 * requests through saveState and restoreState, after the base binding's state.
 */
package com.ibm.aem.console.settings;

import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.faces.binding.BaseMethodBinding;
import com.ibm.usmi.console.navigator.model.INavGuiService;
import com.ibm.usmi.console.utils.ConsoleThreadContext;

import java.util.ArrayList;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.el.EvaluationException;
import javax.faces.el.MethodNotFoundException;
import javax.faces.event.ActionEvent;

@Copyright()
public class EditSettingsMethodBinding extends BaseMethodBinding
{
  /**
   * Component IDs the page's buttons carry; invoke matches Apply, Restore Defaults and OK by these
   * values.
   */
  public static final String BUTTONS_ID = "aemSet_editButtons";
  public static final String OK_BUTTON_ID = "aemSet_editOKButton";
  public static final String CANCEL_BUTTON_ID = "aemSet_editCancelButton";
  public static final String APPLY_BUTTON_ID = "aemSet_editApplyButton";
  public static final String RESTOREDEFAULTS_BUTTON_ID = "aemSet_editRestoreDefaultsButton";
   
  protected SettingsPageBean _aemSetBean; 

  public EditSettingsMethodBinding(SettingsPageBean aemSetBean)
  {
    super();
    _aemSetBean = aemSetBean;
  }
 
  public Object invoke(FacesContext context, Object[] parms)
    throws EvaluationException, MethodNotFoundException
  {
     // parms[0] must be the ActionEvent; an empty array or another type throws before any action
     // runs.
     ActionEvent ae = (ActionEvent)parms[0];
     String compID = ae.getComponent().getId();
     if(compID.equals(APPLY_BUTTON_ID))
     {
       _aemSetBean.commit(); //only commit
       return null;
     }
     
     if(compID.equals(RESTOREDEFAULTS_BUTTON_ID))
     {
        //will restore default values, but not commit.
       _aemSetBean.restoreDefaults();
       return null;
     }

     // OK has no return here, so after committing it goes on to the page-closing code below.
     if(compID.equals(OK_BUTTON_ID))
     {
       _aemSetBean.commit();
     }

     //Cancel case falls through to here.  As does OK case.
     //close this page.
     ConsoleThreadContext threadContext = ConsoleThreadContext.getCurrent();
     // Without a console thread context the page is left open; for OK the commit has already
     // happened by then.
     if(threadContext != null)
     {
       // The GUI service is fetched from the thread context under its class name.
       INavGuiService guiService = (INavGuiService)threadContext.getAttribute(INavGuiService.class.getName());
       guiService.closePage();
     }

     return null;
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
