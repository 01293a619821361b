/*
 * Adds an energy savings calculator link under the monitor tasks component that opens the task
 * com.ibm.aem.console.savingsCalculator, with sort weight 2. Like the power capping entry, it
 * implements the targeted-task interface but returns null for data parameters, target context and
 * targets. So it passes nothing to the task beyond its ID.
 */
package com.ibm.aem.console.summary;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.usmi.console.summary.ISummaryTargetedTask;
import com.ibm.usmi.services.manageableelement.IManageableElement;

import java.util.List;
import java.util.Locale;

public class SavingsCalculatorSummaryTask implements ISummaryTargetedTask
	{
	/**
	 * Class-name ID of the summary entry, kept separate from the launched task's ID.
	 */
	static final String TASK_ID = SavingsCalculatorSummaryTask.class.getName();	
	
	public SavingsCalculatorSummaryTask ()
		{
		super ();
		}

	@Override
	public String getLabel (Locale locale)
		{
		return AemStringFetcher.getString ("CALCULATE_ENERGY_SAVINGS", locale, new Object[0]);
		}

	@Override
	public String getParentComponentID ()
		{
		return MonitorTasksSummaryComponent.COMPONENT_ID;
		}

	@Override
	public String getTaskID ()
		{
		return "com.ibm.aem.console.savingsCalculator";
		}

	@Override
	public int getUISortWeight ()
		{
		return 2;
		}

	/* (non-Javadoc)
	 * @see com.ibm.usmi.console.summary.ISummaryTask#getSummaryTaskID()
	 */
	@Override
	public String getSummaryTaskID ()
		{
		return TASK_ID;
		}

	/* (non-Javadoc)
	 * @see com.ibm.usmi.console.summary.ISummaryTask#isVisible()
	 */
	@Override
	public boolean isVisible ()
		{
		return true;
		}

	/* (non-Javadoc)
	 * @see com.ibm.usmi.console.summary.ISummaryTargetedTask#getDataParameters()
	 */
	@Override
	public List<Property> getDataParameters ()
		{
		// Returns null, not an empty list; the two target getters below do the same, so callers
		// must check for null.
		return null;
		}

	/* (non-Javadoc)
	 * @see com.ibm.usmi.console.summary.ISummaryTargetedTask#getTargetContext()
	 */
	@Override
	public List<IManageableElement> getTargetContext ()
		{
		return null;
		}

	/* (non-Javadoc)
	 * @see com.ibm.usmi.console.summary.ISummaryTargetedTask#getTargets()
	 */
	@Override
	public List<IManageableElement> getTargets ()
		{
		return null;
		}
	}
