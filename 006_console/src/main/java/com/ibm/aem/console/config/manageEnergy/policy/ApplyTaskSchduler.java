/*
 * Validates a request to apply a power policy and then schedules the server-side apply for the
 * chosen targets through the console's task scheduler. run calls validateSelections first, which
 * reads the chooser's selected targets and the first selected policy into the instance fields.
 * schedule then reads those fields, so it depends on validateSelections having run. For a group
 * power-capping policy, validateGroupTargets also requires every target to be a group with no
 * nested groups. A rejected selection shows a PolicyMessageBox whose message ID depends on the
 * kind of failure.
 */
package com.ibm.aem.console.config.manageEnergy.policy;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.console.util.Log;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.ISession;
import com.ibm.sysmgmt.utils.IThreadContext;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.console.navigator.model.INavNode;
import com.ibm.usmi.console.navigator.model.NavException;
import com.ibm.usmi.console.navigator.model.NavTaskAdapter;
import com.ibm.usmi.console.navigator.model.ext.UsmiGroupNode;
import com.ibm.usmi.console.navigator.model.ext.UsmiMeNode;
import com.ibm.usmi.console.navigator.model.ext.UsmiService;
import com.ibm.usmi.console.utils.ConsoleSession;
import com.ibm.usmi.console.widgets.contextchooser.SimpleContextChooserBean;
import com.ibm.usmi.services.group.IGroup;
import com.ibm.usmi.services.group.IGroupMemberIterator;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.task.ITask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

import javax.faces.context.FacesContext;
import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n" + "(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with\n" + "IBM Corp.\n\n\n")
public class ApplyTaskSchduler extends NavTaskAdapter
{

	/**
	 * ID of the scheduler task that schedule looks up and activates, with the apply task as the
	 * task to schedule.
	 */
	public static final String TASK_SCHEDULER = "com.ibm.usmi.console.common.TaskLaunchDialogTask";
	private static final String CLASSNAME = "com.ibm.aem.console.config.manageEnergy.policy.ApplyTaskSchduler";
	/**
	 * Result codes of validateGroupTargets; validateSelections maps ERROR_NESTED_GROUP and
	 * ERROR_NON_GROUP_ELEMENT to their own message IDs.
	 */
	private static final int NO_ERROR = 0;
	private static final int ERROR_NESTED_GROUP = 1;
	private static final int ERROR_NON_GROUP_ELEMENT = 2;
	private PowerPoliciesListCollection _collection = null;
	/**
	 * ID and name of the first selected policy, filled in by validateSelections; the ID becomes
	 * part of the scheduled task ID and the POLICY_ID property.
	 */
	private String _policyID = null;
	private String _policyName = null;
	/**
	 * Targets picked in the context chooser; set by validateSelections and read by
	 * validateGroupTargets and schedule.
	 */
	private List<INavNode> _selectedTargets = null;

	public ApplyTaskSchduler(String id, PowerPoliciesListCollection collection)
	{
		super(id);
		this._collection = collection;
		this._selectedTargets = null;
		this._policyName = null;
		this._policyID = null;
	}

	@Override
	public void run(Map map) throws NavException {
		super.run(map);
		String METHOD = "run";
		if (Log.logger.isLoggable(Level.FINEST)) {
			Log.logger.entering(CLASSNAME, METHOD);
		}
		// Scheduling runs only when validation passes; on failure the error dialog has already
		// been shown.
		if (this.validateSelections()) 
		{
			//Schedule the Task
			this.schedule();
		}
		if (Log.logger.isLoggable(Level.FINEST)) {
			Log.logger.exiting(CLASSNAME, METHOD);
		}
	}
	
	 /**
	  * Returns true when at least one target is selected and, for group power-capping policies,
	  * the targets also pass validateGroupTargets; otherwise it shows the matching error and
	  * returns false. If the collection has no chooser, _selectedTargets keeps whatever it held
	  * before, so a null list leads to the no-targets message.
	  */
	 public boolean validateSelections()
	 {
		 SimpleContextChooserBean scb=this._collection.getSimpleContextChooser();
		 
		 // Default message, used for a null or empty selection.
		 String errorId="POWER_POLICIES_APPLY_ERROR_NO_TARGETS";

		 if (null!= scb){
			 this._selectedTargets=scb.getCurrentSelectedContext();
		 }


		 if (null != this._selectedTargets)
		 { 
			 if (Log.logger.isLoggable(Level.FINER)) {
				 Log.logger.log(Level.FINER,"selectedTargets count = "+this._selectedTargets.size());
			 }
			 if (this._selectedTargets.size()  < 1)
			 {
				 this.displayErrorMessage(errorId);
				 return false;
			 }

			 // Get  the policyID
			 List<INavNode> policies=this._collection.getSelectedNodes();
			 // Only the first selected node is used, so the collection must have at least one
			 // selected node and it must be a PowerPolicyListNode, or the cast fails.
			 PowerPolicyListNode selPolicy=(PowerPolicyListNode)policies.get(0);
			 this._policyID= selPolicy.getPolicyID();
			 this._policyName=selPolicy.getPolicyName();
			 int errorType;
			 // The type is compared with the label localized for the current thread, and
			 // validateGroupTargets runs only when the types match because && short-circuits.
			 // Example: if the first target is a plain element node, the result is
			 // ERROR_NON_GROUP_ELEMENT and the NOT_GROUP_TARGETS message is shown.
			 if ((selPolicy.getPolicyType().equals(AemStringFetcher.getString("POLICY_TYPE_GROUP_POWER_CAPPING_LABEL",this.getLocale())))&&
					 (NO_ERROR!=(errorType=this.validateGroupTargets())))
			 {
				 if (ERROR_NESTED_GROUP==errorType)
				 {
					 errorId="POWER_POLICIES_APPLY_ERROR_NO_NESTED_GROUPS";

				 }
				 else if (ERROR_NON_GROUP_ELEMENT==errorType)
				 {
					 errorId="POWER_POLICIES_APPLY_ERROR_NOT_GROUP_TARGETS";
				 }
				 this.displayErrorMessage(errorId);
				 return false;
			 }

			 if (Log.logger.isLoggable(Level.FINER)) {
				 Log.logger.log(Level.FINER,"PolicyID="+this._policyID+ " policyName = "+this._policyName);
			 }
			 return true;
		 }
		 else
		 {
			 this.displayErrorMessage(errorId);
			 return false;
		 }

	 }
	 
	 /**
	  * Looks up the apply task for the selected policy and the scheduler task, stores the
	  * launching portlet session in the console session, and activates the scheduler with the
	  * apply task, the selected targets and the properties. Any failure is only logged at WARNING;
	  * nothing is shown to the user.
	  */
	 public void schedule() 
	 {
		 String METHOD = "schedule";
		 if (Log.logger.isLoggable(Level.FINEST)) {
			 Log.logger.entering(CLASSNAME, METHOD);
		 }
		 try{
			 ITask taskToSchedule=null;
			 try{
				 // Example: policy ID P7 gives the task ID
				 // com.ibm.aem.server.policy.ApplyPolicyNonInteractiveTask:P7.
				 String taskID="com.ibm.aem.server.policy.ApplyPolicyNonInteractiveTask:" + this._policyID;

				 if (Log.logger.isLoggable(Level.FINER)) {
					 Log.logger.log(Level.FINER,"taskToSchedule has taskID = "+taskID);
				 }
				 taskToSchedule=UsmiService.Task.getByTaskID(taskID);
				 


			 }
			 catch (Exception e1)
			 {
				 // If the lookup throws, the warning is logged and taskToSchedule stays null,
				 // while the scheduler is still activated below.
				 if (Log.logger.isLoggable(Level.WARNING)) {
					 Log.logger.log(Level.WARNING,"error getting the power policy apply task "+e1);
				 }

			 }
			 if (Log.logger.isLoggable(Level.FINER)) {
				 Log.logger.log(Level.FINER,"got ApplyTaskSchduler handle...");
			 }

			 ITask schedulerTask=UsmiService.Task.getByTaskID(TASK_SCHEDULER);
			 if (Log.logger.isLoggable(Level.FINER)) {
				 Log.logger.log(Level.FINER,"got TaskScheduler handle...");
			 }


			 // Get session and stash information
	           PortletRequest request = (PortletRequest)FacesContext.getCurrentInstance().getExternalContext().getRequest();
	           PortletSession pSession=request.getPortletSession();
	           if (Log.logger.isLoggable(Level.FINER)) {
	 			 Log.logger.log(Level.FINER,"got portlet request and then session...");
	 		}

	           // The key is unique per portlet session, and the portlet session object is stored
	           // under it in the console session.
	           String sessionKey = "launchingPortletSessionID_" + pSession.getId();
	           ISession cSession = ConsoleSession.getSession(request);
	           cSession.setAttribute(sessionKey, pSession);
	           if (Log.logger.isLoggable(Level.FINER)) {
		 			 Log.logger.log(Level.FINER,"stored the attribute in the http session...");
		 		}

	           // Only the key travels in the properties; the session itself is reached through the
	           // console session.
	           Property sessionProp = new Property("launchingPortletSessionID_", sessionKey, 1);

	           // add the session property to the schedule
	           List<Property> propsList = new ArrayList<Property>();
	           propsList.add(sessionProp);
	           List<Property> properties = new ArrayList<Property>();
	   		try	{
	   			properties.add(new Property("POLICY_ID", this._policyID) );
			} catch (ResourceCollectionException e)
			{
				e.printStackTrace();
			}

			propsList.addAll(properties);


			List<IManageableElement> targets = new ArrayList<IManageableElement>();
			IManageableElement target=null;

			if (null != this._selectedTargets)
			{
				if (Log.logger.isLoggable(Level.FINER)) {
					Log.logger.log(Level.FINER,"_selectedTargets.size() = "+this._selectedTargets.size());
				}
				// Only group nodes and managed-element nodes add their manageable element; any
				// other node type is skipped.
				for(INavNode inode:this._selectedTargets)
				{
					target=null;
					if (inode instanceof UsmiGroupNode){
						target=((UsmiGroupNode)inode).getManageableElement();
						targets.add(target);
						if (Log.logger.isLoggable(Level.FINER)) 
						{
							Log.logger.log(Level.FINER," added UsmiGroupNode: "+target.getGUID());
						}
					}
					else if (inode instanceof UsmiMeNode) {
						target=((UsmiMeNode)inode).getManageableElement();
						targets.add(target);                     
						if (Log.logger.isLoggable(Level.FINER)) 
						{
							Log.logger.log(Level.FINER," added UsmiMeNode: "+target.getGUID());
						}
					}


				}
			}

			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.log(Level.FINER,"launch the scheduler with our chosen task... ");
			}
			UsmiService.Task.activateTask(schedulerTask,taskToSchedule,targets,propsList);


		 }
		 catch (Throwable t)
		 {
			 // Throwable is caught, so errors as well as exceptions end up here and schedule
			 // returns normally.
			 if (Log.logger.isLoggable(Level.WARNING)) {
				 Log.logger.log(Level.WARNING,"error "+t);
			 }
		 }

		 if(Log.logger.isLoggable(Level.FINEST)){
			    Log.logger.exiting( CLASSNAME, METHOD );
			}
	 }



	 /**
	  * Walks the selected targets in order and returns the first problem it finds:
	  * ERROR_NON_GROUP_ELEMENT for a managed-element node, and ERROR_NESTED_GROUP for a group that
	  * has a group among its members. A null or empty list, or groups whose members are all
	  * non-groups, gives NO_ERROR. Example: for [group A, element B], where A holds only servers,
	  * it returns 2 when B is reached.
	  */
	 public int validateGroupTargets()
	 {

		 String METHOD = "validateGroupTargets";
		 if (Log.logger.isLoggable(Level.FINEST)) {
			 Log.logger.entering(CLASSNAME, METHOD);
		 }
		 IGroup group=null;
		 IManageableElement target=null;
		 if (null != this._selectedTargets)
		 {

			 for(INavNode inode:this._selectedTargets)
			 {
				 target=null;
				 if (inode instanceof UsmiGroupNode){
					 group=((UsmiGroupNode)inode).getGroup();
					 if (Log.logger.isLoggable(Level.FINER)){
						 Log.logger.log(Level.FINER,"group = "+group.getName());
					 }
					 IGroupMemberIterator groupOrig = group.getGroupMemberIterator();
					 while (groupOrig.hasNext())
					 {
						 target=groupOrig.next();
						 if (Log.logger.isLoggable(Level.FINER)){
							 Log.logger.log(Level.FINER,"target.getResourceType() = "+target.getResourceType());
							 Log.logger.log(Level.FINER,"target.target.getElementType() = "+target.getElementType());
						 }
						 // Members are checked one level deep, and a member that is itself an
						 // IGroup fails at once.
						 if (target instanceof IGroup)
						 {
							 if (Log.logger.isLoggable(Level.WARNING)){
								 Log.logger.log(Level.WARNING,"Nested group = "+group.getName());
							 }
							 return ERROR_NESTED_GROUP;
						 }
						 else
						 {
							 if (Log.logger.isLoggable(Level.FINER)) {
								 Log.logger.log(Level.FINER,"not a Nested group = "+group.getName());
							 }
						 }
					 }

				 }
				 else if (inode instanceof UsmiMeNode)
				 {
					 return ERROR_NON_GROUP_ELEMENT;
				 }
			 }


		 }

		 if (Log.logger.isLoggable(Level.FINEST)) {
			 Log.logger.exiting(CLASSNAME, METHOD);
		 }
		 return NO_ERROR;
	 }



	public int getUIWeight(){
		return 75;
	}

	public int getTaskType(){
		return 4;
	}
	public String getDescription(Locale loc) {
		// The loc argument is not used; the string is looked up in the current thread's locale.
		return AemStringFetcher.getString("POWER_POLICIES_APPLY_SCHEDULER_TASK_DESC", getLocale());
	}
	public String getTitle(Locale loc) {
		return AemStringFetcher.getString("POWER_POLICIES_APPLY_SCHEDULER_TASK_TITLE", getLocale());

	}
   
	/**
	 * Locale of the current thread context, used for the policy type label and for error dialogs.
	 */
	public static Locale getLocale() {
        IThreadContext tcs = ThreadContextService.getCurrent();
        return tcs.getLocale();
    }
    
    /**
     * Shows a PolicyMessageBox titled with POLICY_APPLY_MESSAGE_TITLE and the given message ID, in
     * the thread's locale.
     */
    private void displayErrorMessage(String msgId)
    {
    	PolicyMessageBox msgBox = new PolicyMessageBox(
				"POLICY_APPLY_MESSAGE_TITLE", msgId,
				this.getClass().getClassLoader(), this.getLocale());

		msgBox.run(null);

    }
}
