/*
 * Shows a one-button message dialog whose title and text are resource-bundle IDs looked up through
 * AemStringFetcher, and closes it through the console GUI service when the button is pressed.
 */
package com.ibm.aem.console.config.manageEnergy.policy;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.navigator.model.INavGuiService;
import com.ibm.usmi.console.navigator.model.NavDialogTask;
import com.ibm.usmi.console.utils.DefaultUserInterfaceTask;
import com.ibm.usmi.console.widgets.dialog.ButtonDescriptor;
import com.ibm.usmi.console.widgets.dialog.IMessageDialogListener;
import com.ibm.usmi.console.widgets.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n" +
        "(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with\n" +
        "IBM Corp.\n\n\n")
public class PolicyMessageBox extends NavDialogTask implements IMessageDialogListener
{
    /**
     * Message ID, turned into text only when getUIComponent builds the dialog.
     */
    private String _msgId = "";
    private Locale _locale = null;
    
    public PolicyMessageBox(String titleId,String msgId, ClassLoader loader, Locale locale)
    {
		super(titleId,loader,AemStringFetcher.getBundle());
		this._msgId = msgId; 
		this._locale = locale;
    }
    
    /**
     * Builds a dialog with a single OK button and the message looked up in the stored locale. This
     * object is passed as the listener, so buttonPressed receives the click.
     */
    public Object getUIComponent() 
    {
		List<ButtonDescriptor> buttonList = new ArrayList<ButtonDescriptor>();
		buttonList.add(new ButtonDescriptor(AemStringFetcher.getString("OK", this._locale), true, true));
		String message = AemStringFetcher.getString(this._msgId, this._locale);
		MessageDialog dialog = new MessageDialog(message, buttonList, this);
		return dialog.getUIComponent();
    }

	public boolean buttonPressed(int buttonId) 
	{
		// close the dialog box
		INavGuiService guiService = DefaultUserInterfaceTask.getGuiService();
		// Any button closes the dialog, because the button ID is not checked.
		guiService.hideDialog();
		return true;
	}
}
