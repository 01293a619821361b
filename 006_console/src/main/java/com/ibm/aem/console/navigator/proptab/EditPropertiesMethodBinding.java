/*
 * Handles the action event of the OK, Apply and Cancel buttons in a properties edit dialog, and
 * builds the panel that holds those buttons. getButtons creates a grid and, for each button, a new
 * binding wrapping the same AemPropertiesBean. When a button fires, invoke hides the current
 * dialog and then commits the bean, applies it to group members, or does nothing, depending on the
 * button's component id. Because the binding is kept with the component tree, saveState and
 * restoreState carry the bean alongside the superclass state and must use the same order.
 */
package com.ibm.aem.console.navigator.proptab;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.faces.component.html.HtmlCommandExButton;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.faces.binding.BaseMethodBinding;
import com.ibm.usmi.console.navigator.model.INavGuiService;
import com.ibm.usmi.console.navigator.model.ext.UsmiService;
import com.ibm.usmi.console.utils.ConsoleThreadContext;
import com.ibm.usmi.console.widgets.utils.UsmcUIUtils;

import java.util.ArrayList;
import java.util.Locale;

import javax.faces.component.UIComponentBase;
import javax.faces.component.html.HtmlPanelGrid;
import javax.faces.context.FacesContext;
import javax.faces.el.EvaluationException;
import javax.faces.el.MethodNotFoundException;
import javax.faces.event.ActionEvent;

/**
 * The method binding for the <code>ActionEvent</code> of clicking the
 * OK, Apply or Cancel button in a dialog containing a properties sheet
 */
@Copyright(value = "\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class EditPropertiesMethodBinding extends BaseMethodBinding
{
    /**
     * invoke compares the clicked component's id against these ids. A button created with any
     * other id is handled like Cancel.
     */
    public static final String BUTTONS_ID        = "aemProps_editButtons";
    public static final String OK_BUTTON_ID      = "aemProps_editOKButton";
    public static final String APPLY_BUTTON_ID   = "aemProps_editApplyButton";
    public static final String CANCEL_BUTTON_ID  = "aemProps_editCancelButton";
    
    /**
     * The bean acted on by invoke; restoreState replaces it, so it is not only set by the
     * constructor.
     */
    protected AemPropertiesBean _aemPropBean;
    
    /**
     * Constructor
     * 
     * @param aemPropBean    the bean containing the edited properties
     */
    public EditPropertiesMethodBinding(AemPropertiesBean aemPropBean)
    {
        _aemPropBean = aemPropBean;
    }
    
    public Object invoke(FacesContext context, Object[] parms) throws EvaluationException, MethodNotFoundException
    {
        // Extract the <code>ActionEvent</code> from the parameters
        ActionEvent ae = (ActionEvent)parms[0];
        // The action is chosen from the id of the component that fired, not from the event itself.
        String compID = ae.getComponent().getId();
        
        // Hide the dialog
        ConsoleThreadContext threadContext = ConsoleThreadContext.getCurrent();
        // With no thread context the dialog is not hidden, but the commit or apply below still
        // runs.
        if (threadContext != null)
        {
            INavGuiService guiService = (INavGuiService)threadContext.getAttribute(INavGuiService.class.getName());
            guiService.hideDialog();
        }

        // The dialog is hidden before this branch runs. An id matching neither OK nor Apply falls
        // through and leaves the bean untouched, which is how Cancel behaves.
        if (compID.equals(OK_BUTTON_ID))
        {
            _aemPropBean.commit();
        }
        else if (compID.equals(APPLY_BUTTON_ID))
        {
            // Apply calls applyToGroupMembers instead of commit. getButtons only creates the Apply
            // button for group resources.
            _aemPropBean.applyToGroupMembers();
        }
        // else it's the Cancel button
        
        return null;
    }
    
    /**
     * Get the panel containing the standard buttons for the in-band edit dialog
     * 
     * @param locale    locale context
     * @param aemPropBean   the bean containing properties
     * 
     * @return  the panel containing the buttons
     */
    public static HtmlPanelGrid getButtons(Locale locale, AemPropertiesBean aemPropBean)
    {
        FacesContext context = FacesContext.getCurrentInstance();

        // Create a panel for the buttons and populate it with the buttons
        boolean groupResource = UsmiService.Group.getByOID(aemPropBean.getMoid()) != null;
        // A resource counts as a group when its moid resolves through UsmiService.Group.getByOID.
        // A group gets three columns (save to group, save to members, cancel); any other resource
        // gets two (OK, cancel).
        int columnCount = groupResource ? 3 : 2;
        HtmlPanelGrid buttons = new HtmlPanelGrid();
        buttons.setId(BUTTONS_ID);
        buttons.setColumns(columnCount);
        buttons.setCellpadding("3");
        buttons.setCellspacing("0");
        buttons.setBorder(0);
        // Both branches give the first button OK_BUTTON_ID. For a group, the "save to group" label
        // therefore still leads invoke to call commit().
        if (!groupResource)
        {
            HtmlCommandExButton okButton = UsmcUIUtils.createAjaxifiedPanelDialogButton(context, 0, 
                                                                                   OK_BUTTON_ID, AemStringFetcher.getString("OK", locale),
                                                                                   new EditPropertiesMethodBinding(aemPropBean), true);
            buttons.getChildren().add(okButton);
        }
        else
        {
            HtmlCommandExButton okButton = UsmcUIUtils.createAjaxifiedPanelDialogButton(context, 0, 
                                                                                   OK_BUTTON_ID, AemStringFetcher.getString("SAVE_TO_GROUP", locale),
                                                                                   new EditPropertiesMethodBinding(aemPropBean), true);
            buttons.getChildren().add(okButton);

            HtmlCommandExButton applyButton = UsmcUIUtils.createAjaxifiedPanelDialogButton(context, 0, 
                                                                                   APPLY_BUTTON_ID, AemStringFetcher.getString("SAVE_TO_MEMBERS", locale),
                                                                                   new EditPropertiesMethodBinding(aemPropBean), true);
            buttons.getChildren().add(applyButton);
        }
        // Each button gets its own binding instance around the same bean. The cancel button is
        // added in every case and is always the last cell.
        HtmlCommandExButton cancelButton = UsmcUIUtils.createAjaxifiedPanelDialogButton(context, 1, 
                                                                               CANCEL_BUTTON_ID, AemStringFetcher.getString("CANCEL", locale),
                                                                               new EditPropertiesMethodBinding(aemPropBean), true);
        buttons.getChildren().add(cancelButton);
        
        return buttons;
    }
    
	@Override
	public void restoreState(FacesContext context, Object state)
	{
        // Reads the array that saveState wrote, in the same order: index 0 is the superclass state
        // and index 1 is the attached bean state.
        Object[] values = (Object[])state;
        int i = 0;
        super.restoreState(context, values[i++]);
        _aemPropBean = (AemPropertiesBean)UIComponentBase.restoreAttachedState(context, values[i++]);
	}
	
	@Override
	public Object saveState(FacesContext context)
	{
        // The order of entries here must match restoreState. A new field has to be appended here
        // and read at the same position there.
        ArrayList<Object> list = new ArrayList<Object>();
        list.add(super.saveState(context));
        list.add(UIComponentBase.saveAttachedState(context, _aemPropBean));
        return list.toArray();
	}

}
