package com.ibm.aem.console.navigator.proptab;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.console.faces.binding.BaseMethodBinding;
import com.ibm.usmi.console.navigator.model.INavGuiService;
import com.ibm.usmi.console.utils.ConsoleThreadContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.faces.component.UIComponentBase;
import javax.faces.component.html.HtmlPanelGrid;
import javax.faces.context.FacesContext;
import javax.faces.el.EvaluationException;
import javax.faces.el.MethodNotFoundException;

/**
 * Opens a dialog for editing the AEM properties of a resource.
 */
@Copyright("\n"
		+ "\n"
		+ "Licensed Materials - Property of IBM\n"
		+ "\n"
		+ "(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n"
		+ "\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with\n"
		+ "IBM Corp.\n"
		+ "\n"
		+ "\n")
public class AemPropertiesEditMethodBinding extends BaseMethodBinding {

	public static final String PANEL_ID = "aemProps_editDialog"; //$NON-NLS-1$

	protected AemDBServiceI _aemDB;
	/**
	 * The moid is part of saveState, so it is kept across a state restore.
	 */
	long _moid = 0;

	/**
	 * Constructor
	 */
	public AemPropertiesEditMethodBinding(AemDBServiceI aemDB, long moid ) {
		_aemDB = aemDB;
		_moid = moid;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.faces.el.MethodBinding#invoke(javax.faces.context.FacesContext, java.lang.Object[])
	 */
	public Object invoke(FacesContext context, Object[] parms) throws EvaluationException, MethodNotFoundException {

		// Call the dialog to edit the Properties.
		Locale locale = ThreadContextService.getLocale();
		
		HtmlPanelGrid editPanel = new HtmlPanelGrid();
		// A fixed id, so only one edit dialog panel can exist per view without an id clash.
		editPanel.setId(PANEL_ID);
		editPanel.setWidth("100%"); //$NON-NLS-1$

		// Now add the EDIT table!
		AemResource resource = AemResource.getInstance(_moid, (_aemDB), locale);

		// If no resource is found for the moid, no dialog is shown and the call returns null
		// silently.
		if (resource != null) {

			// Get the data handler
			AemPropertiesBean aemPropBean = new AemPropertiesBean(_moid, locale);
			
			// Get the properties table.
			HtmlPanelGrid propTable = (HtmlPanelGrid) resource.getDetails(aemPropBean);
			editPanel.getChildren().add(propTable);

			// Add Cancel/OK Button.
			HtmlPanelGrid buttons =  EditPropertiesMethodBinding.getButtons(locale, aemPropBean);
			editPanel.getChildren().add(buttons);

			// Show the table.
			ConsoleThreadContext threadContext = ConsoleThreadContext.getCurrent();
			// Without a console thread context, the panel is built but never displayed.
			if (threadContext != null) {
				INavGuiService guiService = (INavGuiService) threadContext
						.getAttribute(INavGuiService.class.getName());
				guiService.showDialog(AemStringFetcher.getString("EDIT_PROPERTIES", locale), editPanel); //$NON-NLS-1$
			}

		}
		// Returning null means no navigation outcome, so the current page stays and the dialog
		// opens over it.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.usmi.console.faces.binding.BaseMethodBinding#restoreState(javax.faces.context.FacesContext, java.lang.Object)
	 */
	public void restoreState(FacesContext context, Object state) {
		// Index 0 is the superclass state and index 1 is the database service, in the order
		// saveState wrote them.
		Object values[] = (Object[]) state;
		int i = 0;
		super.restoreState(context, values[i++]);
		this._aemDB = (AemDBServiceI) UIComponentBase.restoreAttachedState(context, values[i++]);
		this._moid = ((Long) values[i++]).longValue();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.usmi.console.faces.binding.BaseMethodBinding#saveState(javax.faces.context.FacesContext)
	 */
	public Object saveState(FacesContext context) {
		// store the parent class state variables and the aemdbservice reference in the state object array
		List states = new ArrayList();
		states.add(super.saveState(context));
		states.add(UIComponentBase.saveAttachedState(context, this._aemDB));
		states.add(Long.valueOf(this._moid));
		return states.toArray();
	}

}
