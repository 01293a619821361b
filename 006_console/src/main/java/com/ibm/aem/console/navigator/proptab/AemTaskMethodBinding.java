package com.ibm.aem.console.navigator.proptab;

import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.MessageException;
import com.ibm.usmi.console.faces.binding.BaseMethodBinding;
import com.ibm.usmi.console.navigator.model.ext.UsmiService;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.task.ITask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Logger;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.el.EvaluationException;
import javax.faces.el.MethodNotFoundException;

//--------------------------------------------------------------------------------
// Class:     Method Binding for tasks
//
// Purpose:   Launch the specified task, using the targetContext and manageableElements. Used for the links in the AEM property tabs for tasks
//--------------------------------------------------------------------------------
@Copyright("\n\nLicensed Materials - Property of Acme\n\n(C) Copyright Acme Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Corp.\n\n\n")
public class AemTaskMethodBinding extends BaseMethodBinding {
	
	private static Logger _logger = Logger.getLogger(AemTaskMethodBinding.class.getPackage().getName());
	
	String _taskId = null;
	IManageableElement _me = null;
	IManageableElement _targetContext = null;

	public AemTaskMethodBinding (String taskId, IManageableElement me, IManageableElement targetContext) {
		super();
		_taskId = taskId;
		_me = me;
		_targetContext = targetContext;
	}

	public Object invoke(FacesContext context, Object[] parms) throws EvaluationException, MethodNotFoundException {

		// get the task and launch it with the ME and context
		ITask aemTask = UsmiService.Task.getByTaskID(_taskId);
		// An unknown task id produces no action and no log entry. The click simply returns null.
		if (aemTask != null){
			try {

				// if the task should go through the scheduler, activate the command dialog task instead
				if ("com.ibm.aem.console.powerOutletOn".equals(_taskId) ||
						"com.ibm.aem.console.powerOutletOffWorker".equals(_taskId) ||
						"com.ibm.aem.console.rebootOutletWorker".equals(_taskId)){
					
					ITask schedulerTask = UsmiService.Task.getByTaskID("com.ibm.usmi.console.common.TaskLaunchDialogTask");
					// The dialog task receives the outlet task as its context, with the element
					// list and an empty second list. _targetContext is not passed on this path.
					UsmiService.Task.activateTask(schedulerTask,aemTask,Collections.singletonList(_me), new ArrayList());
				}
				else {
					UsmiService.Task.activateTask(aemTask, _targetContext, Collections.singletonList(_me));
				}
			} catch (MessageException mex) {
				_logger.severe("Exception caught trying to invoke AEM task: " + mex);
			}
		}
		return null;
	}

	@Override
	public void restoreState(FacesContext context, Object state) {
		
		Object[] values = (Object[]) state;
		int i = 0;
		super.restoreState(context, values[i++]);
		// State is read back in the same order saveState wrote it: superclass state first, then
		// the target context, then the task id, then the element. Changing the order in one method without the other
		// would cast the wrong value.
		_targetContext = (IManageableElement) UIComponentBase.restoreAttachedState(context, values[i++]);
		_taskId = (String) UIComponentBase.restoreAttachedState(context, values[i++]);
		_me = (IManageableElement) UIComponentBase.restoreAttachedState(context, values[i++]);
	}
	
	@Override
	public Object saveState(FacesContext context) {
		
		ArrayList<Object> list = new ArrayList<Object>();
		list.add(super.saveState(context));
		// Each entry goes through saveAttachedState, so restoreAttachedState can rebuild it. The
		// array position of each value must match restoreState.
		list.add(UIComponentBase.saveAttachedState(context, _targetContext));
		list.add(UIComponentBase.saveAttachedState(context, _taskId));
		list.add(UIComponentBase.saveAttachedState(context, _me));
		return list.toArray();
	}
}
