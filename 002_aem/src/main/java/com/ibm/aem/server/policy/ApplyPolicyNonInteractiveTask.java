package com.ibm.aem.server.policy;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.policy.GroupPowerCappingPolicy;
import com.ibm.aem.common.policy.PowerPolicy;
import com.ibm.aem.common.policy.SystemPowerCappingPolicy;
import com.ibm.aem.common.policy.SystemPowerModePolicy;
import com.ibm.aem.polling.Activator;
import com.ibm.aem.server.policy.PolicyActionListener.PolicyActionResult;
import com.ibm.aem.server.policy.PolicyActionListener.PolicyResultCode;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.task.IActivationContext;
import com.ibm.usmi.services.task.ITaskService;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

/**
 * <p>This class is responsible for applying a policy to target. It runs as a task
 * and reports progress and per-target status.
 */
@Copyright("\n\nLicensed Materials - Property of Acme Systems\n\n(C) Copyright Acme Systems 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Systems.\n\n\n")

public class ApplyPolicyNonInteractiveTask extends PolicyNonInteractiveTask
{
	// variables to hold the policyID and policyName for which create task is called
	// these variables are used while creating the task as well as to display the task
	// description.
	private String policyID = null;
	private String policyName = null;

	final public static String APPLY_POLICY_TASK_ID_PREFIX = "com.ibm.aem.server.policy.ApplyPolicyNonInteractiveTask:"; //$NON-NLS-1$


	// lock object declared to ensure only one thread would be able to access the get and
	// add task at a time so that there can not be more than one task per policy
	static private Object getPolicyLock = new Object();


	/**
	 * This static method acts as factory for tasks of this type.
	 * @param - policy - the policy object for which to create a task
	 * @return - the newly created task or existing task for this policy
	 */
	public static ApplyPolicyNonInteractiveTask getApplyTask(PowerPolicy policy)
	{
		ApplyPolicyNonInteractiveTask applyTask = null;
		// The check-then-add runs under one static lock so two callers for the same policy cannot
		// both miss the lookup and register two tasks; the task ID is the prefix plus the policy
		// ID, so the lookup and the constructor must build it the same way.
		synchronized (getPolicyLock)
		{
			ITaskService svc = Activator.getTaskService(true);

			applyTask = (ApplyPolicyNonInteractiveTask)svc.getByTaskID(APPLY_POLICY_TASK_ID_PREFIX
												+ policy.getPolicyID());
			if (applyTask == null)
			{
				applyTask = new ApplyPolicyNonInteractiveTask(policy);
				svc.addTask(applyTask);
			}
		}
		return applyTask;
	}

	/**
	 * This ctor accepts a policy object that is used to get the policy ID and policy name
	 * for which this instance of task is being created.
	 *
	 * @param policy - the policy object for which this task needs to be created
	 */
	private ApplyPolicyNonInteractiveTask(PowerPolicy policy)
	{
		// The task ID built here must match the one getApplyTask looks up, otherwise a second task
		// for the same policy would be added instead of reusing this one.
		super(APPLY_POLICY_TASK_ID_PREFIX + policy.getPolicyID());

		policyID = policy.getPolicyID();
		policyName = policy.getName();
		// No fixed target spec is set here; the targets arrive as arguments to executeTask.
		setTargetSpec(null);
	}


	/**
	 * This method invokes the apply policy service to perform the operation.
	 * When the apply policy returns policy results table that can be used to report
	 * success/failure of the task for given targets.
	 *
	 * @param actContext - the context in which the task should be executed
	 * @param targetOIDs - targets for which the task should be applied
	 * @param statusTargets - the targets for which status is reported
	 * @return the overall result of the apply operation
	 */
	@Override
	public int executeTask(IActivationContext actContext, long targetOIDs[], List<IManageableElement> statusTargets)
	{
		IPowerPolicyService policyService = Activator.getPolicyService(true);
		// The policy is fetched again by ID at run time rather than held from construction, so a
		// policy deleted after the task was created is detected below.
		PowerPolicy policy = policyService.getPolicy(policyID);
		// If the policy is null, then it means that the policy has been deleted
		// report an error that the operation failed
		if ( policy == null)
		{
			// A deleted policy fails the whole execution before any target is touched, and no
			// per-target status is set in this case.
			actContext.setStatusForExecution(-2);
			logMessage(actContext, "POLICY_APPLY_FAILED_DUE_TO_POLICY_DELETED", 200, null);

			return 5;
		}

		// The listener must be waited on before reading results; getResults called earlier could
		// return a partial list and leave later targets reported as skipped.
		PolicyActionListener statusListener = policyService.applyPolicy(policyID, targetOIDs);
		statusListener.waitForAllResponses();

		// List of PolicyResults table that lists the OID and result for that OID.
		List<PolicyActionResult> policyResults = statusListener.getResults();

		// create a hashtable with OID as key to make it quicker to lookup the results against OID
		Hashtable<Long, PolicyActionResult> policyResultsTable = new Hashtable<Long, PolicyActionResult>();

		// put result against its OID in the hashtable
		for(PolicyActionResult result : policyResults)
			policyResultsTable.put(result.getOID(), result);

		// Status is reported for statusTargets, not for targetOIDs, so a status target with no
		// matching OID in the results falls into the skipped branch of reportStatus.
		for(IManageableElement me : statusTargets)
		{
			// If two results share an OID, the later one in the list overwrote the earlier when
			// the table was filled, so only that one is reported.
			PolicyActionResult result = policyResultsTable.get(me.getObjectID());
			reportStatus(actContext, me, result, policy);
		}

		// Progress is set to 100 only after every target's status has been reported.
		actContext.updateProgress("PROGRESSCATEGORYOVERALL", 100L);
		return statusListener.getOverallResult();
	}

	/**
	 * Picks the per-policy-type message set; a policy of any other type still gets its target
	 * status set but logs no message for a non-null result.
	 */
	private void reportStatus(IActivationContext actContext, IManageableElement me, PolicyActionResult result, PowerPolicy policy)
	{
		// no result for this target means it was skipped
		if (result == null)
		{
			// A target absent from the results is marked with status 7 and a skipped message; the
			// message text depends only on whether the policy is a group capping policy.
			actContext.setStatusForTarget(me, 7);
			if (policy instanceof GroupPowerCappingPolicy)
				logMessage(actContext, "POLICY_SYSTEM_SKIPPED_FOR_GROUP_POLICY", 200, me, PowerPolicyService.getMEName(me));
			else
				logMessage(actContext, "POLICY_GROUP_SKIPPED_FOR_SYSTEM_POLICY", 200, me, PowerPolicyService.getMEName(me));
		}
		else
		{
			actContext.setStatusForTarget(me, convertTargetResultCode(result.getResult()));
			if (policy instanceof GroupPowerCappingPolicy)
				logMessagesForGroupCapPolicyApply(actContext, me, result, policy);
			else if (policy instanceof SystemPowerCappingPolicy)
				logMessagesForSystemCapPolicyApply(actContext, me, result, policy);
			else if (policy instanceof SystemPowerModePolicy)
				logMessagesForSystemModePolicyApply(actContext, me, result, policy);
		}
	}

	private void logMessagesForGroupCapPolicyApply(IActivationContext actContext, IManageableElement me,
												PolicyActionResult result, PowerPolicy policy)
	{
		// Only the first detail parameter is used in the messages below; any further entries are
		// ignored.
		PolicyResultCode rc = result.getResult();
		Object resultParameters[] = result.getDetails();
		int numberOfParameters = 0;
		if (resultParameters != null)
			numberOfParameters = resultParameters.length;
		
		// The target name is looked up once and reused by every message in this method.
		String meName = PowerPolicyService.getMEName(me);

		//check the error code and log messages
		if ((rc == PolicyResultCode.SUCCESS) ||
			(rc == PolicyResultCode.GROUP_CAP_SET__SYSTEM_NOT_BEING_POLLED))
		{
			// if number of parameters are greater than zero it mean something
			// was being replaced
			if (numberOfParameters > 0)
				logMessage(actContext, "POLICY_APPLIED_ENFORCED_REPLACING_OTHER", 200, me, meName, resultParameters[0]);
			else
				logMessage(actContext, "POLICY_APPLIED_ENFORCED", 200, me, meName);

			// if the GROUP_CAP_SET__SYSTEM_NOT_BEING_POLLED was set log additional
			// messages that the system is not being polled
			if (rc == PolicyResultCode.GROUP_CAP_SET__SYSTEM_NOT_BEING_POLLED)
			{
				// Unlike the other messages here, this one is logged without the target name as an
				// insert.
				logMessage(actContext, "POLICY_APPLIED_NOT_ENFORCED", 200, me);
				logMessage(actContext, "POLICY_SYSTEM_NOT_POLLED_AFFECTING_GROUP_POLICY", 200, me, meName);
			}
		}
		else if (rc == PolicyResultCode.GROUPS_WITHIN_GROUPS_NOT_ALLOWED)
			logMessage(actContext, "POLICY_GROUP_CONTAINS_GROUP", 200, me, meName);
		else if ((rc == PolicyResultCode.GROUP_CAP_TOO_LOW__SYSTEM_NOT_BEING_POLLED)
				||(rc == PolicyResultCode.GROUP_CAP_TOO_LOW))
		{
			// if number of parameters are greater than zero it mean something
			// was being replaced
			if (numberOfParameters > 0)
				logMessage(actContext, "POLICY_APPLIED_NOT_ENFORCED_REPLACING_OTHER", 200, me, meName, resultParameters[0]);
			else
				logMessage(actContext, "POLICY_APPLIED_NOT_ENFORCED", 200, me, meName);

			// Both too-low codes share the not-enforced message above and differ only in this
			// follow-up message.
			if (rc == PolicyResultCode.GROUP_CAP_TOO_LOW)
				logMessage(actContext, "POLICY_GROUP_CAP_TOO_LOW", 200, me, meName);
			else
				logMessage(actContext, "POLICY_GROUP_CAP_TOO_LOW_SYS_NOT_POLLED", 200, me, meName);
		}
		else if (rc == PolicyResultCode.CAPPING_NOT_SUPPORTED)
			logMessage(actContext, "POLICY_SYSTEM_NOT_SUPPORT_CAPPING_GROUP_POLICY", 200, me, meName);
		else if (rc == PolicyResultCode.POLICIES_NOT_SUPPORTED_FOR_TYPE)
			logMessage(actContext, "POLICY_NOT_SUPPORTED_FOR_TYPE", 200, me, meName);
		else if (rc == PolicyResultCode.OID_IS_NOT_A_GROUP_OID)
			logMessage(actContext, "POLICY_SYSTEM_SKIPPED_FOR_GROUP_POLICY", 200, me, meName);
		else if (rc == PolicyResultCode.FAILED_TO_SET_CAP_FOR_GROUP_CAP_POLICY)
			logMessage(actContext, "POLICY_SYSTEM_OFFLINE_AFFECTING_GROUP_POLICY", 200, me, meName);
		else if (rc == PolicyResultCode.INVALID_LICENSE)
			logMessage(actContext, "POLICY_APPLY_FAILED_DUE_TO_INVALID_LICENSE", 200, me, meName);
		else if (rc == PolicyResultCode.FAILED_TO_CONNECT_TO_SYSTEM)
			logMessage(actContext, "POLICY_SYSTEM_OFFLINE_AFFECTING_SYS_POLICY", 200, me, meName);
		else if (rc == PolicyResultCode.INCORRECT_POWER_TYPE)
			logMessage(actContext, "POLICY_INCORRECT_POWER_TYPE", 200, me, meName);
		else if (rc == PolicyResultCode.GROUP_CAP_MEMBER_DOESNT_SUPPORT_POLICIES)
			logMessage(actContext, "POLICY_GROUP_MEMBER_DOESNT_SUPPORT", 200, me, meName);
		else
		{
			// Codes not listed above still produce a user-visible generic message after the
			// warning, so a new result code never leaves a target without a message.
			if (logger.isLoggable(Level.WARNING))
				logger.warning("rc = "+rc+" is not being handled, meName = "+meName);

			// The code and the target name are joined into one insert, for example "INVALID_CODE :
			// server1".
			logMessage(actContext, "GENERIC_ERROR_OCCURRED_INSERT_TEXT", 200, me, rc + " : "+meName);
		}
	}

	/**
	 * Same pattern as the group handler, with the result codes that apply to a single-system
	 * capping policy.
	 */
	private void logMessagesForSystemCapPolicyApply(IActivationContext actContext, IManageableElement me,
												PolicyActionResult result, PowerPolicy policy)
	{
		PolicyResultCode rc = result.getResult();
		Object resultParameters[] = result.getDetails();
		int numberOfParameters = 0;
		if (resultParameters != null)
			numberOfParameters = resultParameters.length;
		
		String meName = PowerPolicyService.getMEName(me);

		//check the error code and log messages
		if (rc == PolicyResultCode.SUCCESS)
		{
			// if number of parameters are greater than zero it mean something
			// was being replaced
			if (numberOfParameters > 0)
				logMessage(actContext, "POLICY_APPLIED_ENFORCED_REPLACING_OTHER", 200, me, meName, resultParameters[0]);
			else
				logMessage(actContext, "POLICY_APPLIED_ENFORCED", 200, me, meName);
		}
		else if (rc == PolicyResultCode.CAPPING_NOT_SUPPORTED)
			logMessage(actContext, "POLICY_SYSTEM_NOT_SUPPORT_CAPPING", 200, me, meName);
		else if (rc == PolicyResultCode.SYSTEM_CAP_POLICY_TOO_LOW)
		{
			// if number of parameters are greater than zero it mean something
			// was being replaced
			if (numberOfParameters > 0)
				logMessage(actContext, "POLICY_APPLIED_NOT_ENFORCED_REPLACING_OTHER", 200, me, meName, resultParameters[0]);
			else
				logMessage(actContext, "POLICY_APPLIED_NOT_ENFORCED", 200, me, meName);
			
			// The cap-too-low detail is logged after the not-enforced message so both appear for
			// the target.
			logMessage(actContext, "POLICY_SYSTEM_CAP_TOO_LOW", 200, me, meName);
		}
		else if (rc == PolicyResultCode.SYSTEM_CAP_POLICY_TOO_HIGH)
		{
			// if number of parameters are greater than zero it mean something
			// was being replaced
			if (numberOfParameters > 0)
				logMessage(actContext, "POLICY_APPLIED_NOT_ENFORCED_REPLACING_OTHER", 200, me, meName, resultParameters[0]);
			else
				logMessage(actContext, "POLICY_APPLIED_NOT_ENFORCED", 200, me, meName);
			
			logMessage(actContext, "POLICY_SYSTEM_CAP_TOO_HIGH", 200, me, meName);
		}
		else if (rc == PolicyResultCode.SYSTEM_NOT_BEING_POLLED)
		{
			// if number of parameters are greater than zero it mean something
			// was being replaced
			if (numberOfParameters > 0)
				logMessage(actContext, "POLICY_APPLIED_NOT_ENFORCED_REPLACING_OTHER", 200, me, meName, resultParameters[0]);
			else
				logMessage(actContext, "POLICY_APPLIED_NOT_ENFORCED", 200, me, meName);
			
			logMessage(actContext, "POLICY_SYSTEM_NOT_POLLED", 200, me, meName);
		}
		else if (rc == PolicyResultCode.INVALID_LICENSE)
			logMessage(actContext, "POLICY_APPLY_FAILED_DUE_TO_INVALID_LICENSE", 200, me, meName);
		else if (rc == PolicyResultCode.FAILED_TO_CONNECT_TO_SYSTEM)
			logMessage(actContext, "POLICY_SYSTEM_OFFLINE_AFFECTING_SYS_POLICY", 200, me, meName);
		else if (rc == PolicyResultCode.INCORRECT_POWER_TYPE)
			logMessage(actContext, "POLICY_INCORRECT_POWER_TYPE", 200, me, meName);
		else if (rc == PolicyResultCode.HIGHER_CAP_EXIST)
			logMessage(actContext, "POLICY_ERROR_HIGHER_CAP_EXIST", 200, me, meName);
		else if (rc == PolicyResultCode.POLICIES_NOT_SUPPORTED_FOR_TYPE)
			logMessage(actContext, "POLICY_NOT_SUPPORTED_FOR_TYPE", 200, me, meName);
		else
		{
			// Codes not listed above still produce a generic message, so every result code gives
			// the target at least one message.
			if (logger.isLoggable(Level.WARNING))
				logger.warning("rc = "+rc+" is not being handled, meName = "+meName);

			logMessage(actContext, "GENERIC_ERROR_OCCURRED_INSERT_TEXT", 200, me, rc + " : "+meName);
		}
	}

	/**
	 * Same pattern as the other handlers, with the result codes that apply to a power mode policy.
	 */
	private void logMessagesForSystemModePolicyApply(IActivationContext actContext, IManageableElement me,
												PolicyActionResult result, PowerPolicy policy)
	{
		PolicyResultCode rc = result.getResult();
		Object resultParameters[] = result.getDetails();
		int numberOfParameters = 0;
		if (resultParameters != null)
			numberOfParameters = resultParameters.length;
		
		String meName = PowerPolicyService.getMEName(me);

		//check the error code and log messages
		if (rc == PolicyResultCode.SUCCESS)
		{
			// if number of parameters are greater than zero it mean something
			// was being replaced
			if (numberOfParameters > 0)
				logMessage(actContext, "POLICY_APPLIED_ENFORCED_REPLACING_OTHER", 200, me, meName, resultParameters[0]);
			else
				logMessage(actContext, "POLICY_APPLIED_ENFORCED", 200, me, meName);
		}
		else if (rc == PolicyResultCode.SYSTEM_MODE_NOT_SUPPORTED)
			logMessage(actContext, "POLICY_SYSTEM_NOT_SUPPORT_MODE", 200, me, meName);
		else if (rc == PolicyResultCode.SYSTEM_NOT_BEING_POLLED)
		{
			// if number of parameters are greater than zero it mean something
			// was being replaced
			if (numberOfParameters > 0)
				logMessage(actContext, "POLICY_APPLIED_NOT_ENFORCED_REPLACING_OTHER", 200, me, meName, resultParameters[0]);
			else
				logMessage(actContext, "POLICY_APPLIED_NOT_ENFORCED", 200, me, meName);
			
			logMessage(actContext, "POLICY_SYSTEM_NOT_POLLED", 200, me, meName);
		}
		else if (rc == PolicyResultCode.INVALID_LICENSE)
			logMessage(actContext, "POLICY_APPLY_FAILED_DUE_TO_INVALID_LICENSE", 200, me, meName);
		else if (rc == PolicyResultCode.FAILED_TO_CONNECT_TO_SYSTEM)
			logMessage(actContext, "POLICY_SYSTEM_OFFLINE_AFFECTING_SYS_POLICY", 200, me, meName);
		else if (rc == PolicyResultCode.INCORRECT_POWER_TYPE)
			logMessage(actContext, "POLICY_INCORRECT_POWER_TYPE", 200, me, meName);
		else if (rc == PolicyResultCode.POLICIES_NOT_SUPPORTED_FOR_TYPE)
			logMessage(actContext, "POLICY_NOT_SUPPORTED_FOR_TYPE", 200, me, meName);
		else if (rc == PolicyResultCode.GROUP_CAP_MEMBER_DOESNT_SUPPORT_POLICIES)
			logMessage(actContext, "POLICY_GROUP_MEMBER_DOESNT_SUPPORT", 200, me, meName);
		else
		{
			// Codes not listed above still produce a generic message, so every result code gives
			// the target at least one message.
			if (logger.isLoggable(Level.WARNING))
				logger.warning("rc = "+rc+" is not being handled, meName = "+meName);

			logMessage(actContext, "GENERIC_ERROR_OCCURRED_INSERT_TEXT", 200, me, rc + " : "+meName);
		}
	}

	/**
	 * Maps a result code to target status 2 or 3, and nothing else. For example, SUCCESS gives 2,
	 * a success-with-warning code gives 2, and CAPPING_NOT_SUPPORTED gives 3.
	 */
	private static int convertTargetResultCode(PolicyResultCode result)
	{
		// at the top level this method will have only 2 options fail (3) and success (2)
		// success will be returned only when the result is a success or a success with warning
		// otherwise fail will be returned
		int retVal = 3;

		// Success-with-warning codes count as success here even though the message handlers may
		// log them as not enforced.
		if ((result == PolicyResultCode.SUCCESS) || PolicyResultCode.isSuccessWithWarning(result))
			retVal = 2;

		return retVal;
	}


	/**
	 * Returns a description of this task
	 * @param locale The locale in which the description should be returned
	 * @return The description string
	 */
	@Override
	public String getContextChooserDescription(Locale locale)
	{
		// The description is built from the name stored on this task, which updateName keeps
		// current.
		return AemStringFetcher.getString("POLICY_APPLY_TASK_DESC",locale, new Object[]{this.policyName}); //$NON-NLS-1$;
	}


	/**
	 * Returns a description of this task
	 * @param locale The locale in which the description should be returned
	 * @return The description string
	 */
	@Override
	public String getDescription(Locale locale)
	{
		return AemStringFetcher.getString("POLICY_APPLY_TASK_DESC",locale, new Object[]{this.policyName}); //$NON-NLS-1$;
	}


	/**
	 * Gets the title of this task
	 * @param locale The locale in which the title should be returned
	 * @return The title string
	 */
	@Override
	public String getTitle(Locale locale)
	{
	    // The title uses the same stored name as the description, so a rename changes both.
	    String title = AemStringFetcher.getString("POLICY_APPLY_TASK_TITLE",locale, new Object[]{this.policyName}); //$NON-NLS-1$
	    return title;
	}


	/*
	 * This method will allow to change the policy name if the policy name is changed.
	 */
	public void updateName(String newName)
	{
		// The task service is told about the change only when the name actually differs; a null
		// name is ignored and the old name kept.
		if ((newName != null) && !(newName.equals(policyName)))
		{
			this.policyName = newName;
			ITaskService svc = Activator.getTaskService(true);
			// The task service is called to update this task only after the name field is changed,
			// so it sees the new name.
			svc.updateTask(this);
		}
	}
}
