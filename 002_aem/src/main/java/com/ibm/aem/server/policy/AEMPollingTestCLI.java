/*
 * Provides console test commands for power policies: it creates, updates, reads, applies, removes
 * and deletes them through the policy service obtained from Activator. Each command checks its
 * argument count with isValidMinimumNumberOfArgs and then does its work inside a try block that
 * reports any exception as text. Two apply paths exist: applypolicy wraps a lookup of the apply
 * task in a scheduler job and runs that job at once, while applypolicynojob and removepolicy call
 * the policy service directly. The save commands take an optional trailing policy ID; when it is
 * given, they load and change that stored policy instead of building a new one.
 */
package com.ibm.aem.server.policy;

import com.ibm.aem.common.policy.GroupPowerCappingPolicy;
import com.ibm.aem.common.policy.PowerCappingPolicy.PowerCapPowerType;
import com.ibm.aem.common.policy.PowerCappingPolicy.PowerCapType;
import com.ibm.aem.common.policy.PowerPolicy;
import com.ibm.aem.common.policy.SystemPowerCappingPolicy;
import com.ibm.aem.common.policy.SystemPowerModePolicy;
import com.ibm.aem.common.util.PowerSaverMode;
import com.ibm.aem.common.util.PowerSaverMode.PowerSaverValue;
import com.ibm.aem.polling.Activator;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.services.cli.ICLI;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.manageableelement.IManageableElementService;
import com.ibm.usmi.services.scheduler.IJob;
import com.ibm.usmi.services.scheduler.IJobService;
import com.ibm.usmi.services.task.ITask;
import com.ibm.usmi.services.task.ITaskService;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Every command method takes the same parameter list. Each returns 8 when the argument check fails
 * and 0 otherwise, even when the work threw and was reported.
 */
@Copyright("Copyright placeholder")
public class AEMPollingTestCLI implements ICLI
{
	

	
	/**
	 * Writes the command summary to out and returns 1 rather than the 0 the other commands return.
	 */
	public int help(Locale locale, String[] args, String[] fileBuffers, Writer out, Writer err, Reader stdin) throws Exception
	{		
		out.write("AEM Polling Test CLI Syntax" + "\n");
		out.write("\t" + "applypolicy policyID oid1 [... oidN]" + "\n");
		out.write("\t" + "applypolicynojob policyID oid1 [... oidN]" + "\n");
		out.write("\t" + "deletepolicy policyID" + "\n");
		out.write("\t" + "getallpolicies" + "\n");
		out.write("\t" + "getpoliciesforsystem systemOID" + "\n");
		out.write("\t" + "getpolicy policyID" + "\n");
		out.write("\t" + "getpolicyforgroup groupOID" + "\n");
		out.write("\t" + "gettargetsforpolicy policyID" + "\n");
		out.write("\t" + "removepolicy policyID oid1 [... oidN]" + "\n");
		out.write("\t" + "savegroupcappingpolicy name desc capType capValue [policyID]" + "\n");
		out.write("\t" + "savesystemcappingpolicy name desc capType capValue [policyID]" + "\n");
		out.write("\t" + "savesystemmodepolicy name desc powerSavingsMode favorPerformance [policyID]" + "\n");
		return 1;
	}

	
	/**
	 * Applies a policy by adding a scheduler job that holds the policy's apply task and the target
	 * elements, then running that job immediately.
	 */
	public int applypolicy(Locale locale, String[] args, String[] fileBuffers, Writer out, Writer err, Reader stdin) throws Exception
	{
		// Needs the policy ID followed by at least one system or group OID.
		if (!isValidMinimumNumberOfArgs(args, 2, "Applies a policy to a list of systems or groups", "applypolicy policyID oid1 [... oidN]", out)) {
			return 8;
		}
		
		try {
			String policyID = args[0];
			out.write("\nApplying policy ID " + policyID + "\n");
			
			/* Collect the systems/groups to apply the policy to */
			List<Long> oidList = new ArrayList<Long>();
			// A non-numeric OID throws NumberFormatException here, before any service is touched;
			// the catch below reports it.
			for (int i = 1; i < args.length; i++) {
				oidList.add(Long.valueOf(args[i]));
			}
			out.write("  to oids: {");
			for (Long theOid : oidList) {
				out.write(" " + theOid + ",");
			}
			// No newline follows the closing brace, so the "Done" line is printed on the same
			// line; with args "P1 5 7" the output is "  to oids: { 5, 7, }Done applying...".
			out.write(" }");
			
			IJobService jobService = Activator.getJobService(true);
			ITaskService taskService = Activator.getTaskService(true);
			// The task is looked up by the apply task class name, a colon and the policy ID. For
			// policy "P1" the key is "com.ibm.aem.server.policy.ApplyPolicyNonInteractiveTask:P1".
			String taskID = ApplyPolicyNonInteractiveTask.class.getName() + ":" + policyID;
			String baseJobName = "Apply policy with ID = " + policyID;
			List<ITask> taskList = new ArrayList<ITask>();
			ITask theTask = taskService.getByTaskID(taskID);
			taskList.add(theTask);
			List<IManageableElement> meList = null;
			
			IManageableElementService meService = Activator.getManageableElementService(true);
			// All target OIDs are resolved to manageable elements in one call, in the order they
			// were given.
			meList = meService.getByID(oidList);
			
			// Job settings: it starts now, with no end date, custom dates or email server. The
			// remaining fields are zero, empty or -1, and maxActs and maxDays are fixed at 10 and
			// 30.
			int flags = 0;
			int maxActs = 10;
			int maxDays = 30;
			Date startDate = new Date();
			Date untilDate = null;
			List<Date> customDates = null;
			int repeatType = 0;
			int frequency = 0;
			int endbasis = 0;
			int interval = 0;
			int intervalcount = 0;
			int weekend = 0;
			int selectedindices[] = null;
			List<Property> data = new ArrayList<Property>();
			String emailServer = "";
			int emailServerPort = 0;
			int percentageInput = -1;
			int numberTargInput = -1;
			String email = "";
			
			// The job name is the base name followed directly by the current time text from
			// Date.toString, with no separator.
			long jobID = jobService.addJob(baseJobName + new Date().toString(), taskList,
					meList, flags, maxActs, maxDays, startDate, untilDate, customDates, repeatType,
					frequency, endbasis, interval, intervalcount, weekend, selectedindices,
					data, emailServer, emailServerPort, percentageInput, numberTargInput, email, locale);
			// The job is fetched back by the ID that addJob returned so that it can be passed to
			// executeJob.
			IJob job = jobService.getJob(jobID);
			jobService.executeJob(job);
			
			out.write("Done applying policy to selected systems/groups" + "\n\n");
		} catch (Exception e) {
			out.write(e.toString());
			e.printStackTrace();
		}
		
		return 0;
	}

	
	/**
	 * Same arguments as applypolicy, but it applies the policy through the policy service
	 * directly, without creating a scheduler job.
	 */
	public int applypolicynojob(Locale locale, String[] args, String[] fileBuffers, Writer out, Writer err, Reader stdin) throws Exception
	{		
		if (!isValidMinimumNumberOfArgs(args, 2, "Applies a policy to a list of systems or groups", "applypolicynojob policyID oid1 [... oidN]", out)) {
			return 8;
		}
		
		try {
			String policyID = args[0];
			out.write("\nApplying policy ID " + policyID + "\n");
			
			IPowerPolicyService policyService = Activator.getPolicyService(true);
			
			/* Collect the systems/groups to apply the policy to */
			long[] oids = new long[args.length-1];
			// The array size is args.length - 1, which is at least 1 because the check above needs
			// two arguments; args[i] fills slot i-1.
			for (int i = 1; i < args.length; i++) {
				oids[i-1] = Long.parseLong(args[i]);
			}
			out.write("  to oids: {");
			for (int i = 0; i < oids.length; i++) {
				out.write(" " + oids[i] + ",");
			}
			out.write(" }");

			// The target list and results are read from the returned listener, but their values
			// are discarded and not printed.
			PolicyActionListener listener = policyService.applyPolicy(policyID, oids);
			listener.getTargetList();
			listener.getResults();
			
			out.write("Done applying policy to selected systems/groups" + "\n\n");
		} catch (Exception e) {
			out.write(e.toString());
			e.printStackTrace();
		}
		
		return 0;
	}
	

	/**
	 * Takes the policy ID and then the OIDs, and detaches the policy from those targets through
	 * the policy service with no scheduler job.
	 */
	public int removepolicy(Locale locale, String[] args, String[] fileBuffers, Writer out, Writer err, Reader stdin) throws Exception
	{		
		if (!isValidMinimumNumberOfArgs(args, 2, "Removes a policy from a list of systems or groups", "removepolicy policyID oid1 [... oidN]", out)) {
			return 8;
		}
		
		try {
			String policyID = args[0];
			out.write("\nRemoving policy ID " + policyID + "\n");
			
			IPowerPolicyService policyService = Activator.getPolicyService(true);
			
			/* Collect the systems/groups to remove the policy from */
			long[] oids = new long[args.length-1];
			for (int i = 1; i < args.length; i++) {
				oids[i-1] = Long.parseLong(args[i]);
			}
			out.write("  to oids: {");
			for (int i = 0; i < oids.length; i++) {
				out.write(" " + oids[i] + ",");
			}
			out.write(" }");

			// As in applypolicynojob, the listener's target list and results are fetched but not
			// shown.
			PolicyActionListener listener = policyService.removePolicy(policyID, oids);
			listener.getTargetList();
			listener.getResults();
			
			out.write("Done removing policy from selected systems/groups" + "\n\n");
		} catch (Exception e) {
			out.write(e.toString());
			e.printStackTrace();
		}
		
		return 0;
	}
	
	
	/**
	 * Deletes the policy by its ID alone; the check needs one argument and ignores any extra ones.
	 */
	public int deletepolicy(Locale locale, String[] args, String[] fileBuffers, Writer out, Writer err, Reader stdin) throws Exception
	{
		if (!isValidMinimumNumberOfArgs(args, 1, "Delete policy (also remvoing associations to any systems or groups the policy was applied to)", "deletepolicy policyID", out)) {
			return 8;
		}
		
		try {
			String policyID = args[0];
			out.write("\nDeleting policy ID " + policyID + "\n");
			
			IPowerPolicyService policyService = Activator.getPolicyService(true);
			policyService.deletePolicy(policyID);
			out.write("Done deleting policy" + "\n\n");
		} catch (Exception e) {
			out.write(e.toString());
			e.printStackTrace();
		}
		
		return 0;
	}
	
	
	/**
	 * Needs five arguments in this order: name, desc, capType, powerType, capValue, with an
	 * optional sixth policyID. For example "g1 test ABSOLUTE <powerType> 500 P7" updates policy
	 * P7.
	 */
	public int savegroupcappingpolicy(Locale locale, String[] args, String[] fileBuffers, Writer out, Writer err, Reader stdin) throws Exception
	{
		if (!isValidMinimumNumberOfArgs(args, 5, "Save or update a Group Power Capping Policy", "savegroupcappingpolicy name desc capType powerType capValue [policyID]", out)) {
			return 8;
		}
		
		try {
			String name = args[0];
			String desc = args[1];
			// valueOf needs the exact enum constant name, case-sensitive. Any other text throws
			// IllegalArgumentException, which the catch reports.
			PowerCapType capType = PowerCapType.valueOf(args[2]);
			PowerCapPowerType powerType = PowerCapPowerType.valueOf(args[3]);
			int capValue = Integer.parseInt(args[4]);
			String policyID = null;
			// Only exactly six arguments select update mode. With seven or more, policyID stays
			// null and a new policy is created, ignoring the extra arguments.
			if (args.length == 6) {
				policyID = args[5];
			}
			
			out.write("\nCreating policy: name = " + name + ", desc = " + desc + ", type = " + capType + ", powerType = " + powerType + ", capValue = " + capValue + ", policyID = " + policyID + "\n");
			
			IPowerPolicyService policyService = Activator.getPolicyService(true);
			GroupPowerCappingPolicy policy = null;
			
			if (policyID != null) {
				// The stored policy is cast to the group capping type. If the ID names a policy of
				// another kind, the ClassCastException is caught and printed.
				policy = (GroupPowerCappingPolicy)policyService.getPolicy(policyID);
				policy.setName(name);
				policy.setDescription(desc);
				policy.setPowerCapType(capType);
				policy.setPowerCapPowerType(powerType);
				// An ABSOLUTE cap type stores capValue as the absolute cap; every other cap type
				// stores it as the percent cap.
				if (capType == PowerCapType.ABSOLUTE) {
					policy.setAbsolutePowerCap(capValue);
				} else {
					policy.setPercentPowerCap(capValue);
				}
			} else {
				// In create mode, capValue goes to the constructor together with capType.
				policy = new GroupPowerCappingPolicy(name, desc, capType, powerType, capValue);
			}
			
			out.write("Ready to save policy: " + policy + "\n\n");			
			// Both the update path and the create path end in the same savePolicy call.
			policyService.savePolicy(policy);
			out.write("Done creating or saving policy" + "\n\n");
		} catch (Exception e) {			
			out.write(e.toString());
			e.printStackTrace();
		}
		
		return 0;
	}
	
	
	/**
	 * Loads one policy by ID and prints its toString; the "Policy 1" label is fixed text.
	 */
	public int getpolicy(Locale locale, String[] args, String[] fileBuffers, Writer out, Writer err, Reader stdin) throws Exception
	{		
		if (!isValidMinimumNumberOfArgs(args, 1, "Retrieve a policy", "getpolicy policyID", out)) {
			return 8;
		}
		
		try {
			String policyID = args[0];
			out.write("\nRetrieving policy: policyID = " + policyID + "\n");
			
			IPowerPolicyService policyService = Activator.getPolicyService(true);
			PowerPolicy policy = policyService.getPolicy(policyID);
			out.write("Policy 1: " + policy + "\n\n");
			
			out.write("Done" + "\n\n");
		} catch (Exception e) {			
			out.write(e.toString());
			e.printStackTrace();
		}
		
		return 0;
	}
	
	
	/**
	 * Takes no arguments and does no count check; it prints each stored policy's name and
	 * toString.
	 */
	public int getallpolicies(Locale locale, String[] args, String[] fileBuffers, Writer out, Writer err, Reader stdin) throws Exception
	{		
		try {
			out.write("\nRetrieving all policies" + "\n");
			
			IPowerPolicyService policyService = Activator.getPolicyService(true);
			List<PowerPolicy> policies = policyService.getAllPolicies();
			for (PowerPolicy policy : policies) {
				out.write("Policy[" + policy.getName() + "]: " + policy + "\n\n");
			}
			
			out.write("Done" + "\n\n");
		} catch (Exception e) {			
			out.write(e.toString());
			e.printStackTrace();
		}
		
		return 0;
	}
	
	
	/**
	 * The OID is parsed with Long.parseLong, so non-numeric input is caught and printed; each
	 * policy ID applied to that system goes on its own line.
	 */
	public int getpoliciesforsystem(Locale locale, String[] args, String[] fileBuffers, Writer out, Writer err, Reader stdin) throws Exception
	{		
		if (!isValidMinimumNumberOfArgs(args, 1, "Get all policies that apply to a system", "getpoliciesforsystem systemOID", out)) {
			return 8;
		}
		
		try {
			Long systemOID = Long.parseLong(args[0]);
			out.write("\nRetrieving policies applied to the system " + systemOID + "\n");
			
			IPowerPolicyService policyService = Activator.getPolicyService(true);
			List<String> policies = policyService.getPoliciesForSystem(systemOID);
			for (String policyID : policies) {
				out.write("PolicyID: " + policyID + "\n");
			}
			
			out.write("Done" + "\n\n");
		} catch (Exception e) {			
			out.write(e.toString());
			e.printStackTrace();
		}
		
		return 0;
	}
	
	
	/**
	 * Prints the single policy ID that the service returns for the group OID.
	 */
	public int getpolicyforgroup(Locale locale, String[] args, String[] fileBuffers, Writer out, Writer err, Reader stdin) throws Exception
	{		
		if (!isValidMinimumNumberOfArgs(args, 1, "Get the group policy that applies to a group", "getpolicyforgroup groupOID", out)) {
			return 8;
		}
		
		try {
			Long groupOID = Long.parseLong(args[0]);
			out.write("\nRetrieving the group policy applied to the group " + groupOID + "\n");
			
			IPowerPolicyService policyService = Activator.getPolicyService(true);
			String policyID = policyService.getPolicyForGroup(groupOID);
			out.write("PolicyID: " + policyID + "\n");
			
			out.write("Done" + "\n\n");
		} catch (Exception e) {			
			out.write(e.toString());
			e.printStackTrace();
		}
		
		return 0;
	}
	
	
	/**
	 * Lists each target OID the service reports for the policy, one per line.
	 */
	public int gettargetsforpolicy(Locale locale, String[] args, String[] fileBuffers, Writer out, Writer err, Reader stdin) throws Exception
	{				
		if (!isValidMinimumNumberOfArgs(args, 1, "Get the systems/groups that a policy  applies to", "gettargetsforpolicy policyID", out)) {
			return 8;
		}
		
		try {
			String policyID = args[0];
			out.write("\nRetrieving the targets that policy " + policyID + " is applied to" + "\n");
			
			IPowerPolicyService policyService = Activator.getPolicyService(true);
			List<Long> targets = policyService.getTargetsForPolicy(policyID);
			for (Long target : targets) {
				out.write("Target OID:  " + target + "\n");
			}
			
			out.write("Done" + "\n\n");
		} catch (Exception e) {			
			out.write(e.toString());
			e.printStackTrace();
		}
		
		return 0;
	}
	
    /**
     * Convenience overload that passes no sample, so no "Sample syntax" line is printed.
     */
    protected boolean isValidMinimumNumberOfArgs(String[] args, int minNumArgs, String help, String syntax, Writer out) throws IOException {
    	return isValidMinimumNumberOfArgs(args, minNumArgs, help, syntax, null, out);
    }
    
    /**
     * Returns true only when enough arguments were given. Otherwise it prints the help and syntax
     * and returns false. For example, with minNumArgs 2, empty args print only help and syntax,
     * while the single argument "P1" first prints the "Invalid syntax" line.
     */
    protected boolean isValidMinimumNumberOfArgs(String[] args, int minNumArgs, String help, String syntax, String sample, Writer out) throws IOException {
        boolean wantsHelp = wantsHelp(args, minNumArgs > 0);
        if ( args.length >= minNumArgs && !wantsHelp ) {
            return true;
        }
        

        if (!wantsHelp) out.write("Invalid syntax (too few arguments, at least " + minNumArgs + " required)" + "\n");
        
        out.write(help);
        out.write("\n" + "Syntax: ");
        out.write(syntax);
        out.write("\n");
        if (sample!=null) {
            out.write("Sample syntax: ");
            out.write(sample);
            out.write("\n");
        }

        return false;    	
    }    
    
    /**
     * True only when the command needs an argument and none was given; that case prints help
     * without the "too few arguments" message.
     */
    protected boolean wantsHelp(String[] args, boolean requiresArgument) {
        return  ((requiresArgument && args.length < 1));
    }

	
	/**
	 * Same flow as savegroupcappingpolicy, except it loads, casts to, or constructs a
	 * SystemPowerCappingPolicy.
	 */
	public int savesystemcappingpolicy(Locale locale, String[] args, String[] fileBuffers, Writer out, Writer err, Reader stdin) throws Exception
	{
		if (!isValidMinimumNumberOfArgs(args, 5, "Save or update a System Power Capping Policy", "savesystemcappingpolicy name desc capType powerType capValue [policyID]", out)) {
			return 8;
		}
		
		try {
			String name = args[0];
			String desc = args[1];
			PowerCapType capType = PowerCapType.valueOf(args[2]);
			PowerCapPowerType powerType = PowerCapPowerType.valueOf(args[3]);
			int capValue = Integer.parseInt(args[4]);
			String policyID = null;
			if (args.length == 6) {
				policyID = args[5];
			}
			
			out.write("\nCreating policy: name = " + name + ", desc = " + desc + ", type = " + capType + ", powerType = " + powerType + ", capValue = " + capValue + ", policyID = " + policyID + "\n");
			
			IPowerPolicyService policyService = Activator.getPolicyService(true);
			SystemPowerCappingPolicy policy = null;
			
			if (policyID != null) {
				policy = (SystemPowerCappingPolicy)policyService.getPolicy(policyID);
				policy.setName(name);
				policy.setDescription(desc);
				policy.setPowerCapType(capType);
				policy.setPowerCapPowerType(powerType);
				if (capType == PowerCapType.ABSOLUTE) {
					policy.setAbsolutePowerCap(capValue);
				} else {
					policy.setPercentPowerCap(capValue);
				}
			} else {
				policy = new SystemPowerCappingPolicy(name, desc, capType, powerType, capValue);
			}
			
			out.write("Ready to save policy: " + policy + "\n\n");			
			policyService.savePolicy(policy);
			out.write("Done creating or saving policy" + "\n\n");
		} catch (Exception e) {			
			out.write(e.toString());
			e.printStackTrace();
		}
		
		return 0;	
	}

	
	/**
	 * Needs name, desc, powerSaverMode and favorPerformance, with an optional fifth policyID.
	 */
	public int savesystemmodepolicy(Locale locale, String[] args, String[] fileBuffers, Writer out, Writer err, Reader stdin) throws Exception
	{
		if (!isValidMinimumNumberOfArgs(args, 4, "Save or update a System PowerMode Policy", "savesystemmodepolicy name desc powerSaverMode favorPerformance [policyID]", out)) {
			return 8;
		}
		
		try {
			String name = args[0];
			String desc = args[1];
			// The mode must be the exact name of a PowerSaverValue constant, or valueOf throws and
			// the catch reports it.
			PowerSaverValue powerSaverValue = PowerSaverValue.valueOf(args[2]);
			// parseBoolean gives true only for "true" in any letter case; any other text, such as
			// "yes", gives false without an error.
			boolean favorPerformance = Boolean.parseBoolean(args[3]);
			// The mode object is built before the update-or-create choice and is used on both
			// paths.
			PowerSaverMode saverMode = new PowerSaverMode(powerSaverValue, favorPerformance);
			String policyID = null;
			// Only exactly five arguments select update mode; with six or more, a new policy is
			// created.
			if (args.length == 5) {
				policyID = args[4];
			}
			
			out.write("\nCreating policy: name = " + name + ", desc = " + desc + ", powerSaverMode = " + powerSaverValue + ", favorPerformance = " + favorPerformance + ", policyID = " + policyID + "\n");
			
			IPowerPolicyService policyService = Activator.getPolicyService(true);
			SystemPowerModePolicy policy = null;
			
			if (policyID != null) {
				// A policy ID that names a policy of another kind fails this cast, and the
				// exception is printed.
				policy = (SystemPowerModePolicy)policyService.getPolicy(policyID);
				policy.setName(name);
				policy.setDescription(desc);
				policy.setPowerSaverMode(saverMode);
			} else {
				policy = new SystemPowerModePolicy(name, desc, saverMode);
			}
			
			out.write("Ready to save policy: " + policy + "\n\n");			
			policyService.savePolicy(policy);
			out.write("Done creating or saving policy" + "\n\n");
		} catch (Exception e) {			
			out.write(e.toString());
			e.printStackTrace();
		}
		
		return 0;
	}
	
}
