package com.ibm.aem.console.util;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.faces.component.html.HtmlPanelBox;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.IThreadContext;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.console.navigator.model.INavGuiService;
import com.ibm.usmi.console.utils.DefaultDialogTask;
import com.ibm.usmi.console.utils.DefaultUserInterfaceTask;
import com.ibm.usmi.services.task.ITaskDisplayInfo;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlCommandButton;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.component.html.HtmlPanelGrid;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class ActionMessageTask extends DefaultDialogTask implements ITaskDisplayInfo, ActionListener {
	private static final String CLASSNAME = ActionMessageTask.class.getName();
	
	/**
	 * Public and rebuilt on every getDialog call, so it always holds the most recently built
	 * dialog.
	 */
	public HtmlPanelGrid m_panelGrid;

	@Override
	public String getContextChooserDescription(Locale locale) {
		// Null, unlike the other tasks here, so the chooser gets no description for this dialog.
		return null;
	}
	
	/**  
	 * Return a blank description.
	 *
	 * @param locale The locale the strings will be displayed in.
	 * @return A blank description.
	 */
	public String getDescription(Locale locale)
	{
		// A single space rather than an empty string, keeping the description blank but non-empty.
		return " ";
	}

	/**  
	 * Return a ResourceListCriteria.
	 *
	 * @return A ResourceListCriteria object.
	 */
	public ResourceListCriteria getTargetSpec()
	{
		// Null target spec: the dialog takes its input from activation data, not from selected
		// resources.
		return null;
	}

	/**  
	 * Return the Task ID.
	 *
	 * @return Task ID
	 */
	public String getTaskID()
	{
		return "com.ibm.aem.console.util.actionMessage";
	}

	/**  
	 * Return the category where the detail message 
	 * button will be displayed in the launch navigator.
	 *
	 * @return Category String
	 */
	public String getCategory()
	{
		return "GeneralPermission";
	}
	
	/**  
	 * Return the title display in the details dialog
	 *
	 * @param locale The locale the strings will be displayed in.
	 * @return Dialog Title
	 */
	 public String getTitle(Locale locale)
    {
		return  AemStringFetcher.getString("DISPLAY_MESSAGE_DETAILS_BUTTON", locale, new Object[0]);
    }

	/**  
	 * Return the weight of this task. This value determines the sort order that
	 * this task will be displayed in relationship to other tasks in the same category.
	 *
	 * @return weight
	 */
	public int getUIWeight()
	{
		// Sort weight within the GeneralPermission category; lower or higher values move it among
		// sibling tasks.
		return 75;
	}

	/**  
	 * Return a JSF Panel with a message value and OK and CANCEL buttons.
	 * 
	 * @param context The context this task will be activated under.
	 * @return Component 
	 */
	protected UIComponent getDialog( IUserInterfaceActivationContext context )
	{
		// Defaults to a single space so the output text is never null when no details property is
		// passed.
		String msgDetails = " ";
		List<Property> parms = context.getData();
		if( parms != null && parms.size() > 0 )
		{
			Iterator<Property> i = parms.iterator();
			while( i.hasNext() )
			{
				Property parm = i.next();
				String key = parm.getName();
				String value = parm.getValue();
				// When several properties share this name, the last one wins because the loop
				// never breaks. A null name would throw here, and a null value would throw on
				// trim.
				if (key.equals("com.ibm.aem.console.util.msg.details"))
				{
					msgDetails = value.trim();
				}
			}
		}

		/*----------------------------------------*/
		/* create the MessageBoxDialog panel grid */
		/*----------------------------------------*/
		m_panelGrid = new HtmlPanelGrid();
		m_panelGrid.setStyleClass("panelGrid");
		m_panelGrid.setId("MessageBoxDialogGrid");
		m_panelGrid.setColumns(1);
		m_panelGrid.setCellspacing("5");
		m_panelGrid.setCellpadding("5");
		
		/*--------------------*/
		/* insert output text */
		/*--------------------*/
		HtmlOutputText msgText = new HtmlOutputText();
		msgText.setStyleClass("outputText");
		msgText.setId("MessageDialogMsg");
		msgText.setValue(msgDetails);
		// Message first, then buttons: the single-column grid lays children out in insertion
		// order.
		m_panelGrid.getChildren().add( msgText );
			
		/*------------------*/
		/* insert a panel box */
		/*------------------*/
		HtmlPanelBox buttonBox = new HtmlPanelBox();
		buttonBox.setStyleClass("panelBox");
		buttonBox.setId("MessageDialogButtonBox");		
		m_panelGrid.getChildren().add(buttonBox);
		
		/*------------------------*/
		/* insert an OK button    */
		/*------------------------*/
		HtmlCommandButton button = new HtmlCommandButton();
		button.setId("OK_BUTTON");
		button.setType("submit");
		button.setValue(AemStringFetcher.getString("OK", getLocale(), new Object[0]));
		// Both buttons share this listener, so OK and CANCEL behave the same and simply close the
		// dialog.
		button.addActionListener(this);
		button.setStyleClass("buttonRegular");
		buttonBox.getChildren().add(button);
		
		
		/*------------------------*/
		/* insert a CANCEL button */
		/*------------------------*/
		HtmlCommandButton cancelButton = new HtmlCommandButton();
		cancelButton.setId("CANCEL_BUTTON");
		cancelButton.setType("submit");
		cancelButton.setValue(AemStringFetcher.getString("CANCEL", getLocale(), new Object[0]));
		cancelButton.addActionListener(this);
		cancelButton.setStyleClass("buttonRegular");
		buttonBox.getChildren().add(cancelButton);
		
		// buttonBox was already added above, so this is a second add of the same component to the
		// grid.
		m_panelGrid.getChildren().add( buttonBox );
		return m_panelGrid;
	}
	
	/*-------------------------------------------------------------------------*/
	/* isTargeted                                                              */
	/* Indicates whether a task should get activated with explicitly specified */
	/* context or not.                                                         */
	/*-------------------------------------------------------------------------*/
	public int isTargeted()
	{
		// Targeting mode returned as a raw code interpreted by the framework; it must agree with
		// the null target spec.
		return 2;
	}
	
	/*--------------------*/
	/* activate the task  */
	/*--------------------*/
	public void execute( IUserInterfaceActivationContext context )
	{ 	
		super.execute( context );
	}
	
	/*--------------------------------*/
	/* process action event on button */
	/*     (OK or CANCEL)             */
	/*--------------------------------*/
	public void processAction( ActionEvent event ) throws AbortProcessingException
	{	
		final String METHOD = "processAction";
		Log.logger.entering( CLASSNAME, METHOD );
		
		INavGuiService guiService = DefaultUserInterfaceTask.getGuiService();
		// Closing is the only action taken; nothing is saved or confirmed whichever button was
		// pressed.
		guiService.hideDialog();
		
		Log.logger.exiting( CLASSNAME, METHOD );		
	}	
	
	/*-------------------------------------*/
	/* get a Locale for this current user  */
	/*-------------------------------------*/
	 private Locale getLocale()
	{
		// Takes the locale from the current thread context, so this must run on a request thread
		// that has one set.
		IThreadContext tcs = ThreadContextService.getCurrent();
		return tcs.getLocale();
	}
	
}
