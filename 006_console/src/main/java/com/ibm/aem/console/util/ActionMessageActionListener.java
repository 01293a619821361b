/*
 * Opens the action-message dialog when a navigator action fires. processAction looks up the task
 * registered under the action-message ID, wraps the details string given at construction in a
 * property, and activates that task with the property as its data. Each step logs a failure as a
 * warning instead of throwing.
 */
package com.ibm.aem.console.util;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.navigator.model.ext.UsmiService;
import com.ibm.usmi.console.widgets.navigator.utils.NavBaseUIComponentBean;
import com.ibm.usmi.console.widgets.navigator.utils.NavSessionUIComponentBeanBasedActionListener;
import com.ibm.usmi.services.task.ITask;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.faces.event.AbortProcessingException;
import javax.faces.event.ActionEvent;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class ActionMessageActionListener extends NavSessionUIComponentBeanBasedActionListener {
	/**
	 * Message text for the dialog; set once by the constructor and reused on every action.
	 */
	private String _msgDetails = null;

	
	public ActionMessageActionListener(String msgDetails) {		
		this._msgDetails = msgDetails;		
	}
		
	public final void processAction( ActionEvent ae, NavBaseUIComponentBean obtainedBean )
	throws AbortProcessingException
	{
		ITask task = null;
		try {
			// This ID must equal ActionMessageTask.getTaskID for the lookup to reach the dialog
			// task.
			task = UsmiService.Task.getByTaskID("com.ibm.aem.console.util.actionMessage");
		}catch (Exception e1) {
			if(Log.logger.isLoggable(Level.WARNING))
				Log.logger.log(Level.WARNING, "error getting the action message details task: "+e1);
		}
		
		// Create the action message property
		Property detailsProp = null;
		try {
			// ActionMessageTask.getDialog looks for this exact key and shows the trimmed value;
			// under any other key the dialog shows a blank message.
			detailsProp = new Property("com.ibm.aem.console.util.msg.details", _msgDetails, 1);
		} catch (Exception e) {
			if(Log.logger.isLoggable(Level.WARNING))
				Log.logger.log(Level.WARNING, "error creating task properties: "+e);
		}

		List<Property> propsList = new ArrayList<Property>();
		propsList.add(detailsProp);
		
		try {
			UsmiService.Task.activateTask(task, null, null, propsList);
		}catch (Exception e) {
			if(Log.logger.isLoggable(Level.WARNING))
				Log.logger.log(Level.WARNING, "error launching the action message details task: "+e);
		}
	}
}
